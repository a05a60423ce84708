package com.epson.spectrometer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;

/** Runs the backend stand-in (stubs/backend) on 127.0.0.1 for the tests and the start command. */
final class Backend implements AutoCloseable {
    final int port;
    /** The HTTPS listener, for the app's URLs that the code builds with "https://". */
    final int httpsPort;
    private final Process process;
    /** What the stand-in prints: each request and its answer. */
    final File log;

    private Backend(int port, int httpsPort, Process process, File log) {
        this.port = port;
        this.httpsPort = httpsPort;
        this.process = process;
        this.log = log;
    }

    /** A key pair for 127.0.0.1, made once; the stand-in serves it and the tests trust it. */
    private static final File KEYSTORE = new File("target/backend-tls.p12");

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static Backend start() throws Exception {
        return start("stubs/backend/data.json");
    }

    /** With the notices, legal versions and settings of another data file. */
    static Backend start(String data) throws Exception {
        int port = freePort(), httpsPort = freePort();
        String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
        if (!KEYSTORE.exists()) {
            // test classes run in parallel JVMs: each makes its own, the first one in place is kept
            File made = new File("target/backend-tls-" + port + ".p12");
            new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", made.getPath(), "-storetype", "PKCS12",
                    "-storepass", "changeit", "-alias", "backend", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=IP:127.0.0.1", "-validity", "3650").inheritIO().start().waitFor();
            try {
                Files.createLink(KEYSTORE.toPath(), made.toPath());
            } catch (FileAlreadyExistsException another) {
                // made by another test class
            }
            made.delete();
        }
        File log = new File("target/backend-" + port + ".log");
        Process process = new ProcessBuilder(bin + "java", "-Dstub.httpsPort=" + httpsPort,
                "-Dstub.keystore=" + KEYSTORE.getPath(), "-Dstub.data=" + data, "stubs/backend/BackendStub.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 200; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                c.getResponseCode();
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        return new Backend(port, httpsPort, process, log);
    }

    String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The app's host settings (AuthSettings) read these system properties. */
    void pointAppAtIt() {
        System.setProperty("backend.service", url());
        System.setProperty("backend.baseUrl", url());
        System.setProperty("backend.informationBaseUrl", url());
        // the sign-in page and the account server, which the code reaches as "https://" + host
        System.setProperty("backend.domain", "127.0.0.1:" + httpsPort);
        System.setProperty("backend.host", "127.0.0.1:" + httpsPort);
        // no trailing "/": the code adds "/appinfo", and the JDK server refuses a target that starts with "//"
        System.setProperty("backend.supportBaseUrl", "https://127.0.0.1:" + httpsPort);
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @Override
    public void close() {
        process.destroy();
    }
}

package com.epson.spectrometer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/** Runs the backend stand-in (stubs/backend) on 127.0.0.1 for the tests and the start command. */
final class Backend implements AutoCloseable {
    final int port;
    private final Process process;

    private Backend(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    static Backend start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/backend/BackendStub.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        for (int i = 0; i < 200; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                c.getResponseCode();
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        return new Backend(port, process);
    }

    String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The app's host settings (AuthSettings) read these system properties. */
    void pointAppAtIt() {
        System.setProperty("backend.service", url());
        System.setProperty("backend.baseUrl", url());
        System.setProperty("backend.informationBaseUrl", url());
    }

    @Override
    public void close() {
        process.destroy();
    }
}

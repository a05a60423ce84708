package app.feature.settings;

import app.palette.PaletteInfoMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads the pictures of a palette after the cloud service answered about it (info: the local
 * palette and the service's response). colorMap maps each PUT upload URL to the local file sent
 * there; state is 0 until the upload ran, then 1 when every file went up and 2 when one failed.
 */
public final class PaletteSyncPresenter {
    public final PaletteInfoMessage info;
    /** The palette the upload belongs to. */
    public final Object key;
    public Map colorMap;
    public int state;

    public PaletteSyncPresenter(PaletteInfoMessage info, Object key) {
        this.info = info;
        this.key = key;
    }

    /**
     * Sends each file to its URL with PUT, on the calling thread. A palette whose upload already
     * ran (state not 0) is not sent again.
     */
    public final void applyResult(Object key, Map files, int state) {
        if (state != 0) return;
        boolean ok = true;
        for (Object o : files.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            ok &= upload((String) entry.getKey(), (String) entry.getValue());
        }
        this.state = ok ? 1 : 2;
    }

    private static boolean upload(String url, String path) {
        HttpURLConnection connection = null;
        try (InputStream in = new FileInputStream(path)) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

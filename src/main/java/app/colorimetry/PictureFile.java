package app.colorimetry;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A photo file attached to a colour or a palette. */
public class PictureFile implements Serializable {
    public String path;

    public PictureFile(String path) {
        this.path = path;
    }

    /** A new unique photo file name from the current time. */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** A path for a copy of this photo: the same folder, a new unique file name. */
    public String buildFullPath() {
        return new File(new File(path).getParentFile(), generateFileName()).getPath();
    }
}

package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI addressing ICC profile files through the database content provider.
 */
public abstract class DataFileContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/color_profile");
}

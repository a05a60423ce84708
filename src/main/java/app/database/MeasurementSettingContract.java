package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI addressing measurement setting presets through the database content provider.
 */
public abstract class MeasurementSettingContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/favorite_setting");
}

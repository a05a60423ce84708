package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI addressing sample books (selectable names) through the database content provider.
 */
public abstract class SelectableNameContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/color_sample");
}

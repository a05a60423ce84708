package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI addressing the colours of each colour group through the database content provider.
 */
public abstract class ColorGroupMemberContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/color_info_color_group");
}

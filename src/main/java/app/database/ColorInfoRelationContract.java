/*
 * Holds the provider content URI for the color_info_relation table; BaseColumns supplies _id and
 * _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ColorInfoRelationContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/color_info_relation");
}

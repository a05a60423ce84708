/*
 * Holds the provider content URI for the created_color_info table; BaseColumns supplies _id and
 * _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class CreatedColorInfoContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/created_color_info");
}

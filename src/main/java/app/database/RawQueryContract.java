/*
 * Holds the provider content URI whose path ends in raw_query; BaseColumns supplies _id and _count
 * names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class RawQueryContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/munsell_content_provider_raw_query");
}

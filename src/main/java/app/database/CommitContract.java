/*
 * Holds the provider content URI whose path ends in commit; BaseColumns supplies the _id and
 * _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class CommitContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/munsell_content_provider_commit");
}

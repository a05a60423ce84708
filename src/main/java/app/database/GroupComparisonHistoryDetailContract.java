/*
 * Holds the provider content URI for the group_comparison_history_detail table; BaseColumns
 * supplies _id and _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class GroupComparisonHistoryDetailContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/group_comparison_history_detail");
}

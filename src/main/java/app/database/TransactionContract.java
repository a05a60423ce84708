/*
 * Holds the provider content URI whose path ends in transaction; BaseColumns supplies _id and
 * _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TransactionContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/munsell_content_provider_transaction");
}

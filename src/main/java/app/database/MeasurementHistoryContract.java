/*
 * Holds the provider content URI for the measurement_history table; BaseColumns supplies _id and
 * _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class MeasurementHistoryContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/measurement_history");
}

/*
 * Holds the provider content URI for the device table; BaseColumns supplies _id and _count names.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class DeviceContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.epson.database.munsellcontentprovider/device");
}

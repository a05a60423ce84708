package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 *  Common tool.
 */
public class Util {

    /**
     * Copy text to clipboard.
     */
    public static void copyToClipboard(Activity activity, String str) {

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return; // edge case
        }
        // The clip label is empty; only the text is copied.
        ClipData cData = ClipData.newPlainText("", str);
        cm.setPrimaryClip(cData);

        // Android 13 and later show their own confirmation, so a Toast is only needed on earlier versions.
        if (Build.VERSION.SDK_INT <= 32) {
            Toast toast = Toast.makeText(activity, ResourceIds.string.success_message_copied, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * <p>
     * Returns the number corresponding to the current date.
     * <p>
     * Obtain the current date using Calendar as an int in yyyyMMdd form.
     *
     * @return the current date from the terminal using this application, or 0 on failure
     */
    public static int getNumericCurrentDate() {
        Calendar date = Calendar.getInstance();
        // Uses the default time zone and calendar. Fixed-width year, month and day, most
        // significant first, make the int order match calendar order, and eight digits always fit
        // in an int.
        CharSequence year_month_day = DateFormat.format("yyyyMMdd", date);
        try {
            return Integer.parseInt(year_month_day.toString());
        } catch (NumberFormatException e) {
            // Should not normally happen.
            return 0;
        }
    }

    /**
     * Extract the contents of the raw resource file as a String.
     *
     * @param context The context of the calling source of this method.
     * @param rawId Raw resource file ID
     * @return The contents of the raw resource file
     */
    public static String getStringFromRawResource(Context context, int rawId) {
        // Throws Resources.NotFoundException for an unknown ID; this call is outside the try, so
        // that propagates to the caller.
        InputStream inStream = context.getResources().openRawResource(rawId);

        try {
            return getStringFromInputStream(inStream);
        } catch (IOException e) {
            // Normally not included
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    // It normally would not be included.
                }
            }
        }
        // Reached only after an IOException; the result is never null.
        return "";
    }

    /**
     * Extract InputStream as a String.
     *
     * @param inStream Input stream.
     * @return String
     * @throws IOException I/O Error
     */
    public static String getStringFromInputStream(InputStream inStream) throws IOException {
        // Reads until end of stream in 1024-byte chunks; the stream is left open, and closing it
        // is the caller's job.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int j;
        byte[] buff = new byte[1024];
        while ((j = inStream.read(buff)) != -1) {
            baos.write(buff, 0, j);
        }
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return baos.toString();
    }

    /**
     * Returns whether the active network has a validated, not suspended internet connection.
     * @return boolean
     */
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Needs the ACCESS_NETWORK_STATE permission. A null result means the capabilities are
        // unknown, which counts as offline.
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return false;
        }

        // VALIDATED means the system confirmed real internet access, so a network held behind a
        // captive portal counts as offline.
        return caps.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                caps.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);

    }
}

/*
 * Stores the license agreement in the app's default shared preferences as three values: an agreed
 * flag, the version code agreed to, and the time of agreement. When nothing has been saved, the
 * getters return false, 0 and -1.
 */
package com.epson.spectrometer.model.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MunsellRecord {

    private static final String KEY_LICENSE_AGREE_TIME = "license_agree_time";
    private static final String KEY_LICENSE_AGREE_VERSION_CODE = "license_agree_version_code";
    private static final String KEY_LICENSE_SCREEN_SHOWN_PREF = "licenseScreenShown";

    private SharedPreferences getLicensePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLicenseAgreeTime(Context context) {
        return getLicensePreferences(context).getLong(KEY_LICENSE_AGREE_TIME, -1);
    }

    public int getLicenseAgreeVersionCode(Context context) {
        return getLicensePreferences(context).getInt(KEY_LICENSE_AGREE_VERSION_CODE, 0);
    }

    public boolean getLicenseAgreementValue(Context context) {
        return getLicensePreferences(context).getBoolean(KEY_LICENSE_SCREEN_SHOWN_PREF, false);
    }

    public void setLicenseAgreement(Context context, int aVersionCode, boolean screenShown) {
        SharedPreferences preferences = getLicensePreferences(context);
        // All three values are written in one edit, so they change together. apply updates memory
        // at once and writes to disk in the background. The time is the current wall-clock time in
        // milliseconds.
        preferences.edit()
                .putInt(KEY_LICENSE_AGREE_VERSION_CODE, aVersionCode)
                .putBoolean(KEY_LICENSE_SCREEN_SHOWN_PREF, screenShown)
                .putLong(KEY_LICENSE_AGREE_TIME, System.currentTimeMillis())
                .apply();
    }
}

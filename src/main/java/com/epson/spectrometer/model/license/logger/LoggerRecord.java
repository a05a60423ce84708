/*
 * Stores the user's logging answer and the version of the invitation they answered, in a private
 * SharedPreferences file behind a lazily created singleton. Reads return false and 0 when nothing
 * has been saved. Writes use apply, so the new value is visible in memory at once and is written
 * to disk in the background.
 */
package com.epson.spectrometer.model.license.logger;

import android.content.Context;
import android.content.SharedPreferences;

public class LoggerRecord {
    private static final String ANALYTICS_PREFS_NAME = "smart_google_analytics";
    private static final String PREFS_KEY_LOGGER_VERSION = "logger_version";
    private static final String PREFS_KEY_LOGGER_ANSWER = "answer";

    private static LoggerRecord sLoggerRecord = null;

    /**
     * Synchronized so that concurrent first calls build only one instance; replaceInstance can
     * swap it afterwards.
     */
    public static synchronized LoggerRecord getInstance() {
        if (sLoggerRecord == null) {
            sLoggerRecord = new LoggerRecord();
        }
        return sLoggerRecord;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(ANALYTICS_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Installs any object as the shared instance, including null, in which case the next
     * getInstance builds a fresh one. This method is not synchronized with getInstance.
     */
    public static void replaceInstance(LoggerRecord subsLoggerRecord) {
        sLoggerRecord = subsLoggerRecord;
    }

    public boolean getAnswer(Context context) {
        return getPreferences(context).getBoolean(PREFS_KEY_LOGGER_ANSWER, false);
    }

    public int getInvitationVersion(Context context) {
        return getPreferences(context).getInt(PREFS_KEY_LOGGER_VERSION, 0);
    }

    public void setAnswer(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(PREFS_KEY_LOGGER_ANSWER, value).apply();
    }

    public void setInvitationVersion(Context context, int version) {
        getPreferences(context).edit().putInt(PREFS_KEY_LOGGER_VERSION, version).apply();
    }
}

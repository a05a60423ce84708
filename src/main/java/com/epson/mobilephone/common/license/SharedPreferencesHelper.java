package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences reference node.
 */
public class SharedPreferencesHelper {

    /**
     * Resolves to this class's fully qualified name through an anonymous subclass, and prefixes
     * every key so they stay distinct from other preference keys.
     */
    static private final String CLASS_NAME = new Object() {}.getClass().getEnclosingClass().getName();
    /**
     * <p>
     * This is the information defined in the shared preferences.
     * The following keys are read-only.
     */
    public static class Keys {
        private Keys() { }

        /** The number corresponding to the saved date. */
        static final String NUMERIC_CURRENT_DATE = CLASS_NAME + ".keys."
            + "numeric.current.date";
    }

    /**
     * Returns the saved number corresponding to the date, or 0 if none is saved.
     */
    static public int loadNumericCurrentDate(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(Keys.NUMERIC_CURRENT_DATE, 0);
    }

    /**
     * Saves current date to shared preferences.
     */
    static public void saveNumericCurrentDate(final Context context, final int newDate) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(Keys.NUMERIC_CURRENT_DATE, newDate);
        // apply() writes to disk asynchronously and reports no failure to the caller.
        editor.apply();
    }
}

package app.activity;

import android.app.Activity;

/**
 * Holds the activity that a dialog's cancel button closes.
 */
public final class ActivityOwner {
    public final Activity activity;

    public ActivityOwner(Activity activity) {
        this.activity = activity;
    }
}

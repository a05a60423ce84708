/*
 * Handles the result of an activity launched from a fragment, with the kind given at construction
 * picking the behaviour. Kind 0 acts only on an OK result (code -1). It stops the shared session
 * timer and logs a logout event, bucketed by how long ago the stored login time was. Any other
 * kind stores survey agreement as true exactly when the result was OK.
 */
package app.color.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;

import java.util.Timer;

import app.analytics.AnalyticsTracker;
import app.feature.settings.PollingController;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    public final BaseFragment owner;

    public ActivityResultHandler(BaseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        ActivityResult result = (ActivityResult) obj;
        Fragment fragment = this.owner;
        switch (kind) {
            case 0:
                if (result.getResultCode() == -1) {
                    // Stop the session timer and log how long the user stayed logged in.
                    PollingController sessionTimer = AppApplication.munsellHelper;
                    // A missing timer is replaced by a new idle one. A running timer is then
                    // cancelled and cleared, so it ends up null.
                    if ((Timer) sessionTimer.timer == null) {
                        sessionTimer.running = false;
                        sessionTimer.timer = new Timer();
                    }
                    boolean running = sessionTimer.running;
                    if (running) {
                        sessionTimer.running = !running;
                        ((Timer) sessionTimer.timer).cancel();
                        sessionTimer.timer = null;
                    }
                    AnalyticsTracker tracker = AppApplication.deviceCallback;
                    SharedPreferences sharedPreferences = ((AppApplication) tracker.application).getSharedPreferences((String) tracker.prefsName, 0);
                    // Uses 0 as the login time when the preferences are missing.
                    long loginTime = sharedPreferences != null ? sharedPreferences.getLong("login", 0L) : 0L;
                    long elapsed = System.currentTimeMillis() - loginTime;
                    // The thresholds are 24, 168, 504 and 720 hours in milliseconds. For example,
                    // 30 hours is 108,000,000 ms, which is at least 86,400,000 and below
                    // 604,800,000, so it logs "24h-168h".
                    tracker.logFabricCustomEvent("logout", "port_login_term",
                            elapsed < 86400000L ? "0-24h"
                            : elapsed < 604800000L ? "24h-168h"
                            : elapsed < 1814400000L ? "168h-504h" : elapsed < 2592000000L ? "504h-720h" : "over720h");
                }
                return;
            default:
                {
                    // A cancelled or failed result stores false.
                    boolean agreed = result.getResultCode() == -1;
                    Context context = fragment.getContext();
                    new MunsellUserSurveyInfo().setUserSurveyAgreement(context, agreed);
                    return;
                }
        }
    }
}

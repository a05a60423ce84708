/*
 * PortModeCallbacks tied to a lifecycle owner; its only override, onLogout, writes one debug log
 * line.
 */
package app.spectrometer.ui;

import android.util.Log;

import app.events.PortModeCallbacks;

public final class LogoutObserver extends PortModeCallbacks {
    @Override
    public void onLogout() {
        Log.d("SN", "onDidPortLogout: ");
    }

    public LogoutObserver(androidx.lifecycle.LifecycleOwner owner) {
        super(owner);
    }
}

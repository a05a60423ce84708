/*
 * A process-wide singleton that registers itself as PortService's connection listener and turns
 * results into Intents. broadcast packs the action, error and bundle into an Intent and posts an
 * IntentDispatcher on the main looper. That dispatcher sets the Intent on host.state, where
 * EventObserver kind 0 routes it to PortModeCallbacks. The session and scanResult fields are read
 * by that observer for QR actions. Static helpers answer locale-based feature checks and session
 * queries from PortService.sharedState.
 */
package app.events;

import app.core.BackendHolder;
import app.color.ui.BaseListFragment;
import app.nortera.PortComError;
import app.nortera.PortService;
import nortera.PortServiceListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.Locale;

public final class PortModeManager implements PortServiceListener {
    /**
     * Posting through a main-looper handler lets broadcast be called from any thread while
     * LiveData is still updated on the main thread.
     */
    public final Handler mainHandler;

    /**
     * Created eagerly at class load, so the constructor's registration with PortService happens
     * the first time this class is used.
     */
    public static final PortModeManager instance = new PortModeManager();

    public ListedResponse scanResult;
    /**
     * Must be assigned before any dispatcher posted by broadcast runs.
     */
    public AppViewModel host;
    public DeviceSessionState session;
    public boolean busy = false;
    public PortComError lastError = null;

    public PortModeManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        PortService portService = PortService.getInstance();
        // Replaces any listener previously set on the service.
        portService.connection = this;
    }

    public void broadcastUploadDone(PortComError error) {
        // No bundle is sent, so the receiver substitutes an empty one.
        broadcast("PortModeProvider.Broadcast.ACTION_DID_UPLOAD_DATA", error, null);
    }

    public void broadcast(String action, PortComError error, Bundle bundle) {
        Intent intent = new Intent(action);
        // A null error reads back as null on the receiving side.
        intent.putExtra("PortModeProvider.Broadcast.EXTRA_PORT_SERVICE_ERROR", error);
        intent.putExtra("PortModeProvider.Broadcast.EXTRA_USER_INFO", bundle);
        mainHandler.post(new IntentDispatcher(this, intent, 0));
    }

    /**
     * Features 1 and 5 are unavailable for a Chinese locale in China, feature 2 is available only there,
     * features 3 and 4 are always available.
     */
    public static boolean isFeatureAvailable(int feature) {
        // Only the country is upper-cased; the language must already be "zh". For example, zh_CN
        // makes feature 1 false and feature 2 true, en_US makes 1 true and 2 false, and feature 6
        // is false for every locale.
        String country = Locale.getDefault().getCountry().toUpperCase();
        String language = Locale.getDefault().getLanguage();
        if (feature == 1) {
            if (TextUtils.equals(country, "CN") && TextUtils.equals(language, "zh")) {
                return false;
            }
            return true;
        } else if (feature == 2) {
            if (TextUtils.equals(country, "CN") && TextUtils.equals(language, "zh")) {
                return true;
            }
            return false;
        } else if (feature == 5) {
            if (TextUtils.equals(country, "CN") && TextUtils.equals(language, "zh")) {
                return false;
            }
            return true;
        } else if (feature != 3 && feature != 4) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isEnabled(int feature) {
        // Plain alias of isFeatureAvailable.
        return isFeatureAvailable(feature);
    }

    public static boolean isActive() {
        // Same result as isSessionValid.
        return isSessionValid();
    }

    public static boolean isSessionValid() {
        PortService.getInstance();
        // Without shared backend state there is no session, so the result is false.
        if (PortService.sharedState != null) {
            return PortService.sharedState.isReady();
        }
        return false;
    }

    /** Synchronisation with the account runs only while the session is valid. */
    public static boolean isSyncActive() {
        return isSessionValid();
    }

    public static void observeSession(BaseListFragment fragment, Observer observer) {
        PortService.getInstance();
        // Nothing is registered when the shared state is null, and the observer then never fires.
        if (PortService.sharedState != null) {
            BackendHolder state = PortService.sharedState;
            // The fragment outlives its view, so one registered for an earlier view is replaced.
            state.getBackend().getConfirmationLiveData().removeObservers(fragment);
            state.getBackend().getConfirmationLiveData().observe(fragment, observer);
        }
    }

    public static String getSessionToken() {
        PortService.getInstance();
        // Returns an empty string rather than null when there is no shared state, so callers that
        // need a token must check for emptiness.
        if (PortService.sharedState != null) {
            return PortService.sharedState.getBackend().getAccessToken();
        }
        return "";
    }
}

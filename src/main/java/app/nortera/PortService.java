/*
 * Process-wide singleton that holds the upload connection and, through a static BackendHolder, the
 * backend used by port requests. init and getInstance each create the instance and its
 * BackendHolder on first use, under the class lock. Only init also stores the context and clears
 * the stored "Flaver" preference, and only when init is the one creating the instance. Calling
 * getInstance before init therefore skips that removal.
 */
package app.nortera;

import app.backend.request.AccountViewModel;
import app.core.BackendHolder;
import app.events.PortModeManager;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class PortService {
    public static volatile BackendHolder sharedState;
    public static volatile PortService instance;

    public static WeakReference contextRef;
    public PortModeManager connection;
    public final SparseArray pendingRequests;

    public PortService() {
        this.connection = null;
        this.pendingRequests = new SparseArray();
        if (instance != null) {
            // Guards against a second construction once the singleton exists; the first
            // construction runs while instance is still null.
            throw new UnsupportedOperationException("Use getInstance() instead.");
        }
    }

    public static synchronized PortService getInstance() {
        PortService portService;
        synchronized (PortService.class) {
            if (instance == null) {
                instance = new PortService();
                sharedState = new BackendHolder();
            }
            portService = instance;
        }
        return portService;
    }

    /**
     * Same instance as getInstance; the port activities call it under this name.
     */
    public static PortService getInstance2() {
        return getInstance();
    }

    public static synchronized void init(Context context) {
        synchronized (PortService.class) {
            contextRef = new WeakReference(context);
            // Reads back the reference just stored, so it is non-null here for a real context; a
            // null context throws NullPointerException.
            BackendHolder.appContext = ((Context) contextRef.get()).getApplicationContext();
            if (instance == null) {
                instance = new PortService();
                sharedState = new BackendHolder();
                BackendHolder.appContext.getSharedPreferences("portService", 0).edit().remove("Flaver").apply();
            }
        }
    }

    /**
     * The account and palette backend shared by the port requests.
     */
    public AccountViewModel client() {
        return sharedState.getBackend();
    }

    /**
     * Whether the signed-in user's session is ready (its users/me answer has arrived).
     */
    public boolean status() {
        return sharedState.isReady();
    }
}

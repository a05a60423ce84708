/*
 * Lazily creates one process-wide AppRegistry with double-checked locking. The volatile field lets
 * the unlocked first check see only a fully built instance.
 */
package app.core2;

import app.util2.CommonUtils;

public final class AppRegistry {
    public static volatile AppRegistry instance;
    public final WorkerPool pool = new WorkerPool();

    public AppRegistry() {
    }

    public static AppRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppRegistry.class) {
            if (instance == null) {
                instance = new AppRegistry();
            }
        }
        return instance;
    }
}

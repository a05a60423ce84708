// Stand-in for Firebase Auth internals used by the library-only branches of MultiHandler (the
// token refresher and its retry schedule); no app code creates that kind.
package auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TokenRefresher {
    public static final Logger logger = new Logger("TokenRefresher");

    /** Seconds to wait before the next refresh after a failure. */
    public long retrySeconds;
    /** Wall-clock time of the next scheduled refresh. */
    public long nextRefreshMillis;
    public final Handler handler;
    public final Runnable refreshRunnable;

    public TokenRefresher(Runnable refreshRunnable) {
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshRunnable = refreshRunnable;
    }

    public static final class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            Log.v(tag, message);
        }
    }
}

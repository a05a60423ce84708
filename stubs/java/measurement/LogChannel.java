// Stand-in for Firebase measurement internals used by the library-only branches of MultiHandler (one
// log level's output); no app code creates that kind.
package measurement;

import android.util.Log;

public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "Measurement", message);
    }

    public void logWithArg(Object arg, String message) {
        log(message + ", " + arg);
    }

    public void logWithArgs(String message, Object arg1, Object arg2) {
        log(message + ", " + arg1 + ", " + arg2);
    }

    public void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
        log(message + ", " + arg1 + ", " + arg2 + ", " + arg3);
    }
}

package app.backend.request;

import app.nortera.SyncCallback;
import kotlin.jvm.functions.Function1;

/**
 * String counterpart of IntegerCallbackAdapter: passes the body of a production-flow reply
 * (kind 0 the chart upload, kind 1 the target colour) on to the upload step's callback.
 */
public final class StringCallbackAdapter implements Function1<Object, Object> {
    public final int kind;
    public final SyncCallback callback;

    public StringCallbackAdapter(SyncCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p) {
        // The argument must be a String, or the cast throws.
        callback.invoke((String) p);
        return kotlin.Unit.INSTANCE;
    }
}

package app.backend.request;

import kotlin.jvm.functions.Function1;
import app.nortera.SyncCallback;

public final class IntegerCallbackAdapter implements Function1<Object, Object> {

    public final int kind;
    public final SyncCallback callback;

    public IntegerCallbackAdapter(SyncCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p) {
        int kind = this.kind;
        // The argument must be an Integer, or the cast throws. Both kinds forward it unchanged and
        // return Unit.
        Integer value = (Integer) p;
        switch (kind) {
            case 0:
                {
                    callback.invoke(value);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    callback.invoke(value);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}

/*
 * Turns a boolean outcome into the next step of sign-in. True passes the stored token and user on
 * to tokenHandler. False reports AuthError.ServiceUnregistered to errorCallback. Either way the
 * function returns Unit.
 */
package app.backend.request;

import kotlin.jvm.functions.Function1;
import app.galrevo.ActionCallback;
import com.epson.port.backend.data.BackendData;

public final class BooleanResultHandler implements Function1<Object, Object> {

    public final int kind;
    public final TokenUserCallback tokenHandler;
    public final BackendData.Token token;
    public final BackendData.User user;
    public final ActionCallback errorCallback;

    public BooleanResultHandler(TokenUserCallback tokenHandler, BackendData.Token token,
            BackendData.User user, ActionCallback errorCallback, int kind) {
        this.kind = kind;
        this.tokenHandler = tokenHandler;
        this.token = token;
        this.user = user;
        this.errorCallback = errorCallback;
    }

    @Override
    public Object invoke(Object p) {
        int kind = this.kind;
        // The argument must be a non-null Boolean. A null value throws NullPointerException when
        // it is unboxed, and any other type throws ClassCastException.
        boolean value = (Boolean) p;
        // Both kind branches run the same steps, so the value of kind does not change the outcome.
        switch (kind) {
            case 0:
                if (value) {
                    tokenHandler.invoke(this.token, this.user);
                } else {
                    errorCallback.invoke(AuthError.ServiceUnregistered);
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (value) {
                    tokenHandler.invoke(this.token, this.user);
                } else {
                    errorCallback.invoke(AuthError.ServiceUnregistered);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}

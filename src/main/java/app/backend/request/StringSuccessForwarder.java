package app.backend.request;

import app.dispatch.StringResponseListener;
import app.functional.Callback;

public final class StringSuccessForwarder implements StringResponseListener {

    public final Callback listener;

    public StringSuccessForwarder(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // A null response reaches the callback as the string "null", never as null.
        listener.invoke(String.valueOf(response));
    }
}

package app.backend.request;

import app.dispatch.StringResponseListener;

public final class StringSuccessHandler implements StringResponseListener {

    public final TokenFlowHandler listener;

    public StringSuccessHandler(TokenFlowHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // String.valueOf turns a null body into the text "null", so the listener never gets null.
        listener.invoke(String.valueOf(response));
    }
}

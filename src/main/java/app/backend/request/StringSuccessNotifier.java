/*
 * Volley success listener that forwards the body to a ResponseHandler.
 */
package app.backend.request;

import com.android.volley.Response;

public final class StringSuccessNotifier implements Response.Listener<String> {

    public final ResponseHandler listener;

    public StringSuccessNotifier(ResponseHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // String.valueOf guarantees a non-null String; a null body becomes "null".
        listener.invoke(String.valueOf(response));
    }
}

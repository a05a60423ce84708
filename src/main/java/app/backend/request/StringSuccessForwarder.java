/*
 * Volley success listener that passes the response body on to a Kotlin function.
 */
package app.backend.request;

import com.android.volley.Response;
import kotlin.jvm.functions.Function1;

public final class StringSuccessForwarder implements Response.Listener<String> {

    public final Function1<Object, Object> listener;

    public StringSuccessForwarder(Function1<Object, Object> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // String.valueOf turns a null body into the text "null", so the listener never receives
        // null.
        listener.invoke(String.valueOf(response));
    }
}

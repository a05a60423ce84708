/*
 * Volley success listener that hands the body to a TokenFlowHandler.
 */
package app.backend.request;

import com.android.volley.Response;

public final class StringSuccessHandler implements Response.Listener<String> {

    public final TokenFlowHandler listener;

    public StringSuccessHandler(TokenFlowHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // A null body arrives at the handler as the four-character text "null".
        listener.invoke(String.valueOf(response));
    }
}

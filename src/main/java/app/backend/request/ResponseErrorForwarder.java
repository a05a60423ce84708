/*
 * Volley error listener that classifies a failure into an AuthError and forwards it to a
 * ViewModelFactory handler. The handler receives exactly one value per failure.
 */
package app.backend.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import app.task.ViewModelFactory;

import java.util.Objects;

public final class ResponseErrorForwarder implements ErrorListener {

    public final ViewModelFactory handler;

    public ResponseErrorForwarder(ViewModelFactory handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        // -1 is used only when the error or its networkResponse is null. That case resolves to
        // NoNetworkConnection before any range test. Examples: 403 gives InvalidAccessToken, 500
        // gives ServerError, 304 gives InvalidResponse.
        int statusCode = error != null && error.networkResponse != null
                ? error.networkResponse.statusCode : -1;
        // Identical mapping to ResponseErrorNotifier/ErrorCallbackHandler: null error or
        // response = no network, not a server error.
        handler.invoke(error == null || error.networkResponse == null
                ? AuthError.NoNetworkConnection
                : 400 <= statusCode && statusCode < 500
                        ? AuthError.InvalidAccessToken
                        : 500 <= statusCode && statusCode < 600
                                ? AuthError.ServerError
                                : AuthError.InvalidResponse);
    }
}

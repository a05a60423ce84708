/*
 * Volley error listener that turns a failed request into an AuthError for an ErrorMessageHandler.
 * It is used as the error side of requests such as AuthorizedMapRequest.
 */
package app.backend.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.Objects;

public final class ResponseErrorHandler implements ErrorListener {

    public final ErrorMessageHandler handler;

    public ResponseErrorHandler(ErrorMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        // The upper bounds are exclusive: 499 maps to InvalidAccessToken, 599 to ServerError, and
        // 600 falls through to InvalidResponse. The -1 value set for a missing response never
        // reaches these tests.
        int statusCode = error != null && error.networkResponse != null
                ? error.networkResponse.statusCode : -1;
        // 400-499 -> InvalidAccessToken, 500-599 -> ServerError, otherwise
        // InvalidResponse. A null error/response means no network.
        handler.invoke(error == null || error.networkResponse == null
                ? AuthError.NoNetworkConnection
                : 400 <= statusCode && statusCode < 500
                        ? AuthError.InvalidAccessToken
                        : 500 <= statusCode && statusCode < 600
                                ? AuthError.ServerError
                                : AuthError.InvalidResponse);
    }
}

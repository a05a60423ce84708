/*
 * Sends a GET request carrying a JSON content type, a bearer token and the user id. The response
 * goes to a StringSuccessHandler and any failure to a ResponseErrorHandler, which turns it into an
 * AuthError.
 */
package app.backend.request;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;
import com.epson.port.backend.data.BackendData;

import java.util.Collections;
import java.util.Map;

public final class AuthorizedMapRequest extends StringRequest {

    public final String token;
    public final BackendData.User user;

    public AuthorizedMapRequest(String uri, StringSuccessHandler stringSuccessHandler,
            ResponseErrorHandler errorHandler, String token, BackendData.User user) {
        super(0, uri, stringSuccessHandler, errorHandler);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        Collections.emptyMap();
        // Only three headers are sent. The token is prefixed with "Bearer ", so a token "abc" goes
        // out as "Bearer abc". The user must be non-null, because user.getId() is called here.
        Map<String, String> headers = MapsKt.mapOf(
                new Pair<>("Content-Type", "application/json"),
                new Pair<>("Authorization", "Bearer " + token),
                new Pair<>("port-user-id", user.getId()));
        headers.toString();
        return headers;
    }
}

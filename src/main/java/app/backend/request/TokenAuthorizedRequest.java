/*
 * Sends a GET request with a JSON content type, a bearer token and the user id. Its listeners are
 * a UsersMeResponseHandler and an ErrorCallbackHandler, which maps failures to AuthError.
 */
package app.backend.request;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;
import com.epson.port.backend.data.BackendData;

import java.util.Collections;
import java.util.Map;

// Sends application/json plus the user's bearer token and user id.
public final class TokenAuthorizedRequest extends StringRequest {

    public final String token;
    public final BackendData.User user;

    public TokenAuthorizedRequest(String url, UsersMeResponseHandler successListener,
            ErrorCallbackHandler errorListener, String token, BackendData.User user) {
        super(0, url, successListener, errorListener);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        Collections.emptyMap();
        // The token is sent as "Bearer " plus the stored string. The user id is read from the user
        // object each time the headers are built, so user must be non-null when the request is
        // sent.
        return MapsKt.mapOf(
                new Pair<>("Content-Type", "application/json"),
                new Pair<>("Authorization", "Bearer " + token),
                new Pair<>("port-user-id", user.getId()));
    }
}

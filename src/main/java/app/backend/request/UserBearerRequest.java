/*
 * Sends a GET request with a JSON content type, a bearer token and the user id header. The caller
 * chooses the listeners, so any Volley success and error listeners can receive the result.
 */
package app.backend.request;

import com.android.volley.Response;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;
import com.epson.port.backend.data.BackendData;

import java.util.Map;
import app.callback.DispatchCallback;

// Sends a Bearer access token and the user id header.
public final class UserBearerRequest extends StringRequest {

    public final String token;
    public final BackendData.User user;

    public UserBearerRequest(String token, BackendData.User user, String url,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(0, url, listener, errorListener);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map getHeaders() {
        // The map is built fresh on each call. The token "abc" is sent as "Bearer abc". A null
        // user fails here with NullPointerException when getId is called.
        return MapsKt.mapOf(
                new Pair<>("Content-Type", "application/json"),
                new Pair<>("Authorization", "Bearer " + token),
                new Pair<>("port-user-id", user.getId()));
    }
}

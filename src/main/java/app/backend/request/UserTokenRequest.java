/*
 * Sends a GET request to the given uri and hands the body or failure to the two Volley listeners
 * passed in. The token and user are kept unchanged after construction.
 */
package app.backend.request;

import com.android.volley.Response;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;
import com.epson.port.backend.data.BackendData;

import java.util.Map;
import app.callback.DispatchCallback;

// UserTokenRequest: sends the bearer token, API version and user id headers.
public final class UserTokenRequest extends StringRequest {

    public final String token;
    public final BackendData.User user;

    public UserTokenRequest(String uri, String token, BackendData.User user,
            Response.Listener<String> tokenCallback, Response.ErrorListener errorHandler) {
        super(0, uri, tokenCallback, errorHandler);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike the other user requests, this one sets the charset in Content-Type and adds
        // port-pf-apiversion fixed at "1". Four headers go out, and the user id is read at call
        // time.
        return MapsKt.mapOf(
                new Pair<>("Content-Type", "application/json;charset=utf-8"),
                new Pair<>("Authorization", "Bearer " + token),
                new Pair<>("port-pf-apiversion", "1"),
                new Pair<>("port-user-id", user.getId()));
    }
}

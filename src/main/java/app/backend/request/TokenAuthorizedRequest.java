package app.backend.request;

import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;
import com.epson.port.backend.data.BackendData;

import java.util.Collections;
import java.util.Map;

// Sends application/json plus the user's bearer token and user id.
public final class TokenAuthorizedRequest extends NetworkRequest2 {

    public final String token;
    public final BackendData.User user;

    /**
     * The error side only accepts an ErrorCallbackHandler, so failures arrive as RequestError
     * values.
     */
    public TokenAuthorizedRequest(String url, UsersMeResponseHandler successListener,
            ErrorCallbackHandler errorListener, String token, BackendData.User user) {
        super(0, url, successListener, errorListener);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        Collections.emptyMap();
        // The same three headers as AuthorizedMapRequest; a null user throws here.
        return HttpMaps.headersOf(
                new HttpHeader("Content-Type", "application/json"),
                new HttpHeader("Authorization", "Bearer " + token),
                new HttpHeader("port-user-id", user.getId()));
    }
}

package app.backend.request;

import app.callback.DispatchCallback;
import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;
import com.epson.port.backend.data.BackendData;

import java.util.Map;

// Sends a Bearer access token and the user id header.
public final class UserBearerRequest extends NetworkRequest2 {

    public final String token;
    public final BackendData.User user;

    /**
     * Unlike the other bearer requests, token and user come before the URL here.
     */
    public UserBearerRequest(String token, BackendData.User user, String url,
            DispatchCallback listener, DispatchCallback errorListener) {
        super(0, url, listener, errorListener);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map getHeaders() {
        // Headers are rebuilt on every call from the stored token and user; a null user throws
        // here.
        return HttpMaps.headersOf(
                new HttpHeader("Content-Type", "application/json"),
                new HttpHeader("Authorization", "Bearer " + token),
                new HttpHeader("port-user-id", user.getId()));
    }
}

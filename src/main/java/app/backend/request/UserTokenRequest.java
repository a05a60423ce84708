package app.backend.request;

import app.callback.DispatchCallback;
import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;
import com.epson.port.backend.data.BackendData;

import java.util.Map;

// UserTokenRequest: sends the bearer token, API version and user id headers.
public final class UserTokenRequest extends NetworkRequest2 {

    /**
     * Both fields are read each time getHeaders runs; a null user throws there, not at
     * construction.
     */
    public final String token;
    public final BackendData.User user;

    public UserTokenRequest(String uri, String token, BackendData.User user,
            DispatchCallback tokenCallback, ErrorCodeCallback errorHandler) {
        super(0, uri, tokenCallback, errorHandler);
        this.token = token;
        this.user = user;
    }

    @Override
    public Map<String, String> getHeaders() {
        // String concatenation turns a null token into the value "Bearer null" rather than
        // failing.
        return HttpMaps.headersOf(
                new HttpHeader("Content-Type", "application/json;charset=utf-8"),
                new HttpHeader("Authorization", "Bearer " + token),
                new HttpHeader("port-pf-apiversion", "1"),
                new HttpHeader("port-user-id", user.getId()));
    }
}

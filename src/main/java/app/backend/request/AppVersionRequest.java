/*
 * Builds a Volley string request that sends method 3 to the given uri, with client identification
 * headers. The request reads the token and user from tokenHolder only when Volley asks for
 * headers, and it hands the response or failure to the two listeners passed in.
 */
package app.backend.request;

import com.android.volley.Response;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;
import app.callback.DispatchCallback;

// Request (method 3) that sends the bearer token, client app/build version, platform,
// API version and user id headers.
public final class AppVersionRequest extends StringRequest {

    public final String appVersion;
    public final String buildVersion;
    public final TokenRequestData tokenHolder;
    public final VersionReporter appConfig;

    public AppVersionRequest(Response.Listener<String> successListener,
            Response.ErrorListener errorCodeCallback, TokenRequestData tokenHolder, String appVersion,
            String buildVersion, VersionReporter appConfig, String uri) {
        // Volley defines method code 3 as DELETE.
        super(3, uri, successListener, errorCodeCallback);
        this.tokenHolder = tokenHolder;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.appConfig = appConfig;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is rebuilt on every call, so a token stored in tokenHolder after construction is
        // still sent. A null access token would be sent as the text "Bearer null".
        // String.valueOf(1) sends the API version as "1".
        Map<String, String> headers = MapsKt.mapOf(
                new Pair<>("Authorization", "Bearer " + tokenHolder.accessToken),
                new Pair<>("tssd-clientappversion", appVersion),
                new Pair<>("tssd-clientbuildversion", buildVersion),
                new Pair<>("tssd-platform", "Android"),
                new Pair<>("tssd-apiversion", String.valueOf(1)),
                new Pair<>("port-user-id", tokenHolder.user.getId()));
        String tag = appConfig.tag;
        headers.toString();
        return headers;
    }
}

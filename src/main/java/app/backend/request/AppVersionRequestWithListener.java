/*
 * Builds a GET request with the same six headers as AppVersionRequest. Here the bearer token and
 * user id come from a RequestParams holder, and they are read each time Volley builds the headers.
 */
package app.backend.request;

import com.android.volley.Response;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

// Method 0 variant of AppVersionRequest that reports to a Response.Listener<String>.
public final class AppVersionRequestWithListener extends StringRequest {

    public final String appVersion;
    public final String buildVersion;
    public final RequestParams tokenHolder;
    public final VersionReporter appConfig;

    public AppVersionRequestWithListener(Response.Listener<String> successListener,
            Response.ErrorListener errorCodeCallback, RequestParams tokenHolder, String appVersion,
            String buildVersion, VersionReporter appConfig, String uri) {
        // Volley defines method code 0 as GET, so no request body is expected.
        super(0, uri, successListener, errorCodeCallback);
        this.tokenHolder = tokenHolder;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.appConfig = appConfig;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Every header value is read at call time, including tokenHolder.user.getId(). The
        // holder's token and user must therefore be set before the request is sent, not just
        // before it is created.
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

package app.backend.request;

import app.callback.DispatchCallback;
import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;

import java.util.Map;

// Request (method 3) that sends the bearer token, client app/build version, platform,
// API version and user id headers.
public final class AppVersionRequest extends NetworkRequest2 {

    public final String appVersion;
    public final String buildVersion;
    public final TokenRequestData tokenHolder;
    public final VersionReporter appConfig;

    /**
     * The access token and user are read from tokenHolder when headers are built, not copied here.
     */
    public AppVersionRequest(DispatchCallback successListener,
            ErrorCodeCallback errorCodeCallback, TokenRequestData tokenHolder, String appVersion,
            String buildVersion, VersionReporter appConfig, String uri) {
        // This variant passes 3 to the base request, where AppVersionRequestWithListener passes 0.
        super(3, uri, successListener, errorCodeCallback);
        this.tokenHolder = tokenHolder;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.appConfig = appConfig;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The API version goes out as the string "1" and the platform is always "Android".
        // tokenHolder.user must be non-null or building headers throws.
        Map<String, String> headers = HttpMaps.headersOf(
                new HttpHeader("Authorization", "Bearer " + tokenHolder.accessToken),
                new HttpHeader("tssd-clientappversion", appVersion),
                new HttpHeader("tssd-clientbuildversion", buildVersion),
                new HttpHeader("tssd-platform", "Android"),
                new HttpHeader("tssd-apiversion", String.valueOf(1)),
                new HttpHeader("port-user-id", tokenHolder.user.getId()));
        String tag = appConfig.tag;
        headers.toString();
        return headers;
    }
}

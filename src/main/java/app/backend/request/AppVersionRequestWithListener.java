package app.backend.request;

import app.dispatch.StringResponseListener;
import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;

import java.util.Map;

// Method 0 variant of AppVersionRequest that reports to a StringResponseListener.
public final class AppVersionRequestWithListener extends NetworkRequest2 {

    public final String appVersion;
    public final String buildVersion;
    public final RequestParams tokenHolder;
    public final VersionReporter appConfig;

    /**
     * The access token and user are read from tokenHolder when headers are built, not copied here.
     */
    public AppVersionRequestWithListener(StringResponseListener successListener,
            ErrorCodeCallback errorCodeCallback, RequestParams tokenHolder, String appVersion,
            String buildVersion, VersionReporter appConfig, String uri) {
        // The base request gets 0 here, where AppVersionRequest passes 3.
        super(0, uri, successListener, errorCodeCallback);
        this.tokenHolder = tokenHolder;
        this.appVersion = appVersion;
        this.buildVersion = buildVersion;
        this.appConfig = appConfig;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The API version goes out as "1" and the platform is always "Android". tokenHolder.user
        // must be non-null or this throws.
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

package app.backend.request;

import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;
import com.epson.port.backend.data.BackendData;

import java.util.Map;

public final class AuthorityRequest extends NetworkRequest2 {

    public final BackendData.Token token;
    public final AccountClient userHolder;

    /**
     * Argument order here is client, token, then uri.
     */
    public AuthorityRequest(AccountClient userHolder, BackendData.Token token, String uri,
            ResultCallback dispatchCallback2, ResponseCallback2 responseCallback2) {
        super(0, uri, dispatchCallback2, responseCallback2);
        this.userHolder = userHolder;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Authority is always the regional host, with no region check. A null token object throws
        // when headers are built.
        return HttpMaps.headersOf(
                new HttpHeader("Authority", this.userHolder.config.regionalHost),
                new HttpHeader("Accept", "application/json;charset=utf-8"),
                new HttpHeader("Authorization", "Bearer " + token.getAccessToken()),
                new HttpHeader("Content-Type", "application/json;charset=utf-8"));
    }
}

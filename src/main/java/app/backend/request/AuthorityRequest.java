/*
 * Sends a GET request with JSON Accept and Content-Type headers (UTF-8), a bearer token and an
 * Authority header. The two callbacks given to the constructor receive the result.
 */
package app.backend.request;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;
import com.epson.port.backend.data.BackendData;

import java.util.Map;

public final class AuthorityRequest extends StringRequest {

    public final BackendData.Token token;
    public final AccountClient userHolder;

    public AuthorityRequest(AccountClient userHolder, BackendData.Token token, String uri,
            ResultCallback dispatchCallback2, ResponseCallback2 responseCallback2) {
        super(0, uri, dispatchCallback2, responseCallback2);
        this.userHolder = userHolder;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The Authority value is looked up through userHolder's config at each call, not stored. A
        // change to the regional host is therefore sent with the next header build. The access
        // token comes from the token object kept at construction.
        return MapsKt.mapOf(
                new Pair<>("Authority", this.userHolder.getConfig().getRegionalHost()),
                new Pair<>("Accept", "application/json;charset=utf-8"),
                new Pair<>("Authorization", "Bearer " + token.getAccessToken()),
                new Pair<>("Content-Type", "application/json;charset=utf-8"));
    }
}

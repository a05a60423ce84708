package app.backend.request;

import app.dispatch.ErrorListener;
import app.dispatch.StringResponseListener;
import app.http.HttpHeader;
import app.http.HttpMaps;
import app.network.NetworkRequest2;

import java.util.Map;

// Simple request that only sends Content-Type: application/json.
public final class JsonRequest extends NetworkRequest2 {

    /**
     * Method, URL and both listeners go straight to the base request; no auth headers are added.
     */
    public JsonRequest(int method, String url, StringResponseListener listener,
            ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Only Content-Type is sent, without the charset the token requests use.
     */
    @Override
    public Map getHeaders() {
        return HttpMaps.headerOf(new HttpHeader("Content-Type", "application/json"));
    }
}

package app.backend.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

// Simple request that only sends Content-Type: application/json.
public final class JsonRequest extends StringRequest {

    /**
     * Method, URL and both listeners go straight to the base request; no auth headers are added.
     */
    public JsonRequest(int method, String url, Response.Listener<String> listener,
            ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Only Content-Type is sent, without the charset the token requests use.
     */
    @Override
    public Map getHeaders() {
        return MapsKt.mapOf(new Pair<>("Content-Type", "application/json"));
    }
}

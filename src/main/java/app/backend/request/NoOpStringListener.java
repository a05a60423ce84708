package app.backend.request;

import com.android.volley.Response;

// Empty Response.Listener<String> that ignores the response.
public final class NoOpStringListener implements Response.Listener<String> {

    /**
     * Every response, null or empty included, is accepted with no effect.
     */
    @Override
    public void onResponse(String response) {
        // No-op: the response body is discarded.
    }
}

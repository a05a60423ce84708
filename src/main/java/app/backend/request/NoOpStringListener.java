package app.backend.request;

import app.dispatch.StringResponseListener;

// Empty StringResponseListener that ignores the response.
public final class NoOpStringListener implements StringResponseListener {

    /**
     * Every response, null or empty included, is accepted with no effect.
     */
    @Override
    public void onResponse(String response) {
        // No-op: the response body is discarded.
    }
}

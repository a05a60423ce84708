/*
 * Creates header keys for three Google Cloud client request headers with the default value codec
 * when the class loads; the returned keys are not stored.
 */
package app.net.headers;

import app.codec.ValueCodec;
import app.alnebex.HeaderCodecs;
import app.alnebex.HeaderKey;

public abstract class ApiHeaders {
    public static final int defaultIndex;

    static {
        defaultIndex = 0;
        ValueCodec codec = HeaderCodecs.DEFAULT;
        HeaderKey.of("x-goog-api-client", codec);
        HeaderKey.of("google-cloud-resource-prefix", codec);
        HeaderKey.of("x-goog-request-params", codec);
    }
}

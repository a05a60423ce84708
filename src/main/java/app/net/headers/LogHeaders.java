/*
 * Creates header keys for three Firebase client logging headers with the default value codec on
 * class load, without storing the returned keys.
 */
package app.net.headers;

import app.codec.ValueCodec;
import app.alnebex.HeaderCodecs;
import app.alnebex.HeaderKey;

public final class LogHeaders {
    static {
        ValueCodec codec = HeaderCodecs.DEFAULT;
        HeaderKey.of("x-firebase-client-log-type", codec);
        HeaderKey.of("x-firebase-client", codec);
        HeaderKey.of("x-firebase-gmpid", codec);
    }
}

/*
 * Pairs a PortWorkActivity with a retry flag, both fixed at construction.
 */
package app.nortera;

import com.epson.munsellapplicationkit.portoperation.PortWorkActivity;

public final class PortWorkContext {
    public final PortWorkActivity activity;
    public final boolean retry;

    public PortWorkContext(PortWorkActivity activity, boolean retry) {
        this.activity = activity;
        this.retry = retry;
    }
}

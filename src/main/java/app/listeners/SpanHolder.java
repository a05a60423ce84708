package app.listeners;

import callback.ScanCallback2;

/**
 * Small holder whose kind names its role. Kind 8: the marker handed to
 * MunsellLib.startSearchDevice while a device search runs.
 */
public final class SpanHolder implements ScanCallback2 {
    public final int kind;

    public SpanHolder(int kind) {
        this.kind = kind;
    }
}

/*
 * Holds a handler slot and a lock object. On construction it builds a four-thread pool that uses
 * ColorPaletteCallback(0) as its thread factory.
 */
package app.core2;

import android.os.Handler;

import app.util2.CommonUtils;

import java.util.concurrent.Executors;

public final class WorkerPool {
    public volatile Handler handler;

    public final Object lock = new Object();

    public WorkerPool() {
        ColorPaletteCallback callback = new ColorPaletteCallback(0);
        Executors.newFixedThreadPool(4, callback);
    }
}

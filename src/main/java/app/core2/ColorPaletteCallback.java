package app.core2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory for the app's worker pools: kind 0 is WorkerPool's four-thread pool, kind 1 is
 * BackgroundTask's executor. Threads are numbered in creation order within each factory.
 */
public final class ColorPaletteCallback implements ThreadFactory {
    public final int kind;
    private final AtomicInteger count = new AtomicInteger(1);

    public ColorPaletteCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String prefix = kind == 0 ? "WorkerPool #" : "BackgroundTask #";
        return new Thread(runnable, prefix + count.getAndIncrement());
    }
}

/*
 * Runs a LoaderTask on one background thread and hands its results to the main thread. submitTask
 * creates the single-thread executor when needed, and shutdownExecutor stops it and clears the
 * field so that the next submit makes a fresh one. The results go back through postList or
 * postItems, which wrap the rows in a DispatchRunnable and post it to a Handler on the main
 * looper. The view model is obtained from the activity once, when the runner is built.
 */
package app.color.ui;

import android.os.Handler;
import android.os.Looper;

import app.loader.LoaderTask;
import app.rows.ClickableRow;
import app.task.DeviceListViewModel;
import app.task.DispatchRunnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AsyncTaskRunner implements Serializable {
    public final int mode;
    public final Handler mainHandler;
    public final DeviceListViewModel loader;
    public final BaseFragment owner;
    /**
     * Null until the first submit and again after shutdownExecutor.
     */
    public ExecutorService executor;

    public AsyncTaskRunner(BaseFragment owner, androidx.fragment.app.FragmentActivity fm, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loader = DeviceListViewModel.obtain(fm);
    }

    public final Future submitTask() {
        // A null or shut-down executor is replaced, so the same runner can load again after stop.
        if (this.executor == null || this.executor.isShutdown()) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        Future future = this.executor.submit(new LoaderTask(this, 2));
        return future;
    }

    /** Starts a load, as submitTask does. */
    public final Future load() {
        return submitTask();
    }

    /** Stops the loading thread, as shutdownExecutor does. */
    public final void stop() {
        shutdownExecutor();
    }

    public final void shutdownExecutor() {
        if (this.executor != null && !this.executor.isShutdown()) {
            // shutdownNow interrupts a task that is running.
            this.executor.shutdownNow();
        }
        this.executor = null;
    }

    public final void postList(List<ClickableRow> newItems) {
        // Differs from postItems only in the code passed to DispatchRunnable, which is 2 here and
        // 0 there.
        this.mainHandler.post(new DispatchRunnable(2, this, newItems));
    }

    public final void postItems(List newItems) {
        this.mainHandler.post(new DispatchRunnable(0, this, newItems));
    }
}

package app.background;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.Observers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A screen's background job: start() runs it on its own thread (run, which by default calls
 * execute), cancel() interrupts it, and the job calls finish() when it is done, which lets the
 * thread go and closes the screen's progress.
 */
public abstract class ProgressTask implements Runnable {
    public final FragmentActivity activity;
    public ExecutorService executor;
    public Future<?> future;

    public ProgressTask(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }

    public final void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        future = executor.submit(this);
    }

    public final void cancel() {
        if (future != null) {
            future.cancel(true);
        }
        finish();
    }

    /**
     * Lets the job's thread go and closes its progress: the activity's progress dialogs
     * (SafeDismissDialog) dismiss themselves on the activity's next event, posted to the main
     * thread, so it comes after a dialog that is being shown.
     */
    public final void finish() {
        if (executor != null) {
            executor.shutdown();
        }
        new Handler(Looper.getMainLooper()).post(() -> Observers.forOwner(activity).events.setValue(this));
    }

    /**
     * Starts a job that has not finished again, so it works from the data as they are now; a
     * finished job is left as it is.
     */
    public final void refresh() {
        if (future != null && !future.isDone()) {
            future.cancel(true);
            start();
        }
    }

    /** Queues the job on its thread, as start() does. */
    public final void pushToLoader() {
        start();
    }

    /** Lets the job's thread go, as finish() does. */
    public final void shutdownExecutor() {
        finish();
    }
}

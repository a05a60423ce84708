/*
 * Reports a BackgroundTask's outcome when its FutureTask finishes, by completion or by
 * cancellation. Here get() returns without blocking, because done() runs only after completion. A
 * value, or null after cancellation, is posted through postResult unless finished is set. A
 * failure in the callable is rethrown as a RuntimeException with its cause, while an interrupt is
 * only logged.
 */
package app.task2;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import work.CallableTask;

public final class TaskFuture extends FutureTask {
    public final BackgroundTask owner;

    public TaskFuture(BackgroundTask backgroundTask, CallableTask callableTask) {
        super(callableTask);
        this.owner = backgroundTask;
    }

    @Override
    public final void done() {
        try {
            Object result = this.get();
            if (!this.owner.finished.get()) {
                this.owner.postResult(result);
            }
        } catch (InterruptedException interruptedException) {
            Log.w("AsyncTask", interruptedException);
        } catch (ExecutionException executionException) {
            throw new RuntimeException("An error occurred while executing doInBackground()", executionException.getCause());
        } catch (CancellationException cancellationException) {
            if (!this.owner.finished.get()) {
                this.owner.postResult(null);
            }
        } catch(Throwable throwable) {
            throw new RuntimeException("An error occurred while executing doInBackground()", throwable);
        }
    }
}

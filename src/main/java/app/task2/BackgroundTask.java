/*
 * Runs one unit of background work and hands its result to the main thread. The callable is
 * wrapped in a TaskFuture, whose done() calls postResult unless finished is set. postResult
 * creates one shared ResultHandler on the main looper under the class lock, then sends it a what 1
 * message carrying this task and the result. ResultHandler then delivers the result to the
 * Dispatcher or drops it, counts down doneLatch and sets status to 3.
 */
package app.task2;

import android.os.Looper;
import android.os.Message;

import app.core2.ColorPaletteCallback;
import app.dispatch2.Dispatcher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import work.CallableTask;

public final class BackgroundTask implements Runnable {
    public static final ThreadPoolExecutor executor;
    public static ResultHandler resultHandler;
    public final Dispatcher delegate;
    // Counted down once this task's result message has been handled.
    public final CountDownLatch doneLatch;
    public final TaskFuture future;
    public volatile int status;
    public final CallableTask callable;
    // Whether the task has been cancelled; checked when its result is handled.
    public final AtomicBoolean cancelled;
    // While set, the future does not post its result.
    public final AtomicBoolean finished;

    public BackgroundTask(Dispatcher delegate) {
        this.delegate = delegate;
        // Status starts at 1, and ResultHandler sets it to 3 once the result has been handled.
        this.status = 1;
        this.cancelled = new AtomicBoolean();
        this.finished = new AtomicBoolean();
        this.callable = new CallableTask(this, 2);
        this.future = new TaskFuture(this, this.callable);
        this.doneLatch = new CountDownLatch(1);
    }

    static {
        ColorPaletteCallback builder = new ColorPaletteCallback(1);
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);
        // The pool keeps five core threads and can grow to 128, with idle extra threads kept for
        // one second. The queue holds 10 tasks, and extra threads start only once it is full.
        executor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, builder);
    }

    public final void postResult(Object result) {
        ResultHandler handler;
        synchronized (BackgroundTask.class) {
            if (resultHandler == null) {
                resultHandler = new ResultHandler(Looper.getMainLooper());
            }
            handler = resultHandler;
        }
        Message message = handler.obtainMessage(1, new ResultMessage(this, result));
        message.sendToTarget();
    }

    @Override
    public final void run() {
        // run() does not execute the future. It only asks the delegate to refresh.
        delegate.refresh();
    }
}

/*
 * Runs on the main looper and completes a BackgroundTask's result message. For a cancelled task,
 * it clears the dispatcher's activeTask and refreshes only if that task is still active.
 * Otherwise, a task that is the dispatcher's pendingTask has its result delivered, unless the
 * dispatcher is cancelled; pendingTask is cleared first. In mode 1 the result is stored as items
 * before it is delivered. For every what 1 message, doneLatch is counted down in a finally block,
 * so waiters are released even if delivery throws.
 */
package app.task2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.dispatch2.Dispatcher;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class ResultHandler extends Handler {

    public ResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        ResultMessage resultMessage = (ResultMessage) message.obj;

        switch(message.what) {
            case 1:
                BackgroundTask backgroundTask = resultMessage.task;
                Object result = resultMessage.results[0];
                if(backgroundTask.cancelled.get()) {
                    CountDownLatch latch = backgroundTask.doneLatch;
                    try {
                        Dispatcher dispatcher = backgroundTask.delegate;
                        if(dispatcher.activeTask == backgroundTask) {
                            SystemClock.uptimeMillis();
                            dispatcher.activeTask = null;
                            dispatcher.refresh();
                        }
                    } finally {
                        latch.countDown();
                    }
                } else {
                    try {
                        Dispatcher dispatcher = backgroundTask.delegate;
                        // A task that is neither pending nor active is stale, and its result is
                        // dropped. So is a pending task whose dispatcher is cancelled.
                        if(dispatcher.pendingTask != backgroundTask) {
                            if(dispatcher.activeTask == backgroundTask) {
                                SystemClock.uptimeMillis();
                                dispatcher.activeTask = null;
                                dispatcher.refresh();
                            }
                        } else if(!dispatcher.cancelled) {
                            SystemClock.uptimeMillis();
                            dispatcher.pendingTask = null;
                            switch(dispatcher.mode) {
                                default:
                                    dispatcher.deliver(result);
                                    break;
                                case 1:
                                    // Mode 1 results are lists. They are kept in items so the
                                    // dispatcher holds the last delivered list.
                                    List<Object> items = (List<Object>) result;
                                    dispatcher.items = items;
                                    dispatcher.deliver(items);
                                    break;
                            }
                        }
                    } finally {
                        backgroundTask.doneLatch.countDown();
                    }
                }
                backgroundTask.status = 3;
                break;
            case 2:
                resultMessage.task.getClass();
                break;
        }
    }
}

/*
 * Runs one step of a ConcurrentTask chosen by kind: 0 delivers onPostExecute, 1 calls
 * onCancelled(), and any other value (2 from execute) runs the finish step that picks between
 * them.
 */
package com.epson.mobilephone.common.license.webapi;

public final class TaskRunnable implements Runnable {
    public final ConcurrentTask target;
    public final int kind;

    public TaskRunnable(ConcurrentTask t, int k) {
        this.kind   = k;
        this.target = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ConcurrentTask.invokeOnPostExecute(target);
                break;

            case 1:
                target.onCancelled();
                break;

            default:
                ConcurrentTask.invokeOnFinished(target);
        }
    }
}

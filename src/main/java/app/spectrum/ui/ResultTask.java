package app.spectrum.ui;

import android.content.Intent;

import app.device.cache.DeviceController;

/**
 * Runnable whose kind decides how target and argument are used. Kind 29: hands the Intent in
 * argument to the listeners of the DeviceController in target.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ResultTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 29:
                ((DeviceController) this.target).spanSizer.deviceEvents.setValue((Intent) this.argument);
                return;
            default:
                return;
        }
    }

    /** The target, when this task belongs to a token refresher. */
    public final Object getRefresher() {
        return target;
    }
}

/*
 * Ends a measurement that got no notification in time. It cancels its own timer, unregisters the
 * library notification callback so that a late notification reaches nothing, and reports a flag-5
 * result. Kind 0 reports through notifyScanned and so clears busy, kind 1 through handleLineScan,
 * and any other kind through notifyCalibrated.
 */
package app.measure;

import com.epson.munselllib.MunsellLib;

import java.util.Timer;
import java.util.TimerTask;

import app.enums.FilterType;

public final class MeasureTimeoutTask extends TimerTask {
    // 0: single scan, 1: line scan, otherwise calibration
    public final int kind;
    public final DeviceController controller;
    public final Timer timer;

    public MeasureTimeoutTask(DeviceController deviceController, Timer timer, int i) {
        this.kind = i;
        this.controller = deviceController;
        this.timer = timer;
    }

    /**
     * Runs on the Timer's background thread, so the controller's notify methods are called from
     * that thread, not from the one that started the measurement.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.timer.cancel();
                MunsellLib.getInstance().unregisterTempNotifyCallback();
                this.controller.notifyScanned(null, new CommandResult(5, (FilterType) null));
                return;
            case 1:
                this.timer.cancel();
                MunsellLib.getInstance().unregisterTempNotifyCallback();
                this.controller.handleLineScan(null, new CommandResult(5, (FilterType) null));
                return;
            default:
                this.timer.cancel();
                MunsellLib.getInstance().unregisterTempNotifyCallback();
                this.controller.notifyCalibrated(new CommandResult(5, (FilterType) null));
                return;
        }
    }
}

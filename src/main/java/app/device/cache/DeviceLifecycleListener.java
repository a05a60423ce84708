/*
 * Base listener for a screen that talks to the shared DeviceController. Subclasses override the
 * empty callbacks, and the constructor subscribes an EventObserver to SpanSizer.deviceEvents for
 * the given lifecycle owner. requestConnection and the release methods share
 * DeviceController.INSTANCE.busy, and waiting marks that this listener is the one holding it.
 */
package app.device.cache;

import app.events.EventObserver;
import app.measure.CommandResult;
import app.measure.DeviceInfo;
import app.measure.DeviceSettings;
import app.scan.ScanData;

import androidx.lifecycle.LifecycleOwner;

import com.epson.spectrometer.activity.TopActivity;

import java.util.List;

public class DeviceLifecycleListener {
    public final TopActivity.TopViewModel viewModel;
    public final LifecycleOwner owner;
    public Integer pendingId = null;
    /**
     * True only while this listener's own request holds the controller's busy flag.
     */
    public boolean waiting = false;

    public void onDeviceReady() {
    }

    public void onDeviceError(CommandResult commandResult) {
    }

    public void onDisconnected() {
    }

    public void onScanStart() {
    }

    public void onScanStop() {
    }

    public void onScanError(CommandResult commandResult) {
    }

    public void onReconnect() {
    }

    public void onPaletteChanged(DeviceInfo deviceInfo) {
    }

    public void onDeviceInfoChanged(DeviceInfo deviceInfo, Integer num) {
    }

    public void onSettingsChanged(DeviceSettings deviceSettings) {
    }

    public void onPaletteListLoaded(List list, Integer num) {
    }

    public void onMessage(String str) {
    }

    public void onScanComplete(ScanData scanData, Integer num) {
    }

    public void onPaused() {
    }

    public final void requestConnection(Integer num) {
        DeviceController device;

        device = DeviceController.INSTANCE;

        // Another request already holds the device, so this one is dropped, not queued.
        if (device.busy) {
            return;
        }
        waiting = true;

        device.busy = true;
        pendingId = num;

        // The flags are claimed first and rolled back when the device is not ready, so no request
        // is left pending.
        if (!device.isReady()) {
            pendingId = null;
            waiting = false;
            device.busy = false;
        } else {
            // Event 18 is REQUEST_DEVICE_INFO in EVENT_NAMES.
            device.stateMachine.sendEvent(18, null);
        }
    }

    public final void cancelConnection() {
        waiting = false;
        DeviceController.INSTANCE.busy = false;
    }

    /**
     * Gives up this listener's pending request when its screen stops, so the device is not left
     * busy for it.
     */
    public final void release() {
        // Checking waiting keeps a listener that made no request from clearing a busy flag set by
        // another listener.
        if (waiting) {
            cancelConnection();
        }
    }

    /** Called when the owning screen pauses: same as release. */
    public final void stop() {
        release();
    }

    /** Called when the owning screen pauses: same as release. */
    public final void pause() {
        release();
    }

    /** Clears the busy flag when the owning screen pauses: same as cancelConnection. */
    public final void cancel() {
        // Unlike release, this clears busy even when this listener made no request.
        cancelConnection();
    }

    public DeviceLifecycleListener(LifecycleOwner lifecycle) {
        SpanSizer sizer = SpanSizer.getInstance();

        owner = lifecycle;
        sizer.deviceEvents.observe(lifecycle, new EventObserver(this, 6));
        viewModel = TopActivity.TopViewModel.getViewModel();
    }
}

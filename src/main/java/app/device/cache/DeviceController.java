/*
 * Front end to the spectrometer for the whole process. Callers read session data from
 * DeviceStateMachine.deviceHolder, and requests become numbered events queued on the state
 * machine's background thread. Results and failures go back as Intents posted to the main looper,
 * with extras holding a CommandResult and a Bundle. The constructor links the state machine back
 * to this controller. The busy flag is a single slot that DeviceLifecycleListener claims so that
 * only one request is in flight at a time.
 */
package app.device.cache;

import app.core.AppContext;
import app.events.DeviceSessionState;
import app.listeners.SpanHolder;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.DeviceInfo;
import app.measure.DeviceListener;
import app.measure.DeviceSettings;
import app.measure.ListenerHolder;
import app.spectrum.ui.ResultTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.epson.munselllib.MunsellLib;

import java.util.Objects;

public final class DeviceController {
    public static final DeviceController INSTANCE = new DeviceController();
    /**
     * Set while a DeviceLifecycleListener request is in flight; requestConnection drops new
     * requests until it is cleared.
     */
    public boolean busy = false;
    public app.measure.DeviceController connectedDevice;
    public Integer pendingId = null;
    public final Handler mainHandler;
    public final DeviceStateMachine stateMachine;
    public SpanSizer spanSizer;

    /**
     * Repeated calls only replace the listener. The library search starts once, and enabled
     * becomes true only when startSearchDevice returns 0, so a failed start is tried again on the
     * next call.
     */
    public static void startSearch(DeviceListener deviceListener) {
        ListenerHolder listenerHolder = ListenerHolder.instance;
        listenerHolder.listener = deviceListener;
        if (!listenerHolder.enabled) {
            listenerHolder.enabled = MunsellLib.getInstance().startSearchDevice(new SpanHolder(8)) == 0;
        }
    }

    public final app.measure.DeviceController getConnectedDevice() {
        DeviceSessionState deviceSessionState = getStateHolder();
        if (deviceSessionState == null) {
            return null;
        }
        return (app.measure.DeviceController) deviceSessionState.first;
    }

    /**
     * Null until the state machine holds a device session; its first, deviceInfo and deviceSettings
     * slots hold the device, the spec and the settings.
     */
    public final synchronized DeviceSessionState getStateHolder() {
        return this.stateMachine.deviceHolder;
    }

    public final String getDeviceName() {
        DeviceSettings deviceInfoSettings = getDeviceSettings();
        // Falls back to an empty string when no settings have been read yet.
        return deviceInfoSettings != null ? deviceInfoSettings.name : "";
    }

    public final DeviceInfo getDeviceSpec() {
        DeviceSessionState deviceSessionState = getStateHolder();
        if (deviceSessionState == null) {
            return null;
        }
        return (DeviceInfo) deviceSessionState.deviceInfo;
    }

    public final DeviceSettings getDeviceSettings() {
        DeviceSessionState deviceSessionState = getStateHolder();
        if (deviceSessionState == null) {
            return null;
        }
        return (DeviceSettings) deviceSessionState.deviceSettings;
    }

    /**
     * True as soon as a session holds a device, even before its connected flag is set; isReady is
     * the stricter check.
     */
    public final boolean isConnected() {
        return getConnectedDevice() != null;
    }

    public final synchronized boolean isReady() {
        app.measure.DeviceController device = this.stateMachine.getDevice();
        return device == null ? false : device.connected;
    }

    public final void notifyConnectionFailed(CommandResult commandResult) {
        if (commandResult != null) {
            Objects.toString(commandResult.error);
        }
        // Both Intents are posted to the same main-thread handler, so receivers get the failure
        // before the state update.
        broadcast("DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_FAILED", commandResult, null);
        broadcast("DeviceProvider.Action.UPDATE_DEVICE_CONNECTION_STATE", null, null);
    }


    public final void startSpotScan() {
        app.measure.DeviceController device;
        CommandResult command;
        AppContext appContext;
        device = getConnectedDevice();

        // Scans only with a session device whose connected flag is set; otherwise the call does
        // nothing.
        if (device != null && device.connected) {

            appContext = AppContext.getInstance();
            // This writes the shared query params, so SpotScan stays as the method for any later
            // reader.
            appContext.queryParams.method = ComparisonType.SpotScan;

            command = device.buildSettings(appContext.queryParams, 0);

            // buildSettings may return null, and then no scan is started.
            if (command != null) {
                device.notifyScanned(null, command);
            }
        }
    }

    public final void requestDeviceStatus() {
        boolean ready;
        ready = isReady();
        if (!ready) {
            // When the device is not ready, event 16 (DEVICE_ERROR in EVENT_NAMES) is queued
            // instead of the status request.
            stateMachine.sendEvent(16, null);
        }
        else {
            stateMachine.sendEvent(21, null);
        }
    }

    public final void setScanMode(ComparisonType comparisonType) {
        // Unlike requestDeviceStatus, nothing at all is queued when the device is not ready.
        if (!isReady()) {
            return;
        }
        // The method is written before event 17 (REQUEST_SCAN) is queued, so it is already in
        // place when that event is handled.
        AppContext.getInstance().queryParams.method = comparisonType;

        stateMachine.sendEvent(17, null);
    }

    public final void requestDeviceSettings(DeviceSettings deviceSettings) {
        boolean ready;
        ready = isReady();
        if (!ready) {
            stateMachine.sendEvent(16, null);
        }
        else {
            // The settings travel as the event payload.
            stateMachine.sendEvent(20, deviceSettings);
        }
    }

    public final void broadcast(String action, CommandResult err, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtra("DeviceProvider.Extra.EXTRA_DEVICE_ERROR", err);
        intent.putExtra("DeviceProvider.Extra.EXTRA_USER_INFO", bundle);
        // Delivery is deferred to the main thread, so this returns before any receiver runs and
        // can be called from the state machine's thread.
        mainHandler.post(new ResultTask(29, this, intent));
    }

    public DeviceController() {
        // Built on the main looper, so broadcasts run on the UI thread no matter which thread
        // calls broadcast.
        mainHandler = new Handler(Looper.getMainLooper());
        stateMachine = new DeviceStateMachine();
        // This back-reference is what the state machine uses to call broadcast.
        stateMachine.controller = this;
        spanSizer = SpanSizer.getInstance();
    }
}

/*
 * Runs the device connection state machine on its own HandlerThread. sendEvent wraps an event code
 * and payload in a DeviceMessage and queues it on DeviceStateHandler, and the looper handles these
 * messages one at a time on that thread. deviceHolder holds the session (device, info and
 * settings) that DeviceController reads, while currentState is guarded by this object's lock. The
 * controller field must be set before updateDeviceInfo or startScanRequest run, because both
 * broadcast through it. EVENT_NAMES and STATE_NAMES map the numeric codes to readable names.
 */
package app.device.cache;

import app.elraren.ComparisonController;
import app.colorimetry.ColorInfo;
import app.core.AppContext;
import app.events.DeviceSessionState;
import app.measure.CommandResult;
import app.measure.ColorQueryParams;
import app.measure.ComparisonType;
import app.measure.DeviceInfo;
import app.spectrometer.ui.DeviceStateHandler;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public final class DeviceStateMachine {
    public app.measure.DeviceController device;
    public static final HashMap EVENT_NAMES;
    public static final HashMap STATE_NAMES;
    /**
     * Starts at 1 (INIT) and is read through the synchronized getCurrentState.
     */
    public int currentState;
    public DeviceController controller;
    public final DeviceStateHandler handler;
    public DeviceSessionState deviceHolder;
    /** A device that asked to connect while another was connected; state 16 switches to it. */
    public app.measure.DeviceController pendingDevice;

    public final void sendEvent(int what, Object obj) {
        DeviceStateHandler deviceStateHandler = handler;
        if (deviceStateHandler != null) {
            DeviceMessage message = new DeviceMessage();
            message.what = what;
            message.payload = obj;
            // The DeviceMessage rides in Message.obj and Message.what stays at its default 0, so
            // the code has to be read from the wrapper.
            Message message2 = new Message();
            message2.obj = message;
            deviceStateHandler.sendMessage(message2);
        }
    }

    public DeviceStateMachine() {
        HandlerThread handlerThread;
        Looper looper;

        synchronized (this) {
            currentState = 1;
        }
        // A dedicated thread keeps device work off the main thread; getLooper blocks until that
        // thread's looper is ready.
        handlerThread = new HandlerThread("DeviceStateMachine.HandlerThread");
        handlerThread.start();
        looper = handlerThread.getLooper();

        handler = new DeviceStateHandler(this, looper, 4);

        // Event 0 (ENTRY) is the first message queued, so it is handled before any event sent
        // later.
        sendEvent(0, null);
    }

    public final void updateDeviceInfo(DeviceInfo deviceInfo, CommandResult commandResult) {
        // A null deviceInfo keeps the stored one but still broadcasts the result; a non-null one
        // needs deviceHolder to exist already.
        if (deviceInfo != null) {
            deviceHolder.deviceInfo = deviceInfo;
        }
        controller.broadcast("DeviceProvider.Action.ACTION_DID_CHANGE_DEVICE_INFO", commandResult, null);
    }

    public final void startScanRequest(ComparisonType comparisonType, ColorInfo colorInfo, int i) {
        DeviceController deviceController = controller;
        // Line scans turn the patch index into a step number, limited by the palette size.
        if (comparisonType == ComparisonType.LineScan || comparisonType == ComparisonType.LineCompareScan) {
            if (colorInfo != null) {
                // stepSize must not be 0, because the patch index is divided by it.
                int stepSize = ComparisonController.createRequest(colorInfo, comparisonType).getStepSize();
                // With stepSize 2, patch index 4 gives step 4/2+1 = 3. If the palette has only 6
                // colors and the index is 9, the branch below gives (6-1)/2+2 = 4 instead of 5.
                int nextIndex = i / stepSize + 1;
                int numColors = colorInfo.countColors();
                if (numColors < i) {
                    i = (numColors - 1) / stepSize + 2;
                } else {
                    i = nextIndex;
                }
            } else {
                AppContext appContext = AppContext.getInstance();
                ColorQueryParams queryParams = appContext.queryParams;
                // With no palette given, the step size for the requested type comes from switching
                // the shared params' method briefly and then restoring it, so the params keep
                // their previous mode.
                ComparisonType savedType = queryParams.method;
                queryParams.method = comparisonType;
                int stepSize = queryParams.getStepSize();
                queryParams.method = savedType;
                int nextIndex = i / stepSize + 1;
                ComparisonController scanResult = ScanSession.INSTANCE.scanResult;
                int numColors;
                // Without a scan result the palette counts as empty. Any positive index then
                // becomes (0-1)/stepSize+2: that is 2 for a stepSize of 2 or more and 1 for a
                // stepSize of 1, because Java division truncates toward zero.
                if (scanResult != null) {
                    numColors = scanResult.history.palette.countColors();
                } else {
                    numColors = 0;
                }
                if (numColors < i) {
                    i = (numColors - 1) / stepSize + 2;
                } else {
                    i = nextIndex;
                }
            }
        }
        // Other scan types pass the patch index through unchanged.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceProvider.Extra.EXTRA_SCAN_MODE", comparisonType);
        bundle.putSerializable("DeviceProvider.Extra.EXTRA_COLOR_PALETTE", colorInfo);
        bundle.putInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX", i);
        // Receivers read the mode, palette and index from the user-info Bundle, and no error is
        // attached.
        deviceController.broadcast("DeviceProvider.Action.ACTION_ON_PRESS_DEVICE_SCAN_BUTTON", null, bundle);
    }

    static {
        HashMap eventMap;
        eventMap = new HashMap();

        eventMap.put(0, "ENTRY");
        eventMap.put(Integer.valueOf(99), "EXIT");
        eventMap.put(1, "REQUEST_CONNECT");
        eventMap.put(Integer.valueOf(2), "CONNECT_SUCCESS");
        eventMap.put(Integer.valueOf(3), "CONNECT_FAILED");
        eventMap.put(4, "DEVICE_PALETTE_GET_SUCCESS");
        eventMap.put(5, "DEVICE_PALETTE_GET_FAILED");
        eventMap.put(6, "HISTORY_DB_SYNC_SUCCESS");
        eventMap.put(7, "HISTORY_DB_SYNC_FAILED");
        eventMap.put(8, "DEVICE_INFO_GET_SUCCESS");
        eventMap.put(9, "DEVICE_INFO_GET_FAILED");
        eventMap.put(10, "DEVICE_SETTINGS_GET_SUCCESS");
        eventMap.put(11, "DEVICE_SETTINGS_GET_FAILED");
        eventMap.put(Integer.valueOf(12), "REQUEST_DISCONNECT");
        eventMap.put(Integer.valueOf(13), "REQUEST_RECONNECT");
        eventMap.put(14, "APPLICATION_FG");
        eventMap.put(15, "APPLICATION_BG");
        eventMap.put(Integer.valueOf(16), "DEVICE_ERROR");
        eventMap.put(17, "REQUEST_SCAN");
        eventMap.put(18, "REQUEST_DEVICE_INFO");
        eventMap.put(19, "REQUEST_DEVICE_SETTINGS");

        EVENT_NAMES = eventMap;

        // The same local is reused for the state map once EVENT_NAMES holds the first one.
        eventMap = new HashMap();

        eventMap.put(1, "INIT");
        eventMap.put(Integer.valueOf(2), "CONNECTING");
        eventMap.put(Integer.valueOf(3), "CONNECT_SUCCESSFUL");
        eventMap.put(Integer.valueOf(4), "GET_DEVICE_PALETTE_LIST");
        eventMap.put(Integer.valueOf(5), "SYNCHRONIZE_HISTORY_DB");
        eventMap.put(Integer.valueOf(6), "GET_DEVICE_INFO");
        eventMap.put(Integer.valueOf(7), "GET_DEVICE_SETTINGS");
        eventMap.put(Integer.valueOf(8), "CONNECTION_COMPLETE");
        eventMap.put(Integer.valueOf(9), "CONNECTION_FAILED");
        eventMap.put(Integer.valueOf(10), "DISCONNECTING");
        eventMap.put(Integer.valueOf(11), "GET_DEVICE_PALETTE_LIST_FAILED");
        eventMap.put(Integer.valueOf(12), "SYNCHRONIZE_HISTORY_DB_FAILED");
        eventMap.put(Integer.valueOf(13), "GET_DEVICE_INFO_FAILED");
        eventMap.put(Integer.valueOf(14), "GET_DEVICE_INFO_SETTINGS_FAILED");
        eventMap.put(Integer.valueOf(15), "RETRY_CONNECT");
        eventMap.put(Integer.valueOf(16), "SWITCH_DEVICE");
        eventMap.put(Integer.valueOf(17), "CANNOT_RETRY_CONNECT");

        STATE_NAMES = eventMap;
    }

    public final app.measure.DeviceController getDevice() {
        // Not synchronized, unlike getCurrentState; returns null until a session exists.
        DeviceSessionState deviceHolder = this.deviceHolder;
        if (deviceHolder == null) {
            return null;
        }
        return (app.measure.DeviceController) deviceHolder.first;
    }

    public final synchronized int getCurrentState() {
        return this.currentState;
    }
}

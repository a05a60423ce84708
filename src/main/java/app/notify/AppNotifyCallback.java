package app.notify;

/**
 * Receives the device event numbers that munsell-lib reports through
 * MunsellLib.notifyCallbackDeviceEvent (for example 193 when a measurement is ready, 195 after a
 * calibration).
 */
public interface AppNotifyCallback {
    void onNotify(int event);
}

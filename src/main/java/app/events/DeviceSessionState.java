package app.events;

/**
 * Three-slot holder. For the device session: first the device driver, then its DeviceInfo and its
 * DeviceSettings (the last two are filled as the state machine reads them). For a port-mode session:
 * the name, the query params, the entries and a count.
 */
public class DeviceSessionState {
    public Object first;
    public Object deviceInfo;
    public Object deviceSettings;
    public int count;

    public DeviceSessionState(Object first) {
        this.first = first;
    }

    public DeviceSessionState(Object first, Object deviceInfo, Object deviceSettings, int count) {
        this.first = first;
        this.deviceInfo = deviceInfo;
        this.deviceSettings = deviceSettings;
        this.count = count;
    }
}

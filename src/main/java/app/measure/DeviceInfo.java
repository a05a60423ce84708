package app.measure;

import java.io.Serializable;

/**
 * The connected spectrometer: serial (deviceId), name, firmware version, connection and status
 * states (2 = ready) and battery.
 */
public class DeviceInfo implements Serializable {
    public String deviceId;
    public String id;
    public String name;
    public String version;
    public int type;
    public int state;
    public int status;
    public int connection;
    public int powerState;
    public double batteryLevel;
    public int percent;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
        this.id = deviceId;
    }
}

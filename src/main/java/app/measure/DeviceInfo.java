package app.measure;

import java.io.Serializable;

/**
 * The connected spectrometer: serial (deviceId), firmware version (version, and name: the ROM version
 * that the device settings show), connection and status states (2 = ready) and battery.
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

    /**
     * As DeviceController.readDeviceInfo reads it from the device: serial number, device status,
     * battery percent, charging status, calibration status, shutter status (the four states as
     * ordinal + 1, 0 unknown) and firmware version.
     */
    public DeviceInfo(String serial, int deviceStatus, int battery, int chargingStatus, int calibrationStatus, int shutterStatus, String firmware) {
        this(serial);
        this.status = deviceStatus;
        this.batteryLevel = battery;
        this.percent = battery;
        this.state = chargingStatus;
        this.powerState = chargingStatus;
        this.type = calibrationStatus;
        this.connection = shutterStatus;
        this.version = firmware;
        this.name = firmware;
    }
}

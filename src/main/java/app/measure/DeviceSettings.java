package app.measure;

/**
 * Settings held by the device: nickname (string property 5), buzzer volume (int property 8), auto
 * power-off (12) and hue display (13). Read by DeviceController.readSettings, written back by the
 * state machine on REQUEST_DEVICE_SETTINGS.
 */
public final class DeviceSettings {
    public String name;
    public DeviceMode volume;
    public AutoPowerOffTimeout autoPowerOff;
    public Hue hue;
}

package measure;

/**
 * The last linked spectrometer that the start screen tries to reconnect: its name and the
 * connection id the search reports it under.
 */
public final class DeviceConnectionInfo {
    public String linkedDeviceName;
    public String interfaceType;
}

/*
 * Six port data type constants, with no behaviour of their own.
 */
package app.nortera;

public enum PortDataType {
    NVRAMDATA,
    NVRAMDATA_STRING,
    DEVICE_DATA,
    DIRECTION,
    VOLUME,
    SCAN_SETTINGS
}

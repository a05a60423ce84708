package app.measure;

/**
 * Buzzer volume of the device (int property 8); the settings slider position is the ordinal.
 */
public enum DeviceMode {
    Off(0),
    Low(1),
    Middle(2),
    High(3);

    /**
     * readSettings matches this code to the device value; an unmatched value gives null.
     */
    public final int code;

    DeviceMode(int i) {
        this.code = i;
    }
}

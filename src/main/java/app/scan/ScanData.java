package app.scan;

import java.io.Serializable;

import app.color.ColorComponent;

/**
 * One measurement from the device: its spectrum and the identifier (timestamp) the device gave it.
 */
public final class ScanData implements Serializable {
    public final ColorComponent[] components;
    public final long timestamp;

    public ScanData(ColorComponent[] components, long timestamp) {
        this.components = components;
        this.timestamp = timestamp;
    }

    /** The spectrum, one reflectance value per wavelength. */
    public ColorComponent[] getPoints() {
        return components;
    }
}

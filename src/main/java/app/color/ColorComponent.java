package app.color;

import java.io.Serializable;

/**
 * One point of a measured spectrum: wavelength in nm and its reflectance.
 */
public final class ColorComponent implements Serializable {
    public final int wavelength;
    public final double value;

    public ColorComponent(int wavelength, double value) {
        this.wavelength = wavelength;
        this.value = value;
    }
}

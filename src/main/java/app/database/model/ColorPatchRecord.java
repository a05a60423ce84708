package app.database.model;

import java.io.Serializable;

/** A row of spectrum_value: the spectral reflectance of a measurement at one wavelength. */
public class ColorPatchRecord implements Serializable {
    public int id;
    public int measurementHistoryId;
    public int wavelength;
    public double spectralReflectance;

    public double getValue() {
        return spectralReflectance;
    }

    public void setValue(double value) {
        spectralReflectance = value;
    }
}

package app.spectrometer.ui;

import app.colorimetry.ColorEntry;

import java.io.Serializable;

/**
 * Holds two entries. Serializing it requires ColorEntry to be Serializable too.
 */
public final class ColorPair implements Serializable {
    public final ColorEntry second;
    public final ColorEntry first;

    public ColorPair(ColorEntry color1, ColorEntry color2) {
        first = color1;
        second = color2;
    }
}

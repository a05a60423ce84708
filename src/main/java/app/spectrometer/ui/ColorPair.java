/*
 * Serializable pair of colour entries; the constructor's first argument becomes standardColor and
 * the second becomes sampleColor.
 */
package app.spectrometer.ui;

import app.colorimetry.ColorEntry;

import java.io.Serializable;

public final class ColorPair implements Serializable {
    public final ColorEntry sampleColor;
    public final ColorEntry standardColor;

    public ColorPair(ColorEntry color1, ColorEntry color2) {
        standardColor = color1;
        sampleColor = color2;
    }
}

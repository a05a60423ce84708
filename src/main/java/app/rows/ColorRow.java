/*
 * Row of type ROW_HARMONIC_COLOR holding a source ColorEntry and its ColorOptions; colorValue is
 * not set by the constructor and stays null until assigned.
 */
package app.rows;

import app.colorimetry.ColorEntry;
import harmony.ColorOptions;
import app.rowtype.RowType;

import colorinfo.ColorHarmonicFragment;

public final class ColorRow extends ClickableRow {

    public final ColorEntry source;
    public final ColorOptions options;
    public ColorHarmonicFragment colorValue;

    public ColorRow(ColorEntry color, ColorOptions portUtils) {
        super(RowType.ROW_HARMONIC_COLOR);
        source = color;
        options = portUtils;
    }
}

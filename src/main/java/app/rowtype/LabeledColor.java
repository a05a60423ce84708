/*
 * Immutable pairing of a ColorDifference with a display label and a highlight flag, which
 * ColorDetailHolder reads from a row's tag.
 */
package app.rowtype;

import app.colorimetry.ColorDifference;

public final class LabeledColor {
    public final ColorDifference color;
    public final String label;
    public final boolean highlighted;

    public LabeledColor(ColorDifference color, String labelText, boolean highlighted) {
        this.color = color;
        this.label = labelText;
        this.highlighted = highlighted;
    }
}

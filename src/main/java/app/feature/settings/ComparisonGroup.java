package app.feature.settings;

import app.colorimetry.ColorEntry;

/**
 * A comparison group row's colours: the gradient runs from start to end; visible shows its swatch.
 */
public final class ComparisonGroup {
    public ColorEntry start;
    public ColorEntry end;
    public boolean visible;

    public ComparisonGroup(ColorEntry start, ColorEntry end, boolean visible) {
        this.start = start;
        this.end = end;
        this.visible = visible;
    }

    /** A cell with no colours yet; flag bit 1 shows its swatch. */
    public ComparisonGroup(int flags) {
        this(null, null, (flags & 1) != 0);
    }

    public ColorEntry getColor() {
        return start;
    }

    public void setColor(ColorEntry color) {
        start = color;
    }

    public ColorEntry getCompareColor() {
        return end;
    }

    public void setCompareColor(ColorEntry compareColor) {
        end = compareColor;
    }

    /** The measured colour the gradient runs to. */
    public ColorEntry getSample() {
        return end;
    }

    public void setSample(ColorEntry sample) {
        end = sample;
    }

    /** Whether the swatch shows. */
    public boolean getValue() {
        return visible;
    }

    public void setValue(boolean value) {
        visible = value;
    }
}

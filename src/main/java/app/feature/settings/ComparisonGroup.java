package app.feature.settings;

import app.colorimetry.ColorEntry;

/**
 * A comparison group row's colours: the gradient runs from start to end; visible shows its swatch.
 */
public final class ComparisonGroup {
    public final ColorEntry start;
    public final ColorEntry end;
    public final boolean visible;

    public ComparisonGroup(ColorEntry start, ColorEntry end, boolean visible) {
        this.start = start;
        this.end = end;
        this.visible = visible;
    }
}

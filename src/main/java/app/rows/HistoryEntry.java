/*
 * Plain pair of a name string and a ColorDifference; unlike the rows here, it extends no
 * ClickableRow.
 */
package app.rows;

import app.colorimetry.ColorDifference;

public final class HistoryEntry {

    public final String name;
    public final ColorDifference difference;

    public HistoryEntry(String equation, ColorDifference delta) {
        name = equation;
        difference = delta;
    }
}

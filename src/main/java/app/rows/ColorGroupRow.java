package app.rows;

import app.colorimetry.ColorInfo;
import app.rowtype.RowType;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable group of color swatches.
 */
public class ColorGroupRow extends ToggleRow {
    public final ColorInfo colorGroup;
    public final int groupSize;

    public boolean expanded = false;
    public boolean showSwatches = true;
    public boolean dirty;
    public boolean ready;

    public List swatches = new ArrayList();
    // Group number (one-based) and palette index of a group row in a selection list.
    public int position;
    public int groupIndex;

    /** The group number (position) under the name the select-all toolbar action reads. */
    public final int getGroupId() {
        return position;
    }

    public ColorGroupRow(String groupTitle, String groupDescription, ColorInfo colors, int size) {
        super(RowType.ROW_STANDARD_COLOR_GROUP);
        title = groupTitle;
        summary = groupDescription;
        colorGroup = colors;
        // Shares the list from colors instead of copying it. A null colors keeps the new empty
        // list.
        if (colors != null) {
            swatches = colors.colors;
        }
        groupSize = size;
        expanded = false;
        dirty = false;
        ready = true;
    }

    /**
     * Leaves title, summary and swatches unset, ready false, and always uses a group size of 1.
     */
    public ColorGroupRow(ColorInfo colors) {
        super(RowType.ROW_STANDARD_COLOR_GROUP);
        colorGroup = colors;
        this.groupSize = 1;
    }
}

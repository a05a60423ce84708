/*
 * Abstract ToggleRow adding selectable, selected and highlighted flags; the first two start false.
 */
package app.rows;

import app.rowtype.RowType;

public abstract class SwitchRow extends ToggleRow {

    public boolean selectable;
    public boolean selected;
    public boolean highlighted;

    public SwitchRow(RowType type) {
        super(type);
        selectable = false;
        selected = false;
    }
}

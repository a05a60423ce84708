/*
 * Final clickable row carrying one text string, with its row type chosen by the caller.
 */
package app.rows;

import app.rowtype.RowType;

public final class LabelRow extends ClickableRow {

    public String text;

    public LabelRow(RowType type) {
        super(type);
    }
}

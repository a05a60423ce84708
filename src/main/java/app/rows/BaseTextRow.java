/*
 * Abstract clickable row that adds one text string, with the row type supplied by subclasses.
 */
package app.rows;

import app.rowtype.RowType;

public abstract class BaseTextRow extends ClickableRow {
    public String text;

    public BaseTextRow(RowType type) {
        super(type);
    }
}

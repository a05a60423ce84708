/*
 * Row of type ROW_COMPARISON_3_VALUES pairing a label with a value array, stored as passed.
 */
package app.rows;

import app.rowtype.RowType;

public final class ComparisonRow extends ClickableRow {
    public final String label;
    public final String[] values;

    public ComparisonRow(String rowLabel, String[] rowValues) {
        super(RowType.ROW_COMPARISON_3_VALUES);
        label = rowLabel;
        values = rowValues;
    }
}

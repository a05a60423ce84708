/*
 * Row of type ROW_COMPARISON_4_VALUES pairing a label with an array of value strings.
 */
package app.rows;

import app.rowtype.RowType;

public final class ComparisonFourRow extends ClickableRow {
    public final String label;
    public final String[] values;

    public ComparisonFourRow(String rowLabel, String[] rowValues) {
        super(RowType.ROW_COMPARISON_4_VALUES);
        label = rowLabel;
        values = rowValues;
    }

    public final String valueAt(int index) {
        String result;
        // A null array or an out-of-range index yields "---"; with four values, index 4 or -1
        // gives "---", while a null element comes back as null.
        if (values != null && index >= 0 && index < values.length) {
            result = values[index];
        } else {
            result = "---";
        }
        return result;
    }
}

/*
 * ListRow of type SECTION_COMPARISON_3_VALUES with an empty title and an array of column labels.
 */
package app.rows;

import app.rowtype.RowType;

public final class SectionComparisonRow extends ListRow {
    public final String[] labels;

    public SectionComparisonRow(String[] columnLabels) {
        super(RowType.SECTION_COMPARISON_3_VALUES, "");
        labels = columnLabels;
    }
}

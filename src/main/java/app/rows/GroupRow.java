/*
 * Row of type ROW_COMPARISON_GROUP pairing a numeric id with a ComparisonGroup, which getSection
 * returns. It starts collapsed, with expanded false.
 */
package app.rows;

import app.feature.settings.ComparisonGroup;
import app.rowtype.RowType;

public final class GroupRow extends ClickableRow {

    public final int groupId;
    public final ComparisonGroup group;
    public boolean expanded;

    public GroupRow(int id, ComparisonGroup info) {
        super(RowType.ROW_COMPARISON_GROUP);
        expanded = false;
        groupId = id;
        group = info;
    }

    public ComparisonGroup getSection() {
        return group;
    }
}

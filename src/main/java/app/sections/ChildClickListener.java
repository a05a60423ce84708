/*
 * Takes child-row clicks from ExpandableSectionAdapter in place of the row's own handler.
 */
package app.sections;

import app.rows.ClickableRow;

public interface ChildClickListener {
    void onChildClick(ExpandableSectionAdapter adapter, ClickableRow child, ItemPosition position);
}

package app.sections;

import app.rows.ClickableRow;
import app.rows.ListRow;

/**
 * Supplies sections and children by index when the adapter holds no row for them.
 */
public interface ExpandableDataSource {
    ClickableRow getChild(ItemPosition position);

    int getChildCount(int i);

    ListRow getSection(int i);

    int getSectionCount2();

    /** The section count under the name the history adapters give it: same as getSectionCount2. */
    default int getGroupCount2() {
        return getSectionCount2();
    }

    /** The child row under the name the history adapters give it: same as getChild. */
    default ClickableRow getItem(ItemPosition position) {
        return getChild(position);
    }
}

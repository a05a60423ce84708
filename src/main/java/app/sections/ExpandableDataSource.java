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
}

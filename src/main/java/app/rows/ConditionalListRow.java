/*
 * ListRow that hides its children while visible is false: the count reads 0 and every lookup null.
 * The children list is kept, so setting visible back restores them.
 */
package app.rows;

import app.rowtype.RowType;

public final class ConditionalListRow extends ListRow {

    public boolean visible;
    public boolean selected;
    public String hint;

    public ConditionalListRow(RowType type, String title) {
        super(type, title);
        visible = true;
        selected = false;
        hint = "";
    }

    @Override
    public final int getChildCount() {
        return visible? super.getChildCount() : 0;
    }

    @Override
    public final ClickableRow getChild(int index) {
        return visible? super.getChild(index) : null;
    }
}

/*
 * Row that owns an ordered list of child rows, appended by addChild and read back by index. Its
 * layout resource id defaults to R.color.component_row_list and can be reassigned.
 */
package app.rows;

import com.epson.spectrometer.R;

import app.rowtype.RowType;

import java.util.ArrayList;

public class ListRow extends ClickableRow {

    public final ArrayList children;
    public final String title;
    public int layoutRes;

    public ListRow(RowType type, String listTitle) {
        super(type);
        children = new ArrayList<ClickableRow>();
        layoutRes = R.color.component_row_list;
        title = listTitle;
    }

    public final void addChild(ClickableRow row) {
        children.add(row);
    }

    public ClickableRow getChild(int index) {
        // An out-of-range index returns null instead of throwing; the cast holds because addChild
        // only accepts ClickableRow.
        if (index >= 0 && index < children.size()) {
            return (ClickableRow) children.get(index);
        }
        return null;
    }

    public int getChildCount() {
        return children.size();
    }
}

/*
 * Expandable section adapter in which every child row takes its type from getSectionType.
 * getItemViewType overwrites the child's type before returning its resource id, while section
 * headers keep their own type.
 */
package app.sections;

import app.spectrum.ui.ViewMode;

import android.content.Context;

import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rowtype.RowType;

public abstract class TypedExpandableAdapter extends ExpandableSectionAdapter {
    public ViewMode style;

    public TypedExpandableAdapter(Context context) {
        super(context);
        this.style = ViewMode.DEFAULT;
    }

    public abstract RowType getSectionType();

    @Override
    public final int getItemViewType(int position) {
        ItemPosition pos = (ItemPosition) this.flatItems.get(position);
        ListRow group = getOrCreateSection(pos.groupIndex);
        if (pos.childIndex == -1) {
            return group.type.resId;
        }
        ClickableRow child = getOrCreateChild(pos);
        // The row keeps this type after the call.
        child.type = getSectionType();
        return child.type.resId;
    }
}

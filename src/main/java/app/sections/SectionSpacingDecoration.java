/*
 * Spaces rows in a grid. Rows whose types are in fullWidthTypes get negative side margins of
 * sideMargin, widening them by that amount on each side. Other rows get topSpacing above them.
 * Other layout managers, a missing adapter or an unplaced row leave all offsets at zero.
 */
package app.sections;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.rowtype.RowType;


public final class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
    public static final ArrayList fullWidthTypes;
    public static int remainingSpan = -1;
    public final int topSpacing;
    public final int sideMargin;

    static {
        ArrayList typesList = new ArrayList();
        typesList.add(RowType.SECTION_BASIC);
        typesList.add(RowType.SECTION_EXPANDABLE);
        typesList.add(RowType.LAYOUT_SPACE);
        typesList.add(RowType.LAYOUT_SPACE_LARGE);
        typesList.add(RowType.LAYOUT_SPACE_SMALL);
        typesList.add(RowType.ROW_TARGET_APPROXIMATE);
        fullWidthTypes = typesList;
    }

    public SectionSpacingDecoration(Context context, int sideMargin) {
        // topSpacing comes from a dimension resource, in whole pixels.
        int spacing = context.getResources().getDimensionPixelSize(2131100053);
        this.topSpacing = spacing;
        this.sideMargin = sideMargin;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        // Cleared first so that every early return leaves zero offsets.
        outRect.setEmpty();
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int position = holder != null ? holder.getAdapterPosition() : -1;
            if (parent.getAdapter() == null) {
                return;
            }
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            RowType type = RowType.fromResId(parent.getAdapter().getItemViewType(position));
            if (fullWidthTypes.contains(type)) {
                // Full-width rows return without an offset; views without margin params are left
                // as they are.
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    params.rightMargin = -this.sideMargin;
                    params.leftMargin = -this.sideMargin;
                    view.setLayoutParams(params);
                    return;
                }
                return;
            }
            // remainingSpan is static, so every instance shares it. Starting from -1, each
            // non-full-width row increments it to 0, which is below any span count of 1 or more,
            // so the row gets topSpacing and the counter goes back to -1.
            remainingSpan++;
            if (remainingSpan < columns) {
                outRect.top = this.topSpacing;
                remainingSpan = -1;
            }
        }
    }
}

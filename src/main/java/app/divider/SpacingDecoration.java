/*
 * Draws dividers for an ExpandableSectionAdapter list, choosing each row's lines from its type and
 * its place within its expandable group. computeFlags fills the shared LineFlags for one position.
 * getItemOffsets turns those flags into top and bottom gaps one stroke wide, and drawDividers
 * draws lines and section bars into those gaps for each attached child. Inner rows of a group get
 * a section bar under them; the last child of a group and basic or expandable section headers get
 * full-width lines; spacer rows get none. The shared flags are only filled and read while locked.
 */
package app.divider;

import android.content.Context;

import com.epson.spectrometer.R;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemPosition;


public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Row types that get a top line; only containsKey is called on it here.
     */
    public final static HashMap BASIC_SECTIONS = new HashMap();

    static {
        BASIC_SECTIONS.put(RowType.SECTION_BASIC, "");
        BASIC_SECTIONS.put(RowType.SECTION_EXPANDABLE, "");
    }

    /**
     * Spacer row types, which never get a line.
     */
    public final static HashMap SPACE_SECTIONS = new HashMap();

    static {
        SPACE_SECTIONS.put(RowType.LAYOUT_SPACE, "");
        SPACE_SECTIONS.put(RowType.LAYOUT_SPACE_LARGE, "");
        SPACE_SECTIONS.put(RowType.LAYOUT_SPACE_SMALL, "");
        SPACE_SECTIONS.put(RowType.LAYOUT_SPACE_FOOTER, "");
        SPACE_SECTIONS.put(RowType.LAYOUT_SPACE_MIDDLE, "");
    }

    public final Paint linePaint;
    public final Paint spacerPaint;
    /**
     * Canvas x where the line over the section bar starts; parent.getLeft() is not added to it.
     */
    public final float inset;

    public final LineFlags state = new LineFlags();

    public SpacingDecoration(Context c) {
        state.hasTop = false;
        state.hasBottom = false;
        state.hasSpacer = false;

        float width = c.getResources().getDimension(R.dimen.divider_height);
        inset = c.getResources().getDimension(R.dimen.divider_start_inset);

        this.linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(c, R.color.row_divider));
        linePaint.setStrokeWidth(width);

        this.spacerPaint = new Paint();
        spacerPaint.setStrokeWidth(width);
        spacerPaint.setColor(ContextCompat.getColor(c, R.color.row_sectionBar));
    }

    /**
     * Static and reads only the adapter. A null item, or a position getFlatItem does not map,
     * leaves all three flags off. Example: in a group of 3 children, childIndex 0 and 1 get the
     * section bar and childIndex 2 gets a bottom line.
     */
    public static void computeFlags(LineFlags output, ExpandableSectionAdapter adapter, int pos) {
        output.hasTop = false;
        output.hasBottom = false;
        output.hasSpacer = false;
        ClickableRow item = adapter.getItem(pos);
        if (item == null) return;
        RowType type = item.type;
        ItemPosition groupPos = adapter.getFlatItem(pos);
        if (groupPos == null) return;
        int groupSize = adapter.getChildCountAt(groupPos.groupIndex);

        // The spacer flag is set only in the else branch, so it never combines with a top or
        // bottom line.
        if (BASIC_SECTIONS.containsKey(type) || SPACE_SECTIONS.containsKey(type) || groupPos.childIndex == groupSize - 1) {
            if (BASIC_SECTIONS.containsKey(type)) {
                output.hasTop = true;
            }
            if (!SPACE_SECTIONS.containsKey(type)) {
                output.hasBottom = true;
            }
        } else {
            output.hasSpacer = true;
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.setEmpty();
        // Any other adapter type gets no offset.
        if (!(parent.getAdapter() instanceof ExpandableSectionAdapter)) {
            return;
        }
        ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) parent.getAdapter();
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Positions past the item count keep the empty rect.
        if (pos < state.getItemCount()) {
            synchronized (this.state) {
                computeFlags(this.state, adapter, pos);
                // Stroke width is truncated to whole pixels; the bottom gap holds either the
                // bottom line or the section bar.
                int thickness = (int) linePaint.getStrokeWidth();
                outRect.set(0, this.state.hasTop ? thickness : 0, 0, (this.state.hasBottom || this.state.hasSpacer) ? thickness : 0);
            }
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    /**
     * Recomputes each attached child's flags under the lock and draws them at once, skipping
     * children past the item count.
     */
    public final void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof ExpandableSectionAdapter)) {
            return;
        }
        ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) parent.getAdapter();
        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View child = parent.getChildAt(i);
            int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (pos >= state.getItemCount()) continue;
            synchronized (this.state) {
                computeFlags(this.state, adapter, pos);
                drawItem(c, parent, child, this.state);
            }
        }
    }

    public final void drawItem(Canvas c, RecyclerView parent, View child, LineFlags state) {
        // Lines are centred half a stroke below the edge, so with a 2-pixel stroke they exactly
        // fill the gap reserved in getItemOffsets.
        float halfStroke = linePaint.getStrokeWidth() / 2.0f;
        // Child alpha is copied into both paints; alpha 0.5 gives 127.
        int alpha = (int) (child.getAlpha() * 255.0f);
        spacerPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        // The section bar case draws no full-width lines; computeFlags never sets it together with
        // top or bottom.
        if (state.hasSpacer) {
            // The bar fills the child's width for one stroke below it. The inset line is then
            // drawn over the band from inset, leaving the bar colour visible only to its left.
            float top = child.getBottom() + child.getTranslationY();
            float bottom = top + spacerPaint.getStrokeWidth();
            c.drawRect(child.getLeft(), top, child.getRight(), bottom, spacerPaint);

            float y = child.getBottom() + child.getTranslationY() + halfStroke;
            float rx = (float) parent.getRight();
            c.drawLine(inset, y, rx, y, linePaint);
        } else {
            if (state.hasTop) {
                float y = child.getTop() + child.getTranslationY() + halfStroke;
                c.drawLine((float) parent.getLeft(), y, (float) parent.getRight(), y, linePaint);
            }
            if (state.hasBottom) {
                float y = child.getBottom() + child.getTranslationY() + halfStroke;
                c.drawLine((float) parent.getLeft(), y, (float) parent.getRight(), y, linePaint);
            }
        }
    }
}

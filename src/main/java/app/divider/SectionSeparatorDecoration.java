/*
 * Draws row dividers and section bars for an ItemDataAdapter list, and repaints each line in
 * fallbackPaint for rows whose ColorGroupRow is not ready. updateState classifies each row from
 * its own type and both neighbours into the shared SectionFlags. getItemOffsets reserves one
 * stroke above and below from those flags, and drawDividers draws the matching lines for every
 * attached child. Row types in NO_DIVIDER_SECTIONS never get lines themselves and act as group
 * edges for their neighbours. Each fill-and-use of the shared flags happens under a lock on them.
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
import app.rows.ColorGroupRow;
import app.sections.ItemDataAdapter;


public final class SectionSeparatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used as a set of row types that end a run of divided rows; only containsKey is called on it
     * here.
     */
    public static final HashMap NO_DIVIDER_SECTIONS = new HashMap();

    static {
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_BASIC, "");
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_EXPANDABLE, "");
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_EXPANDABLE2, "");
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_BASIC_FOOTER, "");
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_BASIC_FOOTER_DISABLED, "");
        NO_DIVIDER_SECTIONS.put(RowType.SECTION_MENU, "");

        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE, "");
        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE_LARGE, "");
        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE_SMALL, "");
        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE_MENU, "");
        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE_FOOTER, "");
        NO_DIVIDER_SECTIONS.put(RowType.LAYOUT_SPACE_MIDDLE, "");
        NO_DIVIDER_SECTIONS.put(RowType.ROW_TILE, "");
    }

    public final Paint linePaint;
    public final Paint sectionPaint;
    /**
     * Drawn on top of linePaint and sectionPaint for rows whose highlighted flag is false.
     */
    public final Paint fallbackPaint;
    public final float startInset;

    public final SectionFlags state = new SectionFlags();
    /**
     * When true, the row at position 0 gets no top line even if it starts a group.
     */
    public boolean showTopForFirst = false;

    public SectionSeparatorDecoration(Context c) {
        float width = c.getResources().getDimension(R.dimen.divider_height);
        startInset = c.getResources().getDimension(R.dimen.divider_start_inset);

        this.linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(c, R.color.row_divider));
        linePaint.setStrokeWidth(width);

        this.sectionPaint = new Paint();
        sectionPaint.setStrokeWidth(width);
        sectionPaint.setColor(ContextCompat.getColor(c, R.color.row_sectionBar));

        int color = c.getColor(R.color.logo_boxOutline);
        this.fallbackPaint = new Paint();
        fallbackPaint.setColor(color);
        fallbackPaint.setStrokeWidth(width);
    }

    /**
     * Same as the other constructor, except the line colour comes from row_dividerTv.
     */
    public SectionSeparatorDecoration(Context c, int unused) {
        float width = c.getResources().getDimension(R.dimen.divider_height);
        startInset = c.getResources().getDimension(R.dimen.divider_start_inset);

        this.linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(c, R.color.row_dividerTv));
        linePaint.setStrokeWidth(width);

        this.sectionPaint = new Paint();
        sectionPaint.setStrokeWidth(width);
        sectionPaint.setColor(ContextCompat.getColor(c, R.color.row_sectionBar));

        int color = c.getColor(R.color.logo_boxOutline);
        this.fallbackPaint = new Paint();
        fallbackPaint.setColor(color);
        fallbackPaint.setStrokeWidth(width);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.setEmpty();
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof ItemDataAdapter)) {
            return;
        }
        ItemDataAdapter dataAdapter = (ItemDataAdapter) adapter;
        if (pos < state.getItemCount()) {
            synchronized (this.state) {
                updateState(this.state, dataAdapter, pos);
                int thickness = (int) linePaint.getStrokeWidth();
                // One truncated stroke at the bottom covers both the bottom line and the side bar;
                // the highlighted flag does not change the size.
                outRect.set(0, this.state.top ? thickness : 0, 0, (this.state.bottom || this.state.side) ? thickness : 0);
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
     * Resets output and derives it for the row at pos. A null item leaves all lines off with
     * highlighted true. The caller must hold the lock when output is the shared instance.
     */
    public final void updateState(SectionFlags output, ItemDataAdapter adapter, int pos) {
        output.top = false;
        output.bottom = false;
        output.side = false;
        output.highlighted = true;

        ClickableRow item = adapter.getItem(pos);
        if (item == null) return;

        // Only ColorGroupRow rows can turn highlighted off, through their ready field; every other
        // row stays highlighted.
        if (item instanceof ColorGroupRow) {
            ColorGroupRow group = (ColorGroupRow) item;
            output.highlighted = group.ready;
        }
        RowType type = item.type;
        ClickableRow prev = adapter.getItem(pos - 1);
        ClickableRow next = adapter.getItem(pos + 1);
        // Boundary rows draw nothing themselves; their neighbours read them as group edges in the
        // checks below.
        if (NO_DIVIDER_SECTIONS.containsKey(type)) {
            return;
        }
        // A missing previous row, or a boundary row before this one, makes this row the first of
        // its group.
        if (prev == null || NO_DIVIDER_SECTIONS.containsKey(prev.type)) {
            // first in section bar
            if (!showTopForFirst || pos != 0) {
                // With the default showTopForFirst of false this always runs, so the first row of
                // the list gets a top line.
                output.top = true;
            }
        }
        // For example, a row followed by SECTION_BASIC gets a bottom line but no side bar.
        if (next == null || NO_DIVIDER_SECTIONS.containsKey(next.type)) {
            // last in a group of dividers
            output.bottom = true;
        }
        // A following ROW_MENU is not a boundary type, so this row gets neither a bottom line nor
        // a side bar.
        if (next != null && !NO_DIVIDER_SECTIONS.containsKey(next.type) && next.type != RowType.ROW_MENU) {
            // section bar only
            output.side = true;
        }
    }

    /**
     * Recomputes and draws each attached child's flags under the lock, skipping children past the
     * item count.
     */
    public final void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State parentState) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof ItemDataAdapter)) {
            return;
        }
        ItemDataAdapter dataAdapter = (ItemDataAdapter) adapter;
        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View view = parent.getChildAt(i);
            int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (pos >= parentState.getItemCount()) continue;
            synchronized (state) {
                updateState(state, dataAdapter, pos);
                drawItem(c, parent, view, state);
            }
        }
    }

    public final void drawItem(Canvas c, RecyclerView parent, View child, SectionFlags state) {
        // Each line sits half a stroke below the view edge plus its translation, which fills the
        // gap reserved in getItemOffsets.
        float halfStroke = linePaint.getStrokeWidth() / 2.0f;
        // Alpha follows the child for linePaint and sectionPaint; a child alpha of 0.4 gives 102.
        int alpha = (int) (child.getAlpha() * 255.0f);
        sectionPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        if (state.top) {
            float y = child.getTop() + child.getTranslationY() + halfStroke;
            float lx = (float) parent.getLeft();
            float rx = (float) parent.getRight();
            c.drawLine(lx, y, rx, y, linePaint);
            // For rows that are not highlighted, the same line is drawn again in fallbackPaint.
            if (!state.highlighted) {
                c.drawLine(lx, y, rx, y, fallbackPaint);
            }
        }
        if (state.bottom) {
            float y = child.getBottom() + child.getTranslationY() + halfStroke;
            float lx = (float) parent.getLeft();
            float rx = (float) parent.getRight();
            c.drawLine(lx, y, rx, y, linePaint);
            if (!state.highlighted) {
                c.drawLine(lx, y, rx, y, fallbackPaint);
            }
        }
        // The side bar is a rect one stroke high and the child's width, just below it. An inset
        // line is then drawn over the same band from startInset, which is a canvas x not offset by
        // the parent's left.
        if (state.side) {
            float top = child.getBottom() + child.getTranslationY();
            float bottom = top + sectionPaint.getStrokeWidth();
            float left = (float) child.getLeft();
            float right = (float) child.getRight();
            c.drawRect(left, top, right, bottom, sectionPaint);
            if (!state.highlighted) {
                c.drawRect(left, top, right, bottom, fallbackPaint);
            }

            float y = child.getBottom() + child.getTranslationY() + halfStroke;
            float rx = (float) parent.getRight();
            c.drawLine(startInset, y, rx, y, linePaint);
            if (!state.highlighted) {
                c.drawLine(startInset, y, rx, y, fallbackPaint);
            }
        }
    }
}

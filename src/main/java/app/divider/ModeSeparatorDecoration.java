/*
 * Draws horizontal dividers between RecyclerView rows, using one of two rule sets picked by the
 * mode given at construction. For each row, updateState reads the row's type and one neighbour
 * from the ItemDataAdapter and fills the shared LineFlags. getItemOffsets turns those flags into
 * top and bottom gaps one stroke wide, and drawDividers draws the lines into those gaps for every
 * attached child. The single LineFlags instance is reused for all rows, so each fill-and-use step
 * runs inside a lock on it. Any other adapter type gets no gap and no lines.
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
import app.sections.ItemDataAdapter;


import app.enums.FilterType;

public final class ModeSeparatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used as a set of the section, spacing and tile row types that break a run of ordinary rows;
     * only containsKey is called on it here.
     */
    public static final HashMap MENU_SECTIONS = new HashMap();

    static {
        MENU_SECTIONS.put(RowType.SECTION_BASIC, "");
        MENU_SECTIONS.put(RowType.SECTION_EXPANDABLE, "");
        MENU_SECTIONS.put(RowType.SECTION_BASIC_FOOTER, "");

        MENU_SECTIONS.put(RowType.LAYOUT_SPACE, "");
        MENU_SECTIONS.put(RowType.LAYOUT_SPACE_LARGE, "");
        MENU_SECTIONS.put(RowType.LAYOUT_SPACE_SMALL, "");
        MENU_SECTIONS.put(RowType.LAYOUT_SPACE_MENU, "");
        MENU_SECTIONS.put(RowType.ROW_TILE, "");
    }

    /**
     * Subset of MENU_SECTIONS whose rows still get a bottom line under rule set 0.
     */
    public static final HashMap HEADER_SECTIONS = new HashMap();

    static {
        HEADER_SECTIONS.put(RowType.SECTION_BASIC, "");
        HEADER_SECTIONS.put(RowType.SECTION_EXPANDABLE, "");
        HEADER_SECTIONS.put(RowType.SECTION_BASIC_FOOTER, "");
    }

    /**
     * Passed to FilterType.ordinal in updateState to pick the rule set.
     */
    public final int mode;
    public final Paint linePaint;
    public final Paint spacerPaint;
    /**
     * Left x of the line drawn over the section bar, in canvas pixels; parent.getLeft() is not
     * added to it.
     */
    public final float inset;

    /**
     * Scratch flags shared by measuring and drawing; callers lock on it while they fill and read
     * it.
     */
    public final LineFlags state = new LineFlags();

    public ModeSeparatorDecoration(Context c, int mode) {
        state.hasTop = false;
        state.hasBottom = false;
        state.hasSpacer = false;
        // Both paints use the same stroke width, so the gap reserved in getItemOffsets matches the
        // bar height drawn in drawItem.
        float width = c.getResources().getDimension(R.dimen.divider_height);
        inset = c.getResources().getDimension(R.dimen.divider_start_inset);

        this.linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(c, R.color.row_divider));
        linePaint.setStrokeWidth(width);

        this.spacerPaint = new Paint();
        spacerPaint.setStrokeWidth(width);
        spacerPaint.setColor(ContextCompat.getColor(c, R.color.row_sectionBar));

        this.mode = mode;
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
        // Positions at or past the item count keep the empty rect set above.
        if (pos < state.getItemCount()) {
            synchronized (this.state) {
                updateState(this.state, dataAdapter, pos);
                // Stroke width is truncated to whole pixels, so 1.5f reserves 1 pixel. The bottom
                // gap serves both the bottom line and the section bar.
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
     * Rebuilds output for the row at pos; the caller must hold the lock when output is the shared
     * state. Neighbours come from getItem(pos ± 1), and a null neighbour is treated as the list
     * edge. A mode ordinal other than 0 or 1 leaves output as it was.
     */
    public final void updateState(LineFlags output, ItemDataAdapter adapter, int pos) {
        // the mode picks which set of divider rules applies
        switch (FilterType.ordinal(mode)) {
            // Rule set 0: each ordinary row gets exactly one of a bottom line or a section bar. A
            // row followed by another ordinary row gets the bar. A row followed by LAYOUT_SPACE,
            // or at the end of the list, gets the full-width line.
            case 0: {
                output.hasTop = false;
                output.hasBottom = false;
                output.hasSpacer = false;
                RowType type = adapter.getItem(pos).type;
                ClickableRow next = adapter.getItem(pos + 1);
                if (MENU_SECTIONS.containsKey(type)) {
                    if (HEADER_SECTIONS.containsKey(type)) {
                        output.hasBottom = true;
                    }
                } else {
                    if (next == null || MENU_SECTIONS.containsKey(next.type)) {
                        output.hasBottom = true;
                    }
                    if (next != null && !MENU_SECTIONS.containsKey(next.type)) {
                        output.hasSpacer = true;
                    }
                }
                break;
            }
            // Rule set 1: ordinary rows get nothing. A SECTION_BASIC row gets a bottom line, plus
            // a top line when a row exists before it. LAYOUT_SPACE_LARGE gets only a top line.
            case 1: {
                output.hasTop = false;
                output.hasBottom = false;
                output.hasSpacer = false;
                RowType type = adapter.getItem(pos).type;
                ClickableRow prev = adapter.getItem(pos - 1);
                if (MENU_SECTIONS.containsKey(type)) {
                    if (type == RowType.SECTION_BASIC) {
                        output.hasBottom = true;
                        if (prev != null) {
                            output.hasTop = true;
                        }
                    }
                    if (type == RowType.LAYOUT_SPACE_LARGE) {
                        output.hasTop = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Walks only the attached children, recomputing each row's flags and drawing them at once
     * while holding the lock.
     */
    public final void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State parentState) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof ItemDataAdapter)) {
            return;
        }
        ItemDataAdapter dataAdapter = (ItemDataAdapter) adapter;
        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View child = parent.getChildAt(i);
            int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            // Children whose layout position is past the current item count are skipped.
            if (pos >= parentState.getItemCount()) continue;
            synchronized (this.state) {
                updateState(this.state, dataAdapter, pos);
                drawItem(c, parent, child, this.state);
            }
        }
    }

    public final void drawItem(Canvas c, RecyclerView parent, View child, LineFlags state) {
        // Lines are centred half a stroke below the edge. With a 2-pixel stroke and a bottom edge
        // at 100, the line covers 100 to 102, which is the gap reserved by getItemOffsets.
        float halfStroke = linePaint.getStrokeWidth() / 2.0f;
        // Child alpha is copied into both paints so the dividers fade with their row; alpha 0.5
        // gives 127.
        int alpha = (int) (child.getAlpha() * 255.0f);
        spacerPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        if (state.hasTop) {
            float y = child.getTop() + child.getTranslationY() + halfStroke;
            c.drawLine((float) parent.getLeft(), y, (float) parent.getRight(), y, linePaint);
        }
        if (state.hasBottom) {
            float y = child.getBottom() + child.getTranslationY() + halfStroke;
            c.drawLine((float) parent.getLeft(), y, (float) parent.getRight(), y, linePaint);
        }
        if (state.hasSpacer) {
            // The bar spans the child's width for one stroke below it. The inset line is then
            // drawn over the same band, so the bar colour shows only to the left of inset.
            float top = child.getBottom() + child.getTranslationY();
            float bottom = top + spacerPaint.getStrokeWidth();
            c.drawRect(child.getLeft(), top, child.getRight(), bottom, spacerPaint);

            float y = child.getBottom() + child.getTranslationY() + halfStroke;
            float rx = (float) parent.getRight();
            c.drawLine(inset, y, rx, y, linePaint);
        }
    }
}

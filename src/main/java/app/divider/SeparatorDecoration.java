/*
 * Draws one full-width line under each RecyclerView row that has a following row in an
 * ItemDataAdapter, and reserves a matching bottom gap for it. getItemOffsets and drawDividers each
 * ask the adapter for the row at pos + 1 and treat a non-null result as a next row, so the last
 * row gets neither gap nor line. Both write to one shared DividerState under a lock on it.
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

import app.rows.ClickableRow;
import app.sections.ItemDataAdapter;


public final class SeparatorDecoration extends RecyclerView.ItemDecoration {
    public final Paint dividerPaint;
    public final Paint shadowPaint;

    /**
     * Scratch holder for the hasNext result, reused across rows and guarded by synchronizing on
     * it.
     */
    public final DividerState state = new DividerState();

    public SeparatorDecoration(Context c) {
        state.hasNext = false;
        float width = c.getResources().getDimension(R.dimen.divider_height);

        this.dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(c, R.color.row_separator));
        dividerPaint.setStrokeWidth(width);

        this.shadowPaint = new Paint();
        shadowPaint.setStrokeWidth(width);
        shadowPaint.setColor(ContextCompat.getColor(c, R.color.om_black));
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first, so rows at or beyond state.getItemCount(), and any other adapter, get no offset.
        outRect.setEmpty();
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof ItemDataAdapter)) {
            return;
        }
        ItemDataAdapter dataAdapter = (ItemDataAdapter) adapter;
        if (pos < state.getItemCount()) {
            synchronized (this.state) {
                // Reset before each lookup so a previous row's result never carries over.
                this.state.hasNext = false;
                ClickableRow next = dataAdapter.getItem(pos + 1);
                if (next != null) {
                    this.state.hasNext = true;
                }
                // Stroke width is truncated to whole pixels, so 1.5f reserves 1 pixel below the
                // row.
                int thickness = (int) dividerPaint.getStrokeWidth();
                outRect.set(0, 0, 0, this.state.hasNext ? thickness : 0);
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
     * Repeats the next-row check for each attached child instead of reading back the offset, then
     * draws at the bottom edge.
     */
    public final void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof ItemDataAdapter)) {
            return;
        }
        ItemDataAdapter dataAdapter = (ItemDataAdapter) adapter;
        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View child = parent.getChildAt(i);
            int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            // Children laid out past the current item count are skipped.
            if (pos >= state.getItemCount()) continue;
            synchronized (this.state) {
                this.state.hasNext = false;
                ClickableRow next = dataAdapter.getItem(pos + 1);
                if (next != null) {
                    this.state.hasNext = true;
                }
                float halfStroke = dividerPaint.getStrokeWidth() / 2.0f;
                // Child alpha is scaled to 0–255 so a fading row fades its divider too.
                int alpha = (int) (child.getAlpha() * 255.0f);
                shadowPaint.setAlpha(alpha);
                dividerPaint.setAlpha(alpha);
                if (this.state.hasNext) {
                    // Half a stroke below the bottom edge plus translation, so a 2-pixel stroke
                    // with a bottom edge at 50 fills 50 to 52, the reserved gap.
                    float y = (float) child.getBottom() + child.getTranslationY() + halfStroke;
                    float lx = (float) parent.getLeft();
                    float rx = (float) parent.getRight();
                    c.drawLine(lx, y, rx, y, dividerPaint);
                }
            }
        }
    }
}

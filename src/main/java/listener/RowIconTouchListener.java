package listener;

import android.view.MotionEvent;
import android.view.View;

import app.rows.ToggleRow;
import app.rowtype.HistoryViewHolder;

/**
 * Touches on a row's status icon act as touches on the row itself, so tapping the icon clicks the
 * row.
 */
public final class RowIconTouchListener implements View.OnTouchListener {
    public final HistoryViewHolder holder;
    public final ToggleRow row;

    public RowIconTouchListener(HistoryViewHolder holder, ToggleRow row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return holder.itemView.onTouchEvent(event);
    }
}

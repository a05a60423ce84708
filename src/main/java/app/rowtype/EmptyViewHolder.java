/*
 * Holder for rows that have a view type but show nothing dynamic. bind still dispatches on the
 * type given to the constructor (3, 2, 1 or 0) to a per-type method, and each of these is empty.
 * Any other type does nothing, so the inflated layout is shown as it is.
 */
package app.rowtype;

import android.content.Context;
import android.view.View;

import app.rows.ClickableRow;

public final class EmptyViewHolder extends BaseViewHolder {
    public final int viewType;

    @Override
    public final void bind(Context context, ClickableRow clickableRow) {
        // The dispatch uses only the stored viewType. The row's class is never checked here.
        switch (viewType) {
            case 3:
                bindTitle(context, clickableRow);
                break;
            case 2:
                bindSubtitle(context, clickableRow);
                break;
            case 1:
                bindAction(context, clickableRow);
                break;
            case 0:
                bindDetail(context, clickableRow);
                break;
            default:
                break;
        }
    }

    private void bindTitle(Context context, ClickableRow clickableRow) {}

    private void bindSubtitle(Context context, ClickableRow clickableRow) {}

    private void bindAction(Context context, ClickableRow clickableRow) {}

    private void bindDetail(Context context, ClickableRow clickableRow) {}

    public EmptyViewHolder(View v, int viewType) {
        super(v);
        this.viewType = viewType;
    }
}

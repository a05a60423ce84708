/*
 * Clickable row in an icon sheet. It holds its ActionSheetDialog and its item position, reports
 * the SheetItem at that position to the dialog's listener when one is set, and then dismisses the
 * dialog.
 */
package app.sheet;

import android.view.View;

import java.util.ArrayList;

import app.rowtype.RowType;
import app.rows.BaseTextRow;
import app.rows.ClickableRow;

public final class RowActionIconItem extends BaseTextRow {

    public final ActionSheetDialog dialog;
    public final int row;
    /**
     * Icon value taken from the dialog's ICONS list at this row's position; it is set after
     * construction.
     */
    public int iconRes;

    public RowActionIconItem(final ActionSheetDialog dialog, final int row) {
        super(RowType.ROW_ACTION_ICON_SHEET);
        this.dialog = dialog;
        this.row = row;
    }

    @Override
    public final void onRowClick(final ClickableRow clickableRow, final View view) {
        final ActionSheetDialog dialog = this.dialog;
        if (dialog.listener != null) {
            final ArrayList items = dialog.getItems();
            // Looks the item up again through getItems() by position instead of holding a
            // reference to it.
            dialog.listener.onActionSelected(dialog, (SheetItem) items.get(row));
        }
        // Dismisses whether or not a listener was set; the state-loss variant still works after
        // the host has saved its state.
        dialog.dismissAllowingStateLoss();
    }
}

/*
 * Clickable row in a text sheet. When a listener is set, a click reports the SheetItem at the
 * stored position to the dialog's listener and logs an analytics event for the three export codes;
 * in every case it then dismisses the dialog.
 */
package app.sheet;

import android.view.View;

import com.epson.spectrometer.AppApplication;

import java.util.ArrayList;

import app.rowtype.RowType;
import app.rows.BaseTextRow;
import app.rows.ClickableRow;

public final class RowActionItem extends BaseTextRow {

    public final ActionSheetDialog dialog;
    public final int row;

    public RowActionItem(final ActionSheetDialog dialog, final int row) {
        super(RowType.ROW_ACTION_SHEET);
        this.dialog = dialog;
        this.row = row;
    }

    @Override
    public final void onRowClick(final ClickableRow clickableRow, final View view) {
        final ActionSheetDialog dialog = this.dialog;
        if (dialog.listener != null) {
            final ArrayList items = dialog.getItems();
            // The listener runs before any event is logged, so logging happens only after it
            // returns normally.
            dialog.listener.onActionSelected(dialog, (SheetItem) items.get(row));
            // Codes 21, 22 and 23 are EXPORT_TYPE_CSV, EXPORT_TYPE_ACB and EXPORT_TYPE_ACO in
            // SheetItemType; for example, an item with type 22 logs only the acb event.
            if (((SheetItem) items.get(row)).type == 21) {
                AppApplication.deviceCallback.logEvent("history_colorimetry_export_csv");
            }
            if (((SheetItem) items.get(row)).type == 22) {
                AppApplication.deviceCallback.logEvent("history_colorimetry_export_acb");
            }
            if (((SheetItem) items.get(row)).type == 23) {
                AppApplication.deviceCallback.logEvent("history_colorimetry_export_aco");
            }
        }
        // Runs even without a listener, so a tap always closes the sheet.
        dialog.dismissAllowingStateLoss();
    }
}

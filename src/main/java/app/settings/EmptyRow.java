/*
 * A basic row whose click does nothing, used for display-only entries such as the OS version.
 */
package app.settings;

import android.view.View;

import app.rows.ClickableRow;
import app.rows.ToggleRow;

import app.rowtype.RowType;

public final class EmptyRow extends ToggleRow {

    public EmptyRow(RowType type) {
        super(type);
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
    }
}

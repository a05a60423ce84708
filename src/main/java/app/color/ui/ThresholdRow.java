/*
 * A row for editing the limit value of the current standard group. A click opens a decimal input
 * dialog (request 257) prefilled with the stored threshold, but only when the group is not empty
 * and its id is not a key in the map; otherwise the unregistered-sample message is shown.
 */
package app.color.ui;

import android.view.View;

import app.dialog.DecimalInput;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import com.epson.spectrometer.R;

import java.util.HashMap;

public final class ThresholdRow extends ToggleRow {
    public final StandardGroupFragment host;
    public final HashMap map;
    /**
     * Fixed at construction, so the dialog always starts from the value the row was built with.
     */
    public final double threshold;

    public ThresholdRow(StandardGroupFragment host2, HashMap map2, double threshold2) {
        super(RowType.ROW_BASIC);
        this.host = host2;
        this.map = map2;
        this.threshold = threshold2;
    }

    @Override
    public final void onRowClick(ClickableRow clickedRow, View view) {
        if (!this.host.standardGroup.isEmpty() && !this.map.containsKey(this.host.standardGroup.id)) {
            StandardGroupFragment standardGroupFragment = this.host;
            standardGroupFragment.showDialog(standardGroupFragment.getString(R.string.popup_set_limit_value), this.host.getString(R.string.Common_ButtonTitle_OK), 257, new DecimalInput(this.threshold));
        } else {
            StandardGroupFragment.showNameDialog(this.host, this.host.getString(R.string.toast_msg_unregist_std_sample));
        }
    }
}

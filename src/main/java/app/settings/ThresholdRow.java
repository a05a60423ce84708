/*
 * A row that opens a decimal input dialog for the threshold setting. The dialog is prefilled with
 * the threshold the row was built with and reports to the color settings fragment under request
 * code 256.
 */
package app.settings;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.epson.spectrometer.R;

import app.dialog.DecimalInput;
import app.dialog.InputDialogFragment;

import app.rows.ClickableRow;
import app.rows.ToggleRow;

import app.rowtype.RowType;

public final class ThresholdRow extends ToggleRow {
    public final ColorSettingsFragment fragment;
    /**
     * The field is final, so the dialog always shows the value from construction; a changed
     * threshold appears only in a newly built row.
     */
    public final double threshold;

    public ThresholdRow(ColorSettingsFragment fragment, double threshold) {
        super(RowType.ROW_BASIC);
        this.fragment = fragment;
        this.threshold = threshold;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        String title = fragment.getString(R.string.setting_title_threshold);
        String message = fragment.getString(R.string.msg_input_number);
        DialogFragment dialogFragment = InputDialogFragment.newInstance(fragment, 256,
                title, message, new DecimalInput(threshold));
        dialogFragment.show(fragment.getParentFragmentManager(), dialogFragment.getClass().getSimpleName());
    }
}

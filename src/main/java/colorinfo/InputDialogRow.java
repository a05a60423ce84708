/*
 * Builds a detail row that opens a text-input dialog for either the color name or the note of the
 * ColorDetailFragment it belongs to. On a tap it debounces, opens the dialog with the row's
 * current summary as the starting text, and schedules the activity layout to be hidden. The
 * dialog's request code tells ColorDetailFragment.onPositive which row to update.
 */
package colorinfo;

import android.view.View;

import app.color.ui.InputLengthRow;
import app.dialog.InputDialogFragment;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.rowtype.RowType;
import app.util2.CommonUtils;

public final class InputDialogRow extends ToggleRow {
    public final String dialogTitle;
    public final ColorDetailFragment fragment;
    /**
     * 0 selects the name dialog and any other value selects the note dialog.
     */
    public final int type5;

    public InputDialogRow(ColorDetailFragment fragment, String title, int type5) {
        super(RowType.ROW_BASIC);
        this.type5 = type5;
        this.fragment = fragment;
        this.dialogTitle = title;
    }

    @Override
    public final void onRowClick(ClickableRow row, View v) {
        switch (type5) {
            case 0: {
                ColorDetailFragment colorDetailFragment = this.fragment;
                colorDetailFragment.getClass();
                // ignore taps that follow the previous one within 250 ms
                long l = System.currentTimeMillis();
                boolean bl = l > CommonUtils.timestamp + 250L;
                // The shared timestamp is updated even when a tap is rejected, so steady rapid
                // tapping keeps being ignored. For example, taps at 1000, 1200 and 1400 ms open
                // only the first dialog, because 1200 ≤ 1250 and 1400 ≤ 1450.
                CommonUtils.timestamp = l;
                if (!bl) return;
                InputLengthRow inputLengthRow = (InputLengthRow)new InputLengthRow(this.summary, 1);
                // Request code 4 tells onPositive to treat the result as the color name.
                InputDialogFragment dialogFragment = InputDialogFragment.newInstance(colorDetailFragment, 4, this.dialogTitle, null, inputLengthRow);
                dialogFragment.show(colorDetailFragment.getParentFragmentManager(), "colorname");
                ColorDetailFragment.bindToActivityLayout(colorDetailFragment, colorDetailFragment.getParentFragment());
                // 8 is View.GONE. The shared layout is hidden 100 ms after the dialog opens, and
                // the dialog's close callbacks show it again.
                ColorDetailFragment.setVisibilityDelayed(8, 100L);
                return;
            }
            default: 
        }
        // Every non-zero type falls through the switch to this note path.
        ColorDetailFragment colorDetailFragment = this.fragment;
        colorDetailFragment.getClass();
        long l = System.currentTimeMillis();
        boolean bl = l > CommonUtils.timestamp + 250L;
        CommonUtils.timestamp = l;
        if (!bl) return;
        InputLengthRow inputLengthRow = (InputLengthRow)new InputLengthRow(this.summary, 1 << 1);
        // Request code 1 tells onPositive to treat the result as the note.
        InputDialogFragment dialogFragment = InputDialogFragment.newInstance(colorDetailFragment, 1, this.dialogTitle, null, inputLengthRow);
        dialogFragment.show(colorDetailFragment.getParentFragmentManager(), "comment");
        ColorDetailFragment.bindToActivityLayout(colorDetailFragment, colorDetailFragment.getParentFragment());
        ColorDetailFragment.setVisibilityDelayed(8, 100L);
    }
}

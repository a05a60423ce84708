/*
 * A footer row that lets the user rename the connected device. A click opens a text input dialog
 * prefilled with the controller's current device name and targeted at the settings fragment.
 */
package app.settings;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.epson.spectrometer.R;

import app.device.cache.DeviceController;

import app.dialog.AsciiInput;
import app.dialog.InputDialogFragment;

import app.rows.ClickableRow;
import app.rows.ListRow;

import app.rowtype.RowType;

public final class SectionFooterRow extends ListRow {
    public final SettingsFragment fragment;
    public final DeviceController controller;

    public SectionFooterRow(SettingsFragment fragment, String title, DeviceController controller) {
        super(RowType.SECTION_BASIC_FOOTER, title);
        this.fragment = fragment;
        this.controller = controller;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        String title = fragment.getString(R.string.setting_category_name);
        String message = fragment.getString(R.string.input_instruct_for_name);
        String current = this.controller.getDeviceName();
        AsciiInput input = new AsciiInput();
        input.setValue(current);

        // SettingsFragment.onPositive treats request code 256 as a device-name result: it writes
        // the typed value into the device settings and sends them.
        DialogFragment dialog = InputDialogFragment.newInstance(fragment, 256, title, message, input);
        dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
    }
}

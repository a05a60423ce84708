/*
 * Handles rows on the color settings screen, choosing behavior by the kind code given at
 * construction. Kinds 0 and 2 respond to clicks by storing a copy of the current CMYK or RGB
 * profile on the fragment and opening a profile editor. Kind 1 responds to toggling by saving the
 * screen-sleep preference. Any other kind ignores both events.
 */
package app.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;

import app.color.ui.ColorModel;
import app.color.ui.ColorProfileSettingsFragment;
import app.color.ui.PaletteViewMode;

import app.dialog.SimpleDialog;

import app.core.AppContext;

import app.rows.ClickableRow;
import app.rows.ToggleRow;

import app.rowtype.RowType;

public final class ModeActionRow extends ToggleRow {
    public final int kind;
    public final ColorSettingsFragment fragment;

    public ModeActionRow(ColorSettingsFragment fragment, int kind) {
        super(RowType.ROW_BASIC);

        this.kind = kind;
        // Every kind, including unknown ones, stores the fragment, so the field is always
        // assigned.
        switch (kind) {
            case 1:
            case 2:
            default:
                this.fragment = fragment;
                break;
        }
    }

    @Override
    public void onRowClick(ClickableRow clickableRow, View view) {

        switch (this.kind) {
            case 0: {
                // The pending profile is set before the fragment is replaced, so it is already in
                // place when the editor starts.
                fragment.pendingCmykProfile = AppContext.getInstance().cmykProfile.copy();
                fragment.replaceFragment(ColorProfileSettingsFragment.newInstance(ColorModel.CMYK, PaletteViewMode.BASIC, null, true));
                break;
            }
            case 2: {
                fragment.pendingRgbProfile = AppContext.getInstance().rgbProfile.copy();
                fragment.replaceFragment(ColorProfileSettingsFragment.newInstance(ColorModel.RGB, PaletteViewMode.BASIC, null, true));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onToggled(ToggleRow toggleRow, boolean checked) {

        switch (this.kind) {
            case 1: {
                SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this.fragment.getAppContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("disabling_sleep", checked);
                // commit writes synchronously, so updateKeepScreenOn and the read-back below see
                // the new value.
                editor.commit();
                ((BaseActivity)this.fragment.getActivity()).updateKeepScreenOn();
                // Reads the stored value back rather than using checked, and shows an OK-only
                // notice dialog with request code 1280 only when sleep disabling is now on.
                if (preferences.getBoolean("disabling_sleep", false)) {
                    String message = fragment.getString(R.string.notify_varify_settings);
                    SimpleDialog simpleDialog = SimpleDialog.newInstance(this.fragment, 1280, null, message);
                    simpleDialog.setPositiveTitle(fragment.getString(R.string.ok));
                    simpleDialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }

    }
}

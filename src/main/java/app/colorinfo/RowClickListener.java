package app.colorinfo;

import androidx.fragment.app.DialogFragment;

import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.AppContext;
import app.dialog.InputAlertDialog;
import app.dialog.ShortTextInput;
import app.dialog.SimpleDialog;
import app.rows.ToggleRow;
import app.rowtype.SwatchActionListener;
import app.sections.SectionAdapter;
import app.settings.ColorSettingsFragment;

/**
 * Swipe actions of the preset rows of the colour settings (kind 14): selecting a row asks for a
 * new name (InputAlertDialog, request 769), removing it asks to confirm the delete (request 768).
 * The row position is kept in the fragment, which applies the dialog result.
 */
public final class RowClickListener implements SwatchActionListener {
    public final int kind;
    public final Object owner;
    public final Object adapter;

    public RowClickListener(int kind, Object owner, Object adapter) {
        this.kind = kind;
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onSwatchSelected(int position) {
        ColorSettingsFragment fragment = (ColorSettingsFragment) this.owner;
        fragment.setPresetPosition(position);
        String currentName = ((ToggleRow) ((SectionAdapter) this.adapter).getItem(position)).title;
        ShortTextInput input = new ShortTextInput(currentName);
        // Another preset's name is refused; keeping the current name passes.
        ArrayList<String> names = new ArrayList<>(Arrays.asList(AppContext.getPresetNames()));
        names.remove(currentName);
        input.forbiddenValues = names.toArray(new String[0]);
        DialogFragment dialog = InputAlertDialog.newInstance(fragment, fragment.getString(R.string.preset_rename_message), input);
        dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onSwatchRemoved(int position) {
        ColorSettingsFragment fragment = (ColorSettingsFragment) this.owner;
        fragment.setPresetPosition(position);
        SimpleDialog dialog = SimpleDialog.newInstance(fragment, 768, "", fragment.getString(R.string.preset_delete_confirm));
        dialog.setPositiveTitle(fragment.getString(R.string.ok));
        dialog.setNegativeTitle(fragment.getString(R.string.cancel));
        dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
    }
}

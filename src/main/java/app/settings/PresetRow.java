/*
 * A switch row for one named preset. A click asks AppContext to select the preset by name, and the
 * fragment refreshes its list only when that call returns true.
 */
package app.settings;

import android.view.View;

import app.core.AppContext;

import app.rows.ClickableRow;
import app.rows.SwitchRow;

import app.rowtype.RowType;

public final class PresetRow extends SwitchRow {
    public final ColorSettingsFragment fragment;
    public final AppContext presets;
    public final String presetName;
    /** Position of the preset among the presets. */
    public int index;

    public PresetRow(ColorSettingsFragment fragment, AppContext presets, String name) {
        super(RowType.ROW_PRESET);
        this.fragment = fragment;
        this.presets = presets;
        this.presetName = name;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        if (this.presets.selectPreset(this.presetName)) {
            fragment.refreshList();
        }
    }
}

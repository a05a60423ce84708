/*
 * A switch row in the profile settings list. A tap registers the choice's id as the owner's CMM
 * profile, refreshes AppContext and then rebuilds the owner's list. The list is rebuilt only after
 * both the registration and the refresh have run.
 */
package app.color.ui;

import android.view.View;

import app.core.AppContext;
import app.presets.ChoiceItem;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.SwitchRow;

/**
 * Switch-style item in the profile settings list. Tapping applies the item's
 * choice and refreshes the list.
 */
public final class PaletteSectionAction extends SwitchRow {

    public final ColorProfileSettingsFragment owner;
    public final ChoiceItem paletteItem;

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        ColorProfileSettingsFragment registry = owner;
        registry.getProfileStore().registerCmmProfile(paletteItem.id);
        AppContext.getInstance().refresh();
        registry.refreshList();
    }

    public PaletteSectionAction(ColorProfileSettingsFragment owner, RowType type, ChoiceItem paletteItem) {
        super(type);
        this.owner = owner;
        this.paletteItem = paletteItem;
    }
}

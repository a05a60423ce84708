/*
 * A toggle row in the profile settings list with the same tap behavior as PaletteSectionAction. A
 * tap registers the choice's id as the CMM profile, refreshes AppContext and then rebuilds the
 * owner's list.
 */
package app.color.ui;

import android.view.View;

import app.core.AppContext;
import app.presets.ChoiceItem;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ToggleRow;

/**
 * Selectable item in the profile settings list. Tapping applies the item's
 * choice and refreshes the list.
 */
public final class PaletteSectionItem extends ToggleRow {

    public final ColorProfileSettingsFragment owner;
    public final ChoiceItem paletteItem;
    /**
     * This class never reads selected or iconVisible; both are public for other code to set or
     * read, and a tap changes neither.
     */
    public boolean selected = false;
    public boolean iconVisible;

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        ColorProfileSettingsFragment fragment = owner;
        fragment.getProfileStore().registerCmmProfile(paletteItem.id);
        AppContext.getInstance().refresh();
        fragment.refreshList();
    }

    public PaletteSectionItem(ColorProfileSettingsFragment owner, RowType type, ChoiceItem paletteItem) {
        super(type);
        this.owner = owner;
        this.paletteItem = paletteItem;
    }
}

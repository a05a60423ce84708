/*
 * Represents one menu row tied to a MenuEntry in SettingsDialogFragment. A click or toggle first
 * stores the entry as the dialog's selectedPage and then reports a result. The dialog's receiver
 * therefore sees which entry acted.
 */
package app.dialog;

import android.view.View;

import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.MenuEntry;
import app.rows.ToggleRow;

public final class SettingsMenuItem extends ToggleRow
{
    public final SettingsDialogFragment dialog;

    public final MenuEntry entry;

    public final MenuEntry defaultType;

    public SettingsMenuItem(SettingsDialogFragment dialog, MenuEntry defaultType, MenuEntry entry)
    {
        super(RowType.ROW_MENU);
        this.dialog = dialog;
        this.entry = entry;
        this.defaultType = defaultType;
    }

    @Override
    public final void onRowClick(ClickableRow item, View view)
    {
        dialog.selectedPage = entry;
        // USAGE_STATUS sends its result only through onToggled, so a click on its row sends
        // nothing.
        if (entry != MenuEntry.USAGE_STATUS)
            dialog.notifyPositive();
    }

    public final void onToggled(ToggleRow item, boolean value)
    {
        dialog.selectedPage = entry;
        // A toggle switched on reports positive, and one switched off reports negative.
        if (value)
            dialog.notifyPositive();
        else
            dialog.notifyNegative();
    }
}

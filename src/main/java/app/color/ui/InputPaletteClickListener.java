/*
 * Click handler for one palette slot row of a LayoutSettingsFragment: a tap opens the library
 * input screen with an INPUT_PALETTE_SLOT ScreenState carrying the slot index, launched through
 * the owner's resultLauncher.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.elraren.ScreenType;
import app.elraren.ScreenState;
import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import com.epson.spectrometer.activity.InputFromLibraryActivity;

public final class InputPaletteClickListener extends ColorGroupRow {
    /**
     * The owner and the slot are fixed at construction, so each slot row needs its own listener.
     */
    public InputPaletteClickListener(LayoutSettingsFragment owner, int slotIndex) {
        super(null, null, null, 3);
        this.owner = owner;
        this.slotIndex = slotIndex;
    }

    @Override
    public final void onRowClick(ClickableRow unused, View view) {
        LayoutSettingsFragment owner = this.owner;
        Context context = owner.getAppContext();
        ScreenState edit = new ScreenState(ScreenType.INPUT_PALETTE_SLOT);
        edit.index = this.slotIndex;
        Intent intent = InputFromLibraryActivity.newIntent(context, edit);
        owner.resultLauncher.launch(intent);
    }

    public final LayoutSettingsFragment owner;

    public final int slotIndex;
}

/*
 * A tappable row in the group registration list. On a tap it checks the 80-color limit, then
 * either asks for confirmation or adds its target color straight through the owning
 * StandardGroupRegistFragment.
 */
package app.color.ui;

import android.view.View;

import app.colorimetry.ColorInfo;
import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import com.epson.spectrometer.R;

import java.util.ArrayList;

public final class ColorSwatchItem extends ColorGroupRow {

    public final ColorInfo color;
    public final StandardGroupRegistFragment fragment;
    public final boolean confirmWithDialog;

    public ColorSwatchItem(StandardGroupRegistFragment owner, String title, String summary, ColorInfo color, ColorInfo targetColor, boolean confirmWithDialog) {
        super(title, summary, color, 1);
        fragment = owner;
        // The row displays the color passed to super, but clicks act on targetColor.
        this.color = targetColor;
        this.confirmWithDialog = confirmWithDialog;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        final StandardGroupRegistFragment fragment = this.fragment;
        final ArrayList saveColorList = fragment.saveColorList;
        final ColorInfo target = color;
        if (saveColorList == null) {
            // With no save list, a target already holding 80 or more colors is rejected: 79 passes
            // and 80 fails.
            final int colorCount = target.countColors();
            if (colorCount >= 80) {
                fragment.showErrorDialog();
                return;
            }
        }
        if (fragment.saveColorList != null) {
            final int listColorCount = target.countColors();
            final int saveColorCount = fragment.saveColorList.size();
            // With a save list the sum must stay within 80: 30 saved plus 50 gives 80 and passes,
            // while 30 plus 51 fails.
            if (saveColorCount + listColorCount > 80) {
                fragment.showErrorDialog();
                return;
            }
        }
        if (target.isFavorite() || confirmWithDialog) {
            // Request code 1024 carries the target to the fragment's onPositive, which saves it
            // only after the user confirms.
            fragment.showMessageDialog("", fragment.getString(R.string.msg_sipf_confirm_replace), 1024, target);
        } else {
            fragment.addColorToGroup(target);
        }
    }
}

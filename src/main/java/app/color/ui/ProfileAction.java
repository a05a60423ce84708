/*
 * A clickable colour-group row that, when tapped, hands its stored payload to one of several
 * screens chosen by the position value given at construction. The constructor passes title,
 * description and palette to ColorGroupRow with a fixed 1 and keeps the fragment and payload for
 * onRowClick. onRowClick casts both the fragment and the payload without checks, so each must have
 * the type that matches type2. Only the NorteRaFragment branch can stop with a message; the others
 * open a screen or do nothing.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.PaletteGroup;
import app.dialog.ProgressDialog;
import app.dialog.SimpleDialog;
import app.alnebex.PaletteListFragment;
import app.alnebex.PortPaletteFragment;
import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import app.ui3.HistoryFragment;

import com.epson.spectrometer.activity.PortPaletteActivity;
import com.epson.spectrometer.activity.StandardGroupHistoryActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProfileAction extends ColorGroupRow {
    public final BaseFragment target;
    public final Serializable data;
    /**
     * Chooses the screen a click opens; the constructor stores its position argument here.
     */
    public final int type2;

    public ProfileAction(BaseFragment fragment, String title, String description, ColorInfo info, Serializable data, int position) {
        super(title, description, info, 1);
        this.type2 = position;
        this.target = fragment;
        this.data = data;
    }

    @Override
    public void onRowClick(ClickableRow row, View view) {
        Serializable data = this.data;
        BaseFragment target = this.target;
        // 0: NorteRaFragment with ColorInfo; 1: PortPaletteFragment with ColorInfo; 2:
        // PaletteListFragment with ColorInfo; any other value: HistoryFragment with PaletteGroup.
        switch (this.type2) {
            case 0:
                NorteRaFragment fragment = (NorteRaFragment)target;
                fragment.getClass();
                ColorInfo palette = (ColorInfo)data;
                // The loop stops at the first colour with a category, so hasCategory ends true
                // exactly when any colour has one; e.g. categories null, "A", null stop at index
                // 1. A null or empty colour list leaves it false.
                boolean hasCategory = false;
                ColorEntry[] terminalColors = palette.loadColors();
                if (terminalColors != null && terminalColors.length > 0) {
                    for (int i = 0; i < terminalColors.length; i++) {
                        if (terminalColors[i].category != null) {
                            hasCategory = true;
                        } else {
                            hasCategory = false;
                        }
                        if (hasCategory) {
                            break;
                        }
                    }
                }
                if (hasCategory) {
                    // With no listener and code 0, this dialog only shows its message and closes;
                    // nothing is sent.
                    SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820811));
                    dialog.setPositiveTitle(fragment.getString(2131820653));
                    dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                } else {
                    // Request code 33 must match the code NorteRaFragment checks in onPositive
                    // and onNegative.
                    ProgressDialog progress = ProgressDialog.newInstance(fragment, 33);
                    // The palette is handed to the progress dialog, from whose arguments
                    // NorteRaFragment reads a ColorInfo back once the dialog answers.
                    progress.applyPalette(palette);
                    progress.setProgressVisible(true);
                    progress.setCancelable(false);
                    // "indicator" is the tag NorteRaFragment.onResume looks up before it adds its
                    // own dialog.
                    progress.show(fragment.getParentFragmentManager(), "indicator");
                }
                return;
            case 1:
                ColorInfo palette2 = (ColorInfo)data;
                int sortIndex = palette2.sortIndex;
                PortPaletteFragment fragment2 = (PortPaletteFragment)target;
                // The detail screen opens only when the view model reports the palette's sortIndex
                // as not available; otherwise the click does nothing.
                if (!fragment2.viewModel.isIdAvailable(sortIndex)) {
                    ScreenState state = new ScreenState(ScreenType.PORT_SYNC_DETAIL_COLOR_PALETTE);
                    Context context = fragment2.getContext();
                    int defaultValue = PortPaletteActivity.DEFAULT_VALUE;
                    Intent intent = new Intent(context, PortPaletteActivity.class);
                    intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", state);
                    intent.putExtra("BundleKey.COLOR_PALETTE", palette2);
                    // Launched through the fragment's own launcher, so any result returns to
                    // PortPaletteFragment rather than to this row.
                    fragment2.portPaletteLauncher.launch(intent);
                }
                return;
            case 2:
                ArrayList directEditModes = PaletteListFragment.directEditModes;
                ((PaletteListFragment)target).openColorPalette((ColorInfo)data);
                return;

            default:
                HistoryFragment fragment3 = (HistoryFragment)target;
                Context context2 = fragment3.getAppContext();
                int defaultValue2 = StandardGroupHistoryActivity.DEFAULT_VALUE;
                Intent intent2 = new Intent(context2, StandardGroupHistoryActivity.class);
                intent2.putExtra("StandardGroupHistoryActivity.BundleKey.STANDARD_COLOR_GROUP", (PaletteGroup)data);
                // startActivity is used, so no result comes back from the history screen.
                fragment3.startActivity(intent2);
                return;
        }
    }
}

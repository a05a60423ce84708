/*
 * Runs one refresh step on a StandardGroupDetailEditFragment, with the mode given at construction
 * choosing the step. Mode 0 refreshes the list, mode 1 reloads the palette and rebinds the
 * caption, and any other mode updates the toolbar.
 */
package app.color.ui;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorPaletteCaption;

import app.colordb.ColorDatabase;
import app.colorimetry.ColorInfo;

public final class PaletteRefreshTask implements Runnable {
    public final int mode;
    public final StandardGroupDetailEditFragment target;

    public PaletteRefreshTask(StandardGroupDetailEditFragment fragment, int mode) {
        this.mode = mode;
        this.target = fragment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        StandardGroupDetailEditFragment fragment = this.target;
        switch (mode) {
            case 0:
                fragment.refreshList();
                return;
            case 1:
                {
                    // Searches with an empty string and swaps in the entry that shares the current
                    // palette's id. If the search returns null or nothing matches, the old palette
                    // is bound again.
                    ColorInfo[] palettes = ColorDatabase.findPalettes("");
                    if (palettes != null) {
                        for (ColorInfo colorInfo : palettes) {
                            if (colorInfo.id == fragment.colorPalette.id) {
                                fragment.colorPalette = colorInfo;
                            }
                        }
                    }
                    ((ColorPaletteCaption) fragment.findViewById2(R.id.view_caption)).bind(fragment.colorPalette, false, false);
                    return;
                }
            default:
                fragment.updateToolbar();
                return;
        }
    }
}

/*
 * Click listener for two PaletteFragment2 toolbar buttons chosen by kind: kind 0 opens the
 * fragment's current palette, and any other kind starts a line comparison scan with it. Both do
 * nothing while the fragment has no palette.
 */
package app.color.ui;

import android.view.View;

import com.epson.spectrometer.activity.TopActivity;

import app.elraren.ComparisonController;
import app.colorimetry.ColorInfo;
import app.device.cache.ScanSession;
import app.measure.ComparisonType;

public final class ToolbarClickHandler implements View.OnClickListener {
    public final int kind;
    public final PaletteFragment2 fragment;

    public ToolbarClickHandler(PaletteFragment2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // 打开当前调色板
                PaletteFragment2 fragment = this.fragment;
                ColorInfo palette = fragment.palette;
                if (palette != null) {
                    fragment.openPalette(palette);
                }
                break;

            default:
                // 以当前调色板开始线比较扫描
                fragment = this.fragment;
                palette = fragment.palette;
                if (palette != null) {
                    ComparisonController controller = new ComparisonController(palette, ComparisonType.LineCompareScan);
                    // The controller is stored in the shared ScanSession before TopActivity
                    // starts, so it is already in place when the comparison screen opens.
                    ScanSession.INSTANCE.scanResult = controller;
                    fragment.startActivity(TopActivity.createComparisonIntent(fragment.getAppContext(), ComparisonMode.LINE));
                }
                break;
        }
    }
}

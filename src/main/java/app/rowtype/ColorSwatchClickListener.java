/*
 * Click listener that opens the harmony view for one color of a swatch row. The constructor stores
 * a fragment, a color array and a click type; the row argument is not kept. onClick maps the type
 * to an array index, wraps that color in a new ColorEntry and passes it to the fragment's
 * showHarmonies.
 */
package app.rowtype;

import app.colorimetry.ColorEntry;
import app.rows.ColorRow;
import colorinfo.ColorHarmonicFragment;

import android.view.View;

import colormodel.LabColor;
import colormodel.ColorValue2;

public final class ColorSwatchClickListener implements View.OnClickListener {
    public final int clickType;
    public final ColorHarmonicFragment callback;
    public final ColorValue2[] colors;

    public ColorSwatchClickListener(ColorHarmonicFragment harmonicFragment, ColorRow row, ColorValue2[] colorValues, int type) {
        this.clickType = type;
        this.callback = harmonicFragment;
        this.colors = colorValues;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0, 2, 3 and 5 pick colors[0]. Types 1, 4 and 6 pick colors[1]. Any other type
        // picks colors[2]. The array must be long enough for the index its type selects; type 7,
        // for example, needs at least three entries.
        switch (clickType) {
            case 0:
                ColorHarmonicFragment fragment = this.callback;
                // When the fragment is null, the click does nothing.
                if (fragment != null) {
                    fragment.showHarmonies(new ColorEntry(this.colors[0]));
                    return;
                }
                return;
            case 1:
                ColorHarmonicFragment fragment2 = this.callback;
                if (fragment2 != null) {
                    fragment2.showHarmonies(new ColorEntry(this.colors[1]));
                    return;
                }
                return;
            case 2:
                ColorHarmonicFragment fragment3 = this.callback;
                if (fragment3 != null) {
                    fragment3.showHarmonies(new ColorEntry(this.colors[0]));
                    return;
                }
                return;
            case 3:
                ColorEntry entry = new ColorEntry(this.colors[0]);
                this.callback.showHarmonies(entry);
                return;
            case 4:
                ColorHarmonicFragment fragment5 = this.callback;
                if (fragment5 != null) {
                    fragment5.showHarmonies(new ColorEntry(this.colors[1]));
                    return;
                }
                return;
            case 5:
                ColorHarmonicFragment fragment6 = this.callback;
                if (fragment6 != null) {
                    fragment6.showHarmonies(new ColorEntry(this.colors[0]));
                    return;
                }
                return;
            case 6:
                ColorHarmonicFragment fragment7 = this.callback;
                if (fragment7 != null) {
                    fragment7.showHarmonies(new ColorEntry(this.colors[1]));
                    return;
                }
                return;
            default:
                ColorHarmonicFragment fragment8 = this.callback;
                if (fragment8 != null) {
                    fragment8.showHarmonies(new ColorEntry(this.colors[2]));
                    return;
                }
                return;
        }
    }
}

package seekbar;

import com.epson.spectrometer.view.seekbar.ColorSeekBar;

/**
 * Told when the user drags a ColorSeekBar; progress runs from 0 to 1.
 */
public interface ColorPickerCallbacks {
    void onProgressChanged(ColorSeekBar view, double progress);
}

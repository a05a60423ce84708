/*
 * Abstract seek-bar row holding a DeviceMode preset and a label. The touch start and stop
 * callbacks are final no-ops, so subclasses supply only onProgressChanged.
 */
package app.rows;

import android.widget.SeekBar;

import app.measure.DeviceMode;
import app.rowtype.RowType;

import java.util.HashMap;
import app.measure.ErrorCode;

public abstract class SeekBarRow extends ClickableRow implements SeekBar.OnSeekBarChangeListener {
    /**
     * Maps each DeviceMode (volume) to its Integer position in values().
     */
    public static final HashMap presetIndex = new HashMap();

    public DeviceMode preset;
    public String label;

    // maps each preset to its ordinal position
    static {
        DeviceMode[] presets = DeviceMode.values();
        int i = 0;
        int len = presets.length;

        // i bounds the loop and j indexes it; both step together, so the third constant maps to
        // the boxed Integer 2.
        for(int j = 0; i < len; ++j) {
            DeviceMode preset = presets[j];
            presetIndex.put(preset, j);
            ++i;
        }

    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public SeekBarRow(RowType type) {
        super(type);
    }
}

package app.rows;

import android.widget.SeekBar;

import app.measure.ErrorCode;
import app.rowtype.RowType;

import java.util.HashMap;

/**
 * Slider row; touch start and stop are ignored.
 */
public abstract class SeekBarRow extends ClickableRow implements SeekBar.OnSeekBarChangeListener {
    /**
     * Maps each ErrorCode to its Integer position in values().
     */
    public static final HashMap presetIndex = new HashMap();

    public ErrorCode preset;
    public String label;

    // maps each preset to its ordinal position
    static {
        ErrorCode[] presets = ErrorCode.values();
        int i = 0;
        int len = presets.length;

        // i bounds the loop and j indexes presets; both advance together.
        for(int j = 0; i < len; ++j) {
            ErrorCode preset = presets[j];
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

/*
 * Holds one of two control rows, chosen by the view type passed to the constructor. Type 1 gets a
 * label and a SeekBar with one step per entry of the SeekBarRow preset table. Any other type gets
 * a label and an icon. bind branches on the same stored type: type 0 fills the icon and text from
 * a RowActionIconItem, and every other type fills the slider from a SeekBarRow. The constructor
 * and bind must therefore agree, 1 for the slider and 0 for the icon. The bound SeekBarRow itself
 * becomes the slider's change listener.
 */
package app.rowtype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.epson.spectrometer.R;

import androidx.core.content.ContextCompat;

import app.rows.ClickableRow;
import app.rows.SeekBarRow;

import app.sheet.RowActionIconItem;

public final class ControlViewHolder extends BaseViewHolder {
    /**
     * Holds a SeekBar for view type 1 and an ImageView otherwise. bind casts it back according to
     * viewType.
     */
    public final View controlView;
    public final int viewType;
    public final TextView titleView;

    @Override
    public final void bind(Context context, ClickableRow clickableRow) {
        switch (viewType) {
            default:
                SeekBar seekBar = (SeekBar) this.controlView;
                if (seekBar != null) {
                    // The old listener is detached first, so that resetting progress on a recycled
                    // holder does not report a change to the row it showed before.
                    seekBar.setOnSeekBarChangeListener(null);
                }
                if (clickableRow instanceof SeekBarRow) {
                    SeekBarRow seekBarRow = (SeekBarRow) clickableRow;
                    TextView tv = this.titleView;
                    if (tv != null) {
                        tv.setText(seekBarRow.label);
                    }
                    if (seekBar != null) {
                        // A row without a preset leaves the slider at step 0 with no listener
                        // attached.
                        if (seekBarRow.preset == null) {
                            seekBar.setProgress(0);
                        } else {
                            // The listener is attached before setProgress, so the row itself may
                            // receive this programmatic change, with fromUser false.
                            seekBar.setOnSeekBarChangeListener(seekBarRow);
                            // presetIndex maps a preset to its slider step. A preset stored under
                            // index 2 puts the thumb on the third step. A preset missing from the
                            // map leaves whatever progress the recycled slider already had.
                            Integer idx = (Integer) SeekBarRow.presetIndex.get(seekBarRow.preset);
                            if (idx != null) {
                                seekBar.setProgress(idx);
                            }
                        }
                        // Enabled and clickable both follow the row, so a disabled row ignores
                        // both drags and taps.
                        seekBar.setEnabled(seekBarRow.enabled);
                        seekBar.setClickable(seekBarRow.enabled);
                    }
                    if (tv != null) {
                        // A disabled row dims its label to 40% opacity.
                        tv.setAlpha(seekBarRow.enabled ? 1.0f : 0.4f);
                    }
                }
                break;
            case 0:
                if (clickableRow instanceof RowActionIconItem) {
                    RowActionIconItem actionItem = (RowActionIconItem) clickableRow;
                    TextView tv = this.titleView;
                    if (tv != null) {
                        tv.setText(actionItem.text);
                    }
                    ImageView iv = (ImageView) this.controlView;
                    if (iv != null) {
                        // The icon resource is resolved through ContextCompat using the bind
                        // context.
                        iv.setImageDrawable(ContextCompat.getDrawable(context, actionItem.iconRes));
                    }
                }
                break;
        }
    }

    public ControlViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                itemView.findViewById(R.id.seekbar_label);
                this.titleView = (TextView) itemView.findViewById(R.id.textview_1);
                this.controlView = (SeekBar) itemView.findViewById(R.id.seek_bar);
                // The steps run from 0 to the preset count minus one. With 5 presets the max is 4,
                // so every progress value maps to exactly one preset.
                final int maxIndex = SeekBarRow.presetIndex.size() - 1;
                ((SeekBar) this.controlView).setMax(maxIndex);
                break;
            default:
                this.titleView = (TextView) itemView.findViewById(R.id.textview_1);
                this.controlView = (ImageView) itemView.findViewById(R.id.icon_image_view);
                break;
        }
    }
}

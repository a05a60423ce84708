/*
 * Provides a three-channel RGB picker with a ColorSeekBar and a tappable value label for each of
 * red, green and blue, following the same pattern as the CMYK picker. Bar drags
 * (onProgressChanged) and dialog entries (onPositive) both go through updateChannel. That method
 * edits the shared rgbColor, redraws all bars and, when a parent ColorDetailFragment is attached,
 * passes the parent a ColorEntry built from the color. onViewCreated wires the listeners and
 * restores from saved state, onResume then loads the parent's current color as sRGB, and
 * onSaveInstanceState stores the channels as one array.
 */
package app.colorpicker;

import colormodel.ColorValue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.color.ui.ColorDetailFragment;
import app.colorimetry.ColorEntry;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.NumberRangeSetting;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.seekbar.ColorSeekBar;

import seekbar.ColorChannel;
import seekbar.ColorPickerCallbacks;

public class RgbFragment extends CallbackFragment implements ColorPickerCallbacks,
        View.OnClickListener, DialogResultListener
{

    /**
     * Current RGB value, written by updateChannel (which creates it if it is null) and by the
     * lifecycle methods; onSaveInstanceState skips saving while it is null.
     */
    public ColorValue rgbColor;

    /**
     * Floors before the cast so labels show whole numbers: 254.7 shows "254".
     */
    public static void showValue(TextView view, double value) {
        view.setText(String.valueOf((int) Math.floor(value)));
    }

    /**
     * The which code passed here comes back to onPositive to choose the channel, and this fragment
     * receives the result.
     */
    public final void showEditDialog(String title, int which, NumberRangeSetting range) {
        DialogFragment dialog = InputDialogFragment.newInstance(this,
                which, title, "", range);
        dialog.show(getParentFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Assigns each bar its channel explicitly and sets every label from color, which must be
     * non-null.
     */
    public final void refreshSeekBars(ColorValue color) {
        ColorSeekBar seekBar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_r);
        seekBar.setRgbColor(color, ColorChannel.RED);
        TextView textView = (TextView) findViewById(R.id.rgb_value_r);
        showValue(textView, color.red);

        seekBar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_g);
        seekBar.setRgbColor(color, ColorChannel.GREEN);
        textView = (TextView) findViewById(R.id.rgb_value_g);
        showValue(textView, color.green);

        seekBar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_b);
        seekBar.setRgbColor(color, ColorChannel.BLUE);
        textView = (TextView) findViewById(R.id.rgb_value_b);
        showValue(textView, color.blue);
    }

    /**
     * Shared path for both input kinds: stores the value in its channel, updates that label,
     * redraws all three bars with their existing channel and reports to the parent if one is
     * attached.
     */
    public final void updateChannel(double value, ColorChannel what) {
        TextView textView;
        ColorValue color = rgbColor;
        if (color == null) {
            rgbColor = new ColorValue();
            color = rgbColor;
        }

        // Non-RGB channels return before anything changes on screen.
        switch (what) {
            case RED:
                color.red = value;
                textView = (TextView) findViewById(R.id.rgb_value_r);
                break;
            case GREEN:
                color.green = value;
                textView = (TextView) findViewById(R.id.rgb_value_g);
                break;
            case BLUE:
                color.blue = value;
                textView = (TextView) findViewById(R.id.rgb_value_b);
                break;
            default:
                return;
        }

        showValue(textView, value);

        ColorSeekBar bar;
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_r);
        bar.setRgbColor(color, bar.colorType);
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_g);
        bar.setRgbColor(color, bar.colorType);
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_b);
        bar.setRgbColor(color, bar.colorType);

        if (m_callback != null) {
            // Unlike the CMYK picker, no Lab conversion happens here; the entry is built directly
            // from the RGB value.
            ColorEntry entry = new ColorEntry(color);
            m_callback.updateColor(this, entry);
        }
    }

    @Override
    public final void onProgressChanged(ColorSeekBar view, double progress) {
        // Holds this fragment's monitor so concurrent progress callbacks update one at a time.
        synchronized (this) {
            ColorChannel channel = view.getColorType();
            // Only RGB channels are handled, and progress is scaled by 255, so 0.5 becomes 127.5
            // and the label shows "127".
            if (channel.isRgb()) {
                updateChannel(progress * 255.0, channel);
            }
        }
    }

    @Override
    public final void onPositive(BaseDialogFragment fragment, int which) {
        if (fragment instanceof InputDialogFragment) {
            InputDialogFragment iDialog = (InputDialogFragment) fragment;
            NumberRangeSetting setting = (NumberRangeSetting) iDialog.getInputSetting();
            double value = setting.value;

            ColorChannel channel;
            // Codes 1 to 3 match the ones onClick sends for R, G and B; other codes are ignored,
            // and the typed value is used without scaling.
            switch (which) {
                case 1:
                    channel = ColorChannel.RED;
                    break;
                case 2:
                    channel = ColorChannel.GREEN;
                    break;
                case 3:
                    channel = ColorChannel.BLUE;
                    break;
                default:
                    return;
            }

            updateChannel(value, channel);
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment fragment, int which) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        String title;
        TextView textView;
        String text;

        // Each label opens an editor titled with its channel letter and prefilled with the label's
        // current text.
        if (id == R.id.rgb_value_r) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "R";
            showEditDialog(title, 1, new NumberRangeSetting(text, 1));
        } else if (id == R.id.rgb_value_g) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "G";
            showEditDialog(title, 2, new NumberRangeSetting(text, 1));
        } else if (id == R.id.rgb_value_b) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "B";
            showEditDialog(title, 3, new NumberRangeSetting(text, 1));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rgb_picker, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On each resume the parent's current color, when it has one for this picker, is converted
        // to sRGB and replaces the restored color.
        ColorDetailFragment callback = m_callback;
        if (callback != null) {
            ColorEntry entry = callback.findColorForSpace(this);
            if (entry != null) {
                rgbColor = entry.toSrgb();
                refreshSeekBars(rgbColor);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ColorValue color = rgbColor;
        // Nothing is saved until a color exists, and onViewCreated then falls back to the default
        // color.
        if (color != null) {
            outState.putDoubleArray("rgb_value", new double[] {
                    color.red, color.green, color.blue
            });
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ColorSeekBar bar;
        TextView textView;
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_r);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.rgb_value_r);
        textView.setOnClickListener(this);
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_g);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.rgb_value_g);
        textView.setOnClickListener(this);
        bar = (ColorSeekBar) findViewById(R.id.rgb_seek_bar_b);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.rgb_value_b);
        textView.setOnClickListener(this);

        // Unlike the CMYK picker, fragment arguments are not consulted; a missing array, or one
        // shorter than three values, leaves the default-constructed color.
        ColorValue rgb = new ColorValue();
        if (savedInstanceState != null) {
            double[] values = savedInstanceState.getDoubleArray("rgb_value");
            if (values != null && values.length >= 3) {
                rgb.red = values[0];
                rgb.green = values[1];
                rgb.blue = values[2];
            }
        }
        rgbColor = rgb;
        refreshSeekBars(rgb);
    }
}

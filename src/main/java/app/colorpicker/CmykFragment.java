/*
 * Provides a four-channel CMYK picker in which cyan, magenta, yellow and black each have a
 * ColorSeekBar and a tappable value label. Bar drags arrive through onProgressChanged and dialog
 * entries through onPositive, and both go through updateChannel. That method edits the shared
 * cmykColor, redraws the view and, under a parent ColorDetailFragment, sends the parent a
 * ColorEntry carrying a Lab value. onViewCreated wires the listeners and sets the starting color
 * from saved state or arguments, onResume then takes the parent's current color, and
 * onSaveInstanceState stores the four channels for the next onViewCreated.
 */
package app.colorpicker;

import colormodel.CmykColor;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.LabColor;
import colormodel.ObserverAngle;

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

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.seekbar.ColorSeekBar;

import seekbar.ColorChannel;
import seekbar.ColorPickerCallbacks;

public class CmykFragment extends CallbackFragment implements ColorPickerCallbacks,
        View.OnClickListener, DialogResultListener
{

    /**
     * Current CMYK value shared by the slider, dialog and lifecycle paths; updateChannel creates
     * it if it is still null, while refreshSeekBars and onSaveInstanceState read it as it is.
     */
    public CmykColor cmykColor;

    /**
     * Shows a channel value as a whole number by flooring before the cast, so 49.9 shows "49" and
     * -0.5 shows "-1" rather than "0".
     */
    public static void showValue(TextView view, double value) {
        view.setText(String.valueOf((int) Math.floor(value)));
    }

    /**
     * Opens the numeric input dialog with this fragment as its result listener; the which code
     * comes back in onPositive to pick the channel, and the dialog is tagged with its class's
     * simple name.
     */
    public final void showEditDialog(String title, int which, NumberRangeSetting range) {
        DialogFragment dialog = InputDialogFragment.newInstance(this,
                which, title, "", range);
        dialog.show(getParentFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Single entry point for a channel change: stores the value, updates that channel's label,
     * redraws all four bars and, when a parent detail fragment is attached, reports the color
     * converted to Lab.
     */
    public final void updateChannel(double value, ColorChannel what) {
        TextView textView;

        CmykColor color = cmykColor;
        if (color == null) {
            color = new CmykColor();
            cmykColor = color;
        }

        // Channels other than the four CMYK ones return here before anything is drawn or reported.
        switch (what) {
            case KEY_PLATE:
                color.black = value;
                textView = (TextView) findViewById(R.id.cmyk_value_k);
                break;
            case YELLOW:
                color.yellow = value;
                textView = (TextView) findViewById(R.id.cmyk_value_y);
                break;
            case MAGENTA:
                color.magenta = value;
                textView = (TextView) findViewById(R.id.cmyk_value_m);
                break;
            case CYAN:
                color.cyan = value;
                textView = (TextView) findViewById(R.id.cmyk_value_c);
                break;
            default:
                return;
        }

        showValue(textView, value);

        // Every bar is refreshed, not just the one that moved, and each keeps its own channel, so
        // all four are redrawn against the new combined color.
        ColorSeekBar bar;
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_c);
        bar.setCmykColor(color, bar.colorType);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_m);
        bar.setCmykColor(color, bar.colorType);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_y);
        bar.setCmykColor(color, bar.colorType);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_k);
        bar.setCmykColor(color, bar.colorType);

        if (m_callback != null) {
            ColorEntry entry = new ColorEntry();
            entry.groupId = 0;
            entry.picture = null;
            entry.category = null;
            entry.favorite = false;
            entry.createMethod = 0;
            entry.sourceKind = 1;
            entry.createdDate = null;

            entry.spectrum = null;
            entry.labColor = null;
            entry.illuminant = null;
            entry.observer = null;
            entry.note = null;

            // The converter takes the channels in C, M, Y, K order, and the first three slots of
            // lab are read back as L, a and b.
            double[] cmyk = new double[] {
                    color.cyan, color.magenta, color.yellow, color.black
            };
            double[] lab = new double[] {0.0, 0.0, 0.0, 0.0};

            MunsellLib lib = MunsellLib.getInstance();
            int rc = lib.convertDevColorToLabCMYK(1, cmyk, lab);
            // A zero return is treated as success, and the result is tagged with the D50
            // illuminant and the 2-degree observer.
            if (rc == 0) {
                entry.labColor = new LabColor(lab[0], lab[1], lab[2],
                    new ColorSpectrumPair(ColorModeConverter.D50, ObserverAngle.Angle2Deg));
            } else {
                // conversion failed: fall back to Lab (0, 0, 0)
                entry.labColor = new LabColor(0.0, 0.0, 0.0,
                        new ColorSpectrumPair(ColorModeConverter.D50, ObserverAngle.Angle2Deg));
            }

            entry.sourceKind = 2;

            m_callback.updateColor(this, entry);
        }
    }

    /**
     * Pushes a whole color into the view, assigning each bar its channel explicitly and setting
     * every label; color must be non-null.
     */
    public final void refreshSeekBars(CmykColor color) {
        ColorSeekBar seekBar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_c);
        seekBar.setCmykColor(color, ColorChannel.CYAN);
        TextView textView = (TextView) findViewById(R.id.cmyk_value_c);
        showValue(textView, color.cyan);

        seekBar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_m);
        seekBar.setCmykColor(color, ColorChannel.MAGENTA);
        textView = (TextView) findViewById(R.id.cmyk_value_m);
        showValue(textView, color.magenta);

        seekBar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_y);
        seekBar.setCmykColor(color, ColorChannel.YELLOW);
        textView = (TextView) findViewById(R.id.cmyk_value_y);
        showValue(textView, color.yellow);

        seekBar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_k);
        seekBar.setCmykColor(color, ColorChannel.KEY_PLATE);
        textView = (TextView) findViewById(R.id.cmyk_value_k);
        showValue(textView, color.black);
    }

    @Override
    public final void onProgressChanged(ColorSeekBar view, double progress) {
        // Holds this fragment's monitor while updating, so concurrent progress callbacks run one
        // at a time.
        synchronized (this) {
            ColorChannel channel = view.getColorType();
            // RGB channels belong to the other picker and are ignored; the bar's progress is
            // scaled by 100, so 0.42 becomes 42.
            if (!channel.isRgb()) {
                updateChannel(progress * 100.0, channel);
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
            // Codes 1 to 4 are the ones onClick passes to showEditDialog for C, M, Y and K, and
            // any other code is ignored. The entered value is used as it is, without the scaling
            // by 100 applied to bar progress.
            switch (which) {
                case 1:
                    channel = ColorChannel.CYAN;
                    break;
                case 2:
                    channel = ColorChannel.MAGENTA;
                    break;
                case 3:
                    channel = ColorChannel.YELLOW;
                    break;
                case 4:
                    channel = ColorChannel.KEY_PLATE;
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

        // Each value label opens an editor titled with its channel letter, prefilled with the
        // label's current text and tagged with the code that onPositive maps back to the channel.
        if (id == R.id.cmyk_value_c) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "C";
            showEditDialog(title, 1, new NumberRangeSetting(text, 2));
        } else if (id == R.id.cmyk_value_m) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "M";
            showEditDialog(title, 2, new NumberRangeSetting(text, 2));
        } else if (id == R.id.cmyk_value_y) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "Y";
            showEditDialog(title, 3, new NumberRangeSetting(text, 2));
        } else if (id == R.id.cmyk_value_k) {
            textView = (TextView)view;
            text = textView.getText().toString();
            title = "K";
            showEditDialog(title, 4, new NumberRangeSetting(text, 2));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cmyk_picker, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On every resume the parent's current color, if it has one for this picker, is converted
        // to CMYK and replaces whatever onViewCreated restored.
        ColorDetailFragment callback = m_callback;
        if (callback != null) {
            ColorEntry entry = callback.findColorForSpace(this);
            if (entry != null) {
                cmykColor = entry.toCmyk();
                refreshSeekBars(cmykColor);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CmykColor color = cmykColor;
        // These four keys are the ones onViewCreated reads back.
        outState.putDouble("cyan", color.cyan);
        outState.putDouble("magenta", color.magenta);
        outState.putDouble("yellow", color.yellow);
        outState.putDouble("black", color.black);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ColorSeekBar bar;
        TextView textView;
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_c);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.cmyk_value_c);
        textView.setOnClickListener(this);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_m);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.cmyk_value_m);
        textView.setOnClickListener(this);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_y);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.cmyk_value_y);
        textView.setOnClickListener(this);
        bar = (ColorSeekBar) findViewById(R.id.cmyk_seek_bar_k);
        bar.setOnSeekBarChangeListener(this);
        textView = (TextView) findViewById(R.id.cmyk_value_k);
        textView.setOnClickListener(this);

        // With no saved state the fragment arguments are read with the same four keys, so a caller
        // can seed the starting color; absent keys read as 0.0 through the Bundle default.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        // With neither source available, the picker starts from a default-constructed color.
        if (savedInstanceState == null) {
            cmykColor = new CmykColor();
        } else {
            double cyan = savedInstanceState.getDouble("cyan");
            double magenta = savedInstanceState.getDouble("magenta");
            double yellow = savedInstanceState.getDouble("yellow");
            double black = savedInstanceState.getDouble("black");
            cmykColor = new CmykColor(cyan, magenta, yellow, black);
        }

        refreshSeekBars(cmykColor);
    }
}

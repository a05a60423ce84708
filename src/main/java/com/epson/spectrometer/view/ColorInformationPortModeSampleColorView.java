/*
 * Port-mode panel that differs from its parent only in the layout it inflates. The parent
 * constructor calls inflateContent before looking up its views, so this layout must provide the
 * same view ids.
 */
package com.epson.spectrometer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.epson.spectrometer.R;

public class ColorInformationPortModeSampleColorView extends ColorInformationPortModeView {
    public ColorInformationPortModeSampleColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void inflateContent(@NonNull Context context) {
        inflate(context, R.layout.view_color_information_port_mode_sample_color, this);
    }
}

/*
 * Shows the color creation layout, sets its title and enables the up button that BaseActivity
 * handles.
 */
package com.epson.spectrometer.activity;

import android.os.Bundle;

import com.epson.spectrometer.R;

public class ColorCreateActivity extends BaseActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_create);

        setActionBarTitle(R.string.title_color_create);
        setupActionBar();
    }
}

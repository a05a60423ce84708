/*
 * Debug screen that shows the switch-value, add and export buttons on a toolbar and attaches a
 * sample-store click listener to it.
 */
package com.epson.spectrometer.activity.debug;

import android.os.Bundle;
import android.view.View;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.view.ToolBarView;

import app.colorsample.ColorSampleStore;

public class DebugActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        ToolBarView switchValueToolbar = findViewById(R.id.switch_value_toolbar);
        // Both locals are looked up with the same view id, so the button setup below and the click
        // listener apply to one toolbar.
        ToolBarView generatedValueToolbar = findViewById(R.id.switch_value_toolbar);
        generatedValueToolbar.showSwitchValueButton();
        generatedValueToolbar.resetStyleIfNone();
        generatedValueToolbar.showAddButton();
        generatedValueToolbar.exportButton.setVisibility(View.VISIBLE);
        switchValueToolbar.setToolbarButtonClickListener(new ColorSampleStore(15));
    }
}

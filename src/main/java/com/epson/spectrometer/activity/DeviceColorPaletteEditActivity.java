/*
 * Hosts the device color palette management screen. It sets the layout, insets and action bar
 * title, then shows a LayoutSettingsFragment with an empty argument bundle.
 */
package com.epson.spectrometer.activity;

import android.os.Bundle;

import app.color.ui.LayoutSettingsFragment;

import com.epson.spectrometer.R;

public class DeviceColorPaletteEditActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_color_palette_edit);
		applyWindowInsets(this, findViewById(R.id.fragment_container2));

		setActionBarTitle(R.string.device_color_palette_manage);
		setupActionBar();

		// This block is skipped after recreation, so no second fragment is built.
		if (savedInstanceState == null) {

			LayoutSettingsFragment fragment = new LayoutSettingsFragment();
			Bundle arg = new Bundle();
			fragment.setArguments(arg);
			this.showFragment(fragment);
		}
	}
}

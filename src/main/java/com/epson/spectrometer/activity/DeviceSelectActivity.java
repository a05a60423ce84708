/*
 * Hosts the device selection screen. It sets the layout, insets and title, then shows a
 * DeviceSelectFragment with an empty argument bundle.
 */
package com.epson.spectrometer.activity;

import android.os.Bundle;

import app.color.ui.DeviceSelectFragment;

import com.epson.spectrometer.R;
import app.color.ui.SettingsFragment;

public class DeviceSelectActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_devices_color_select);
		applyWindowInsets(this, findViewById(R.id.device_select_container));

		setActionBarTitle(R.string.device_select);
		setupActionBar();

		// This block is skipped after recreation, so no extra fragment is built then.
		if (savedInstanceState == null) {

			DeviceSelectFragment fragment = new DeviceSelectFragment();
			Bundle arg = new Bundle();
			fragment.setArguments(arg);
			this.showFragment(fragment);
		}
	}
}

/*
 * Hosts a QrScanFragment, which is added with an empty argument bundle on first creation only.
 * This activity sets no action bar title itself.
 */
package com.epson.spectrometer.activity;

import android.os.Bundle;

import app.color.ui.QrScanFragment;

import com.epson.spectrometer.R;

public class PortModeActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_port_mode);
		applyWindowInsets(this, findViewById(R.id.port_mode_container));

		if (savedInstanceState == null) {
			QrScanFragment fragment = new QrScanFragment();
			Bundle arg = new Bundle();
			fragment.setArguments(arg);
			this.showFragment(fragment);
		}
	}
}

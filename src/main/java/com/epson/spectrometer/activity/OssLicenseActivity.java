/*
 * Displays the text of the OSS.txt asset in a TextView, under an action bar titled with the
 * open-source license name.
 */
package com.epson.spectrometer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.model.license.MunsellLicenseInfo;

public class OssLicenseActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_oss_license);
		applyWindowInsets(this, findViewById(R.id.oss_license_scrollview));

		TextView textView = findViewById(R.id.textview);
		String str = MunsellLicenseInfo.getAssetsFileContents(this, "OSS.txt");
		textView.setText(str);

		setActionBarTitle(R.string.application_oss_name);
		setupActionBar();
	}
}

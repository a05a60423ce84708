/*
 * Shows a license document in a scroll view under the layout's own toolbar. The document comes
 * from the intent in one of two forms: a LicenseInfo with a document type, or a ready-made
 * LicenseResult. If neither is present, the activity closes at once. The scroll position is saved
 * in onSaveInstanceState and restored in onCreate under the same "scroll_y" key.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.spectrometer.ui.LicenseResult;

import com.epson.mobilephone.common.license.LicenseInfo;
import com.epson.mobilephone.common.license.RestoreScrollView;
import com.epson.spectrometer.R;

public class MunsellInfoDisplayActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	public RestoreScrollView scrollView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, which is why this comes
		// first.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_license_display);
		applyWindowInsets(this, findViewById(R.id.munsell_info_display_layout));

		Toolbar toolbar = findViewById(R.id.toolbar);
		// The toolbar from the layout becomes the action bar, so the title and up button set below
		// appear on it.
		setSupportActionBar(toolbar);

		Intent intent = getIntent();
		LicenseResult licenseResult = null;
		if (intent != null) {
			LicenseInfo licenseInfo = (LicenseInfo) MunsellUtils.getSerializableExtraCompat(intent, "license_info", LicenseInfo.class);
			if (licenseInfo != null) {
				// When the document_type extra is absent, the type defaults to 1.
				int documentType = intent.getIntExtra("document_type", 1);
				licenseResult = new LicenseResult(documentType, licenseInfo);
			}

			// The ready-made LicenseResult form is only read when no usable LicenseInfo extra was
			// found.
			if (licenseResult == null) {
				licenseResult = (LicenseResult) MunsellUtils.getSerializableExtraCompat(intent, "class_title_and_document", LicenseResult.class);
			}

		}
		if (licenseResult == null) {
			finish();
			return;
		}

		TextView textView = findViewById(R.id.textview_document);
		Context appContext = getApplicationContext();
		// The shown text is produced by the LicenseInfo from the stored document code, using the
		// application context.
		String str = licenseResult.info.getDocumentString(appContext, licenseResult.code);
		textView.setText(str);

		scrollView = findViewById(R.id.scrollview);

		setTitle(getApplicationContext().getString(R.string.license_munsell_name));

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState != null) {
			// The position is restored only after recreation; on first launch the view starts at
			// its top.
			scrollView.setScrollY(savedInstanceState.getInt("scroll_y", 0));
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getLastY comes from the custom scroll view and is saved under the key that onCreate
		// reads.
		outState.putInt("scroll_y", scrollView.getLastY());
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar up button closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Opens the edit screen for a scan history list: newIntent packs the history kind, search filter,
 * view mode and color-space mode into intent extras, and onCreate reads them back under the same
 * keys and hands them to a HistoryEditFragment. The kind and both modes travel in the fragment's
 * argument bundle, while the filter reaches it separately through CommonUtils.setFilterResult.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import app.color.ui.HistoryEditFragment;
import app.color.ui.HistoryKind;

import app.elraren.SearchFilter;

import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ViewMode;

import app.util2.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.epson.spectrometer.R;

public class ColorScanHistoryEditActivity extends BaseActivity {

	/**
	 * The four extra keys written here must match the keys read back in onCreate character for
	 * character, or the fragment receives nulls.
	 */
	public static Intent newIntent(Context context, HistoryKind historyKind, SearchFilter searchFilter, ViewMode viewMode, ColorSpaceMode mode) {
		Intent intent = new Intent(context, ColorScanHistoryEditActivity.class);
		intent.putExtra("ColorScanHistorySelectActivity.BundleKey.HISTORY_KIND", historyKind);
		intent.putExtra("ColorScanHistorySelectActivity.BundleKey.FILTER_RESULT", searchFilter);
		intent.putExtra("ColorScanHistorySelectActivity.BundleKey.TILE_LIST_STYLE", viewMode);
		intent.putExtra("ColorScanHistorySelectActivity.BundleKey.COLOR_SPACE_TYPE", mode);
		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is activity_color_scan_history_select; the title set below is what marks this
		// screen as the edit one.
		setContentView(R.layout.activity_color_scan_history_select);
		applyWindowInsets(this, findViewById(R.id.constraint_layout));

		ActionBar actionBar = this.getSupportActionBar();
		if( null != actionBar ){
			actionBar.setDisplayHomeAsUpEnabled(true);
			this.setupActionBar();

			// This title is applied after setupActionBar, so it is the last title set; with no
			// action bar, neither the up button nor the title is set.
			actionBar.setTitle(R.string.box_button_edit);
		}

		// A fragment is built only on first creation; after recreation nothing new is shown here.
		if (savedInstanceState == null) {
			HistoryKind historyKind = MunsellUtils.getSerializableExtraCompat(getIntent(), "ColorScanHistorySelectActivity.BundleKey.HISTORY_KIND", HistoryKind.class);

			SearchFilter filterResult = MunsellUtils.getSerializableExtraCompat(getIntent(), "ColorScanHistorySelectActivity.BundleKey.FILTER_RESULT", SearchFilter.class);
			ViewMode viewMode = MunsellUtils.getSerializableExtraCompat(getIntent(), "ColorScanHistorySelectActivity.BundleKey.TILE_LIST_STYLE", ViewMode.class);
			ColorSpaceMode colorSpaceMode = MunsellUtils.getSerializableExtraCompat(getIntent(), "ColorScanHistorySelectActivity.BundleKey.COLOR_SPACE_TYPE", ColorSpaceMode.class);
			HistoryEditFragment historyEditFragment = new HistoryEditFragment();
			Bundle arg = new Bundle();
			arg.putSerializable("ColorScanHistoryEditFragment.BundleKey.HISTORY_KIND", historyKind);
			arg.putSerializable("ColorScanHistoryEditFragment.BundleKey.TILE_LIST_STYLE", viewMode);
			arg.putSerializable("ColorScanHistoryEditFragment.BundleKey.COLOR_SPACE_TYPE", colorSpaceMode);
			historyEditFragment.setArguments(arg);
			// The filter is not placed in arg; this separate call is how the fragment gets it.
			CommonUtils.setFilterResult(historyEditFragment, filterResult);
			this.showFragment(historyEditFragment);
		}
	}
}

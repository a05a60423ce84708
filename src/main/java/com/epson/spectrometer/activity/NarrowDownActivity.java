/*
 * Hosts the search-filter narrowing screen. It takes a SearchFilter from the intent and gives it
 * to a NarrowDownFragment through its arguments.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.elraren.SearchFilter;

import app.color.ui.NarrowDownFragment;

import com.epson.spectrometer.R;

public class NarrowDownActivity extends BaseActivity {

	public static Intent newIntent(Context context, SearchFilter searchFilter) {
		Intent intent = new Intent(context, NarrowDownActivity.class);

		// onCreate reads the filter back under this key; the result uses a separate key,
		// ResultBundleKey.FILTER_RESULT.
		intent.putExtra("BundleKey.FILTER_RESULT", searchFilter);

		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_narrow_down);
		applyWindowInsets(this, findViewById(R.id.narrow_down_titlebar_layout));

		setupActionBar();
		if (savedInstanceState == null) {
			SearchFilter filterResult = MunsellUtils.getSerializableExtraCompat(getIntent(), "BundleKey.FILTER_RESULT", SearchFilter.class);
			// The incoming filter is set as an OK result up front, so the caller gets back the
			// filter it sent unless a later setResult replaces it.
			Intent data = new Intent();
			data.putExtra("ResultBundleKey.FILTER_RESULT", filterResult);
			setResult(RESULT_OK, data);

			NarrowDownFragment fragment = new NarrowDownFragment();

			Bundle arg = new Bundle();
			arg.putSerializable("NarrowDownFragment.BundleKey.FILTER_RESULT", filterResult);
			fragment.setArguments(arg);
			this.showFragment(fragment);
		}
	}

}

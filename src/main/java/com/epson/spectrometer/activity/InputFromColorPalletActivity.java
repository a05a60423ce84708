/*
 * Lets the user pick an input color from a tabbed sample book. newIntent stores a color number of
 * DEFAULT_VALUE and the caller's ScreenState. onCreate passes both to a
 * TabbedColorSampleBookFragment, the number through its arguments and the state through
 * BinaryCodec.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.color.ui.TabbedColorSampleBookFragment;

import app.elraren.ScreenState;

import app.codec.BinaryCodec;

import com.epson.spectrometer.R;

public class InputFromColorPalletActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	public static Intent newIntent(Context context, ScreenState base) {
		Intent intent = new Intent(context, InputFromColorPalletActivity.class);

		// This is always 0. onCreate reads it back as an Integer and unboxes it to int, so the
		// extra must be present.
		intent.putExtra("InputFromColorPalletActivity.BundleKey.COLOR_NUM", DEFAULT_VALUE);
		intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", base);

		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_from_color_pallet);
		applyWindowInsets(this, findViewById(R.id.input_from_color_pallet_container));

		setActionBarTitle(R.string.input_select_title);
		setupActionBar();

		// The screen state is read on every creation, though it is only used when the fragment is
		// built below.
		ScreenState screenState = BinaryCodec.readScreenState(getIntent());

		if (savedInstanceState == null) {
			int colorNum = MunsellUtils.getSerializableExtraCompat(getIntent(), "InputFromColorPalletActivity.BundleKey.COLOR_NUM", Integer.class);

			TabbedColorSampleBookFragment fragment = new TabbedColorSampleBookFragment();
			Bundle arg = new Bundle();
			fragment.setArguments(arg);
			// This is written after setArguments but still arrives, because the fragment keeps
			// this same Bundle object.
			arg.putInt("SpotColorsAndSamplesFragment.BundleKey.COLOR_NUM", colorNum);
			BinaryCodec.attachScreenState(fragment, screenState);
			this.showFragment(fragment);
		}
	}
}

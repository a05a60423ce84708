/*
 * Lets the user pick an input from the library, choosing the fragment by the screen type in the
 * incoming ScreenState. Palette-slot and port-sync-palette screens get a PaletteListFragment;
 * every other type gets a TabbedColorSampleBookFragment with a color number. The action bar title
 * follows the same split. After recreation no fragment is built, and only the title and action bar
 * are set again.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.color.ui.TabbedColorSampleBookFragment;

import app.elraren.ScreenState;
import app.elraren.ScreenType;

import app.codec.BinaryCodec;

import app.alnebex.PaletteListFragment;

import app.util2.CommonUtils;

import com.epson.spectrometer.R;

public class InputFromLibraryActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	public static Intent newIntent(Context context, ScreenState base) {
		Intent intent = new Intent(context, InputFromLibraryActivity.class);

		// In the sample-book branch, onCreate unboxes this to int, so the extra has to be present.
		intent.putExtra("InputFromLibraryActivity.BundleKey.COLOR_NUM", DEFAULT_VALUE);
		intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", base);

		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_from_library);
		applyWindowInsets(this, findViewById(R.id.input_from_library_container));

		ScreenState screenState = BinaryCodec.readScreenState(getIntent());

		if (savedInstanceState == null) {
			ScreenType screen = screenState.screen;

			// For example, INPUT_PALETTE_SLOT gives the palette list titled input_select_title,
			// while any other type gives the sample book titled input_select_library.
			if (screen == ScreenType.INPUT_PALETTE_SLOT || screen == ScreenType.PORT_SYNC_PALETTE) {
				PaletteListFragment fragment = new PaletteListFragment();
				Bundle arg = new Bundle();
				fragment.setArguments(arg);

				BinaryCodec.attachScreenState(fragment, screenState);

				// The palette list starts from a freshly initialised filter, not from one passed
				// in.
				CommonUtils.initFilterResult(fragment);
				this.showFragment(fragment);
				setActionBarTitle(R.string.input_select_title);

			} else {
				int colorNum = MunsellUtils.getSerializableExtraCompat(getIntent(), "InputFromLibraryActivity.BundleKey.COLOR_NUM", Integer.class);

				TabbedColorSampleBookFragment fragment = new TabbedColorSampleBookFragment();
				Bundle arg = new Bundle();
				fragment.setArguments(arg);

				// This is written after setArguments, but the fragment holds this same Bundle, so
				// the value still arrives.
				arg.putInt("SpotColorsAndSamplesFragment.BundleKey.COLOR_NUM", colorNum);
				BinaryCodec.attachScreenState(fragment, screenState);
				this.showFragment(fragment);
				setActionBarTitle(R.string.input_select_library);
			}
			// This is inside the first-creation block, so after recreation setupActionBar is not
			// called here.
			// The else branch below sets the title and the action bar again after recreation.
			setupActionBar();
		} else {
			ScreenType screen = screenState.screen;
			// This condition must stay in step with the one in the first-creation branch, or the
			// title would change across recreation.
			setActionBarTitle(screen == ScreenType.INPUT_PALETTE_SLOT || screen == ScreenType.PORT_SYNC_PALETTE
					? R.string.input_select_title : R.string.input_select_library);
			setupActionBar();
		}
	}

}

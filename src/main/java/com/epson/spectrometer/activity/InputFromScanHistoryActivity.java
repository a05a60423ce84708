/*
 * Lets the user pick an input from scan history. newIntent packs the history kind, the color
 * number and the caller's ScreenState, and onCreate builds a fragment that suits the kind.
 * COLORPALETTE shows a ScanHistoryPaletteFragment that gets the color number; COMPARISION shows a
 * ColorListFragment without it. Both fragments get the screen state and a fresh filter.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.spectrometer.ui.ColorViewMode;

import app.color.ui.ColorListFragment;
import app.color.ui.ScanHistoryPaletteFragment;

import app.elraren.ScreenState;

import app.codec.BinaryCodec;

import app.util2.CommonUtils;

import com.epson.spectrometer.R;

public class InputFromScanHistoryActivity extends BaseActivity {

	public static Intent newIntent(Context context, ScreenState base, ColorViewMode historyKind, int colorNum) {
		Intent intent = new Intent(context, InputFromScanHistoryActivity.class);

		intent.putExtra("InputFromScanHistoryActivity.BundleKey.HISTORY_KIND", historyKind);
		// The int is read back as a Serializable Integer extra in the COLORPALETTE branch.
		intent.putExtra("InputFromScanHistoryActivity.BundleKey.COLOR_NUM", colorNum);
		intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", base);

		return intent;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_from_scan_history);
		applyWindowInsets(this, findViewById(R.id.input_from_scan_history_container));

		setActionBarTitle(R.string.input_select_history);
		setupActionBar();

		if (savedInstanceState == null) {
			ColorViewMode historyKind = MunsellUtils.getSerializableExtraCompat(getIntent(), "InputFromScanHistoryActivity.BundleKey.HISTORY_KIND", ColorViewMode.class);
			Intent intent = getIntent();
			ScreenState screenState;
			// With no intent, the screen state stays null and is still attached to whichever
			// fragment is built.
			if (intent == null) {
				screenState = null;
			} else {
				screenState = BinaryCodec.readScreenState(intent);
			}

			if (historyKind == ColorViewMode.COLORPALETTE) {

				// This is kept as an Integer and stored with putSerializable, so a missing extra
				// passes on as null instead of failing an unboxing.
				Integer colorNum = MunsellUtils.getSerializableExtraCompat(getIntent(), "InputFromScanHistoryActivity.BundleKey.COLOR_NUM", Integer.class);
				ScanHistoryPaletteFragment fragment = new ScanHistoryPaletteFragment();
				Bundle arg = new Bundle();
				fragment.setArguments(arg);
				arg.putSerializable("InputFromScanHistoryPaletteFragment.BundleKey.COLOR_NUM", colorNum);
				BinaryCodec.attachScreenState(fragment, screenState);

				CommonUtils.initFilterResult(fragment);
				this.showFragment(fragment);
			} else if (historyKind == ColorViewMode.COMPARISION) {

				// Any kind other than the two checked here, including null, falls through both
				// branches, and no fragment is shown.
				ColorListFragment fragment = new ColorListFragment();
				Bundle arg = new Bundle();
				fragment.setArguments(arg);
				BinaryCodec.attachScreenState(fragment, screenState);

				CommonUtils.initFilterResult(fragment);
				this.showFragment(fragment);
			}

		}
	}
}

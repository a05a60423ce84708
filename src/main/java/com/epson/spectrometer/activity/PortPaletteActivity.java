/*
 * Hosts the port-sync palette screens and picks the fragment from the screen type in the incoming
 * ScreenState: one for adding palettes, one for removing them and one for a palette's detail. A
 * fragment is built only on first creation. setActionBarIcon swaps the up indicator for a
 * port-mode icon when an action bar exists.
 */
package com.epson.spectrometer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import app.color.ui.PaletteListLoaderFragment;
import app.color.ui.PortPaletteTitleFragment;
import app.color.ui.NorteRaFragment;

import app.elraren.ScreenState;
import app.elraren.ScreenType;

import app.colorimetry.ColorInfo;

import app.codec.BinaryCodec;

import app.util2.CommonUtils;

import com.epson.spectrometer.R;

public class PortPaletteActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_port_palette);
		applyWindowInsets(this, findViewById(R.id.port_palette_container));

		setActionBarTitle(R.string.port_mode_appname);
		setupActionBar();

		if (savedInstanceState == null) {
			Intent intent = getIntent();

			// The screen state is read before the intent null checks below, which only guard the
			// extras read in two of the branches.
			ScreenState screenState = BinaryCodec.readScreenState(getIntent());

			ScreenType screen = screenState.screen;
			// Any screen type other than these three shows no fragment.
			if (screen == ScreenType.PORT_SYNC_SELECT_ADD_PALETTE) {

				if (intent != null) {
					// -1 stands for a missing extra and is passed to the fragment unchanged.
					int norteRaUploadRemaining = intent.getIntExtra("BundleKey.NorteRaUploadRemaining", -1);
					NorteRaFragment fragment = new NorteRaFragment();
					Bundle arg = new Bundle();
					arg.putInt("BundleKey.NorteRaUploadRemaining", norteRaUploadRemaining);
					fragment.setArguments(arg);

					BinaryCodec.attachScreenState(fragment, screenState);

					CommonUtils.initFilterResult(fragment);
					this.showFragment(fragment);
				}
			} else if (screen == ScreenType.PORT_SYNC_SELECT_REMOVE_PALETTE) {

				// Unlike the other two branches, this one attaches no screen state and initialises
				// no filter.
				PaletteListLoaderFragment fragment = new PaletteListLoaderFragment();
				Bundle arg = new Bundle();
				fragment.setArguments(arg);

				this.showFragment(fragment);
			} else if (screen == ScreenType.PORT_SYNC_DETAIL_COLOR_PALETTE) {

				if (intent != null) {
					// A missing extra yields null, which the fragment then receives as its palette
					// argument.
					ColorInfo colorPalette = (ColorInfo) intent.getSerializableExtra("BundleKey.COLOR_PALETTE");

					PortPaletteTitleFragment fragment = new PortPaletteTitleFragment();
					Bundle arg = new Bundle();
					arg.putSerializable("BundleKey.COLOR_PALETTE", colorPalette);
					arg.putBoolean("BundleKey.PORT_SYNC_MODE", true);
					fragment.setArguments(arg);

					// Detail mode attaches null instead of the screen state that was read, and
					// signals port-sync mode through the PORT_SYNC_MODE argument.
					BinaryCodec.attachScreenState(fragment, null);

					CommonUtils.initFilterResult(fragment);
					this.showFragment(fragment);
				}
			}
		}
	}

	public final void setActionBarIcon() {
		Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.munsell_portmode_no_backicon, null);
		ActionBar actionBar = this.getSupportActionBar();

		if (actionBar != null) {
			// The up button shows the port-mode icon in place of the default arrow.
			actionBar.setHomeAsUpIndicator(icon);
		}
	}
}

/*
 * Activity that hosts a palette fragment for a reference sample set. The static factory packs a
 * palette, a copy flag and a screen state into an intent. onCreate reads them back and, on first
 * creation, passes them to a new fragment before showing it.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import app.colorimetry.ColorInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.color.ui.PaletteFragment2;

import app.elraren.ScreenState;

import app.codec.BinaryCodec;

import app.util2.CommonUtils;

import com.epson.spectrometer.R;

public class StandardGroupActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The copy-palette extra is always false when the intent comes from this factory.
     */
    public static Intent createIntent(Context context, ColorInfo paletteColorInfo, ScreenState screenState) {
        Intent intent = new Intent(context, StandardGroupActivity.class);
        intent.putExtra("BundleKey.COLOR_PALETTE", paletteColorInfo);
        intent.putExtra("BundleKey.FROM_COPY_PALETTE", false);

        intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", screenState);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_standard_group);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.root_layout));

        setActionBarTitle(R.string.reference_sample_set1_title);
        setupActionBar();

        Intent i = getIntent();
        ColorInfo paletteColorInfo = MunsellUtils.getSerializableExtraCompat(i, "BundleKey.COLOR_PALETTE", ColorInfo.class);
        Boolean fromCopyPalette = MunsellUtils.getSerializableExtraCompat(i, "BundleKey.FROM_COPY_PALETTE", Boolean.class);

        Intent intent = getIntent();
        ScreenState screenState = (intent == null) ? null : BinaryCodec.getScreenStateFrom(intent);

        // The fragment is built and shown only when there is no saved state, so this step is
        // skipped when the activity is recreated.
        if (savedInstanceState == null) {
            PaletteFragment2 fragment = new PaletteFragment2();
            Bundle arguments = new Bundle();
            arguments.putSerializable("BundleKey.COLOR_PALETTE", paletteColorInfo);
            // The palette extra must be present because its type is read here. Types 2 and 3 turn
            // port sync mode on, and any other type turns it off.
            int type = paletteColorInfo.type;
            arguments.putBoolean("BundleKey.PORT_SYNC_MODE", (type == 2 || type == 3));
            // fromCopyPalette is unboxed here, so the copy-palette extra must also be present.
            arguments.putBoolean("BundleKey.FROM_COPY_PALETTE", fromCopyPalette);

            fragment.setArguments(arguments);
            BinaryCodec.putScreenState(fragment, screenState);
            CommonUtils.initFilterResult(fragment);

            showFragment(fragment);
        }
    }
}

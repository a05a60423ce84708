/*
 * Opens the profile color settings screen for one color value. createIntent always sets the CMYK
 * model and the layout with gamut info, so only the value varies between callers. On first
 * creation onCreate reads the three extras back by the same keys and hands them to
 * ColorProfileSettingsFragment, which it then shows.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;
import app.color.ui.ColorModel;
import app.color.ui.ColorProfileSettingsFragment;
import app.color.ui.PaletteViewMode;

import colormodel.ColorValue2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * プロファイル色設定Activity
 */
public class ColorProfileSettingsActivity extends BaseActivity {

    /**
     * インテント作成（CMYK、色域情報付きレイアウト）
     *
     * @param context
     * @param value
     * @return Intent
     */
    public static Intent createIntent(
            Context context,
            ColorValue2 value) {

        ColorModel colorModel = ColorModel.CMYK;
        PaletteViewMode layoutType = PaletteViewMode.WITH_GAMUT_INFO;
        Intent intent = new Intent(context, ColorProfileSettingsActivity.class);
        intent.putExtra("BundleKey.BUNDLE_KEY_PROFILE_TYPE", colorModel);
        intent.putExtra("BundleKey.BUNDLE_KEY_LAYOUT_TYPE", layoutType);
        intent.putExtra("BundleKey.BUNDLE_KEY_LAB", value);
        return intent;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2131427357);

        applyWindowInsets(this, findViewById(2131230939));

        setupActionBar();

        // Only on first creation, since a recreated activity keeps its restored fragment; the keys
        // must match those used in createIntent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ColorModel colorModel = (ColorModel) MunsellUtils.getSerializableExtraCompat(intent,
                    "BundleKey.BUNDLE_KEY_PROFILE_TYPE", ColorModel.class);
            PaletteViewMode layoutType = (PaletteViewMode) MunsellUtils.getSerializableExtraCompat(intent,
                    "BundleKey.BUNDLE_KEY_LAYOUT_TYPE", PaletteViewMode.class);
            ColorValue2 value = (ColorValue2) MunsellUtils.getSerializableExtraCompat(intent,
                    "BundleKey.BUNDLE_KEY_LAB", ColorValue2.class);

            ColorProfileSettingsFragment settingsFragment
                    = ColorProfileSettingsFragment.newInstance(
                    colorModel, layoutType, value, false);

            showFragment(settingsFragment);
        }
    }
}

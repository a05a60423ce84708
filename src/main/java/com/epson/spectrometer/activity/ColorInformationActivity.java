/*
 * Builds launch intents carrying a display mode, a ColorPair and optionally a ColorDifference, and
 * on first creation picks the fragment from them. Mode 3 shows the comparison fragment, built from
 * the ColorDifference when present and otherwise from the pair. Mode 1, also used when the mode is
 * missing, shows the standard color in the default view, and any other mode shows it as an
 * approximate color.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.color.ui.ColorComparisonFragment2;
import app.color.ui.ColorInfoFragment;
import app.color.ui.ColorViewType;
import app.spectrometer.ui.ColorPair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.spectrometer.R;

/**
 * 保存されている色の情報を表示する
 */
public class ColorInformationActivity extends BaseActivity {

    /**
     * Intent作成
     *
     * @param context
     * @param displayMode          　表示モード
     * @param standardColorEntry   基準色
     * @param referenceColorEntry  比較色
     */
    public static Intent createIntent(Context context, int displayMode,
                                      ColorEntry standardColorEntry,
                                      ColorEntry referenceColorEntry) {

        // Accepts any int mode; onCreate treats 3 as comparison, 1 as default info and every other
        // value as approximate color.
        Intent intent = new Intent(context, ColorInformationActivity.class);
        ColorPair colorPair = new ColorPair(standardColorEntry, referenceColorEntry);
        intent.putExtra("ExtraKey.DISPLAY_MODE", displayMode);
        intent.putExtra("ExtraKey.COLOR_INFORMATION", colorPair);

        return intent;
    }

    /**
     * Always mode 3 and always with the comparison extra, so onCreate takes the branch that passes
     * the comparison to the fragment.
     */
    public static Intent createComparisonIntent(Context context, ColorDifference comparison) {

        Intent intent = new Intent(context, ColorInformationActivity.class);
        ColorPair info = new ColorPair(comparison.standardColor, comparison.sampleColor);

        intent.putExtra("ExtraKey.DISPLAY_MODE", 3);
        intent.putExtra("ExtraKey.COLOR_INFORMATION", info);
        intent.putExtra("ExtraKey.COLOR_COMPARISON", comparison);

        return intent;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_information);

        applyWindowInsets(this, findViewById(R.id.root_view));

        setupActionBar();

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int displayMode = intent.getIntExtra("ExtraKey.DISPLAY_MODE", 1);

            ColorPair information
                    = (ColorPair) MunsellUtils.getSerializableExtraCompat(
                            intent,
                            "ExtraKey.COLOR_INFORMATION",
                            ColorPair.class);

            ColorDifference cc = (ColorDifference)
                    MunsellUtils.getSerializableExtraCompat(intent, "ExtraKey.COLOR_COMPARISON",
                            ColorDifference.class);

            // 表示フィールドを設定する
            if (displayMode == 3) {

                // Without a comparison, for example when createIntent is called with mode 3, the
                // fragment gets only the pair's two colors, so information must be present.
                if (cc != null) {
                    ColorComparisonFragment2 fragment = new ColorComparisonFragment2();
                    Bundle args = new Bundle();
                    args.putSerializable("BundleKey.STANDARD_COLOR", cc.standardColor);
                    args.putSerializable("BundleKey.SAMPLE_COLOR", cc.sampleColor);
                    args.putSerializable("BundleKey.COLOR_COMPARISON", cc);
                    fragment.setArguments(args);
                    showFragment(fragment);
                } else {

                    ColorEntry c = information.standardColor;

                    ColorComparisonFragment2 fragment = new ColorComparisonFragment2();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("BundleKey.STANDARD_COLOR", c);
                    arguments.putSerializable("BundleKey.SAMPLE_COLOR", information.sampleColor);
                    fragment.setArguments(arguments);
                    showFragment(fragment);
                }
            } else {

                // information must be non-null here, or this line throws NullPointerException.
                ColorEntry color = information.standardColor;

                ColorInfoFragment fragment;

                // Example: mode 1 gives DEFAULT, while mode 2 or any other value gives
                // APPROXIMATE_COLOR.
                if (displayMode == 1) {
                    ColorViewType viewType = ColorViewType.DEFAULT;
                    fragment = ColorInfoFragment.newInstance(color, viewType);
                } else {
                    fragment = ColorInfoFragment.newInstance(
                            color, ColorViewType.APPROXIMATE_COLOR);
                }

                showFragment(fragment);
            }
        }
    }
}

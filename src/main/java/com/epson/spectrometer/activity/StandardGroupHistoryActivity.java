/*
 * Activity that shows the history of one standard color group. On first creation it reads the
 * group from the launch intent, passes it to a new history fragment as an argument, and shows that
 * fragment.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import app.colorimetry.PaletteGroup;

import android.content.Intent;
import android.os.Bundle;

import app.color.ui.StandardGroupHistoryFragment;

import com.epson.spectrometer.R;

public class StandardGroupHistoryActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_group_history);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.standard_group_history_root));
        setupActionBar();

        // Skipped when saved state exists, so the fragment is created only once. The group is read
        // under the activity's key but stored under the fragment's own key.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            PaletteGroup standardColorGroup = MunsellUtils.getSerializableExtraCompat(intent, "StandardGroupHistoryActivity.BundleKey.STANDARD_COLOR_GROUP", PaletteGroup.class);

            StandardGroupHistoryFragment fragment = new StandardGroupHistoryFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("StandardGroupHistoryFragment.BundleKey.STANDARD_COLOR_GROUP", standardColorGroup);
            fragment.setArguments(arguments);
            showFragment(fragment);
        }
    }
}

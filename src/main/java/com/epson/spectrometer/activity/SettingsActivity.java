/*
 * Opens settings on one of two tabs. createIntent stores a SettingsPage in the intent. onCreate
 * maps ColorSettings to the COLOR tab and any other value, including a missing extra, to DEVICE,
 * then hands that tab to a new SettingsFragment.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.spectrometer.R;

import app.spectrometer.ui.SettingsPage;

import app.color.ui.SettingsFragment;
import app.color.ui.SettingsTab;

public class SettingsActivity extends BaseActivity {

    public static Intent createIntent(Context context, SettingsPage tab) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("SettingsActivity.BundleKey.TAB_MODE", tab);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
        // activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.settings_contents));
        setActionBarTitle(R.string.header_settings);
        setupActionBar();

        // インテントのデータ取得
        Intent intent = this.getIntent();
        SettingsPage mode = (SettingsPage)MunsellUtils.getSerializableExtraCompat(
                intent,
                "SettingsActivity.BundleKey.TAB_MODE",
                SettingsPage.class
        );

        // The tab is read on every create, but a fragment is added only on a fresh start, so a
        // recreated activity adds none.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            SettingsTab tab = SettingsTab.DEVICE;
            if (mode == SettingsPage.ColorSettings) {
                tab = SettingsTab.COLOR;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("SettingsFragment.BundleKey.TAB_TAG", tab);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }
}

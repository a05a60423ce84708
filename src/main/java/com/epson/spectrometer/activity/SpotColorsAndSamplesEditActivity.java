/*
 * Hosts the spot-color and sample edit fragment and passes it the filter result carried by the
 * starting intent. The fragment is built only on a fresh start, and a missing intent or extra
 * hands on a null filter.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Intent;
import android.os.Bundle;

import com.epson.spectrometer.R;

import app.color.ui.SpotColorsAndSamplesEditFragment;

import app.elraren.SearchFilter;

import app.util2.CommonUtils;

public class SpotColorsAndSamplesEditActivity extends BaseActivity {
    public static final int initialValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_edit_scene);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.colorEdit_contents));
        setActionBarTitle(R.string.common_edit);
        setupActionBar();

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A null intent gives a null filter instead of throwing when the extra is read.
            SearchFilter filterResult = intent == null ? null
                    : (SearchFilter) MunsellUtils.getSerializableExtraCompat(
                            intent,
                            "FilterResultMediator.BundleKey.FILTER_RESULT",
                            SearchFilter.class
                    );
            SpotColorsAndSamplesEditFragment fragment = new SpotColorsAndSamplesEditFragment();
            // An empty arguments bundle is set first so that getArguments is non-null, which lets
            // setFilterResult be reached.
            fragment.setArguments(new Bundle());
            if (fragment.getArguments() != null) {
                CommonUtils.setFilterResult(fragment, filterResult);
            }
            showFragment(fragment);
        }
    }
}

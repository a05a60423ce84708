/*
 * Shows the sample list of one color sample book, whose name comes from the launching intent. On
 * first creation it passes that name to ColorSampleListFragment in its arguments, runs
 * BinaryCodec.attach and CommonUtils.initFilterResult on the fragment, then adds it.
 */
package com.epson.spectrometer.activity;

import android.content.Intent;
import android.os.Bundle;

import app.codec.BinaryCodec;

import app.color.ui.ColorSampleListFragment;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;

/**
 * 単一カラーサンプルメインアクティビティ
 */
public class ColorSampleBookDetailActivity extends BaseActivity {
    public static final int DEFAULT_FLAG2 = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_sample_book_detail);

        applyWindowInsets(
                this, findViewById(R.id.frame_layout));

        Intent intent = getIntent();
        String bookName = "";

        if (intent != null) {
            // With an intent lacking the extra, getStringExtra returns null, and that null is
            // passed to the fragment as is.
            bookName = intent.getStringExtra("colorSampleBookName");
        }

        setActionBarTitle(R.string.title_color_collections);
        setupActionBar();

        // Skipped after recreation, when the restored fragment is already in place.
        if (savedInstanceState == null) {

            ColorSampleListFragment fragment = new ColorSampleListFragment();
            Bundle args = new Bundle();
            args.putString("BundleKey.ColorSampleBookName", bookName);
            fragment.setArguments(args);

            BinaryCodec.attach(fragment, null);
            CommonUtils.initFilterResult(fragment);
            showFragment(fragment);
        }
    }
}

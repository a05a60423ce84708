/*
 * Builds the launch intent for this screen and, on first creation, chooses which fragment gets the
 * caller's InputResult. createIntent stores the InputResult with a color number of
 * DEFAULT_COLOR_NUM, and onCreate reads both back from the intent. The mode in the InputResult
 * decides which single fragment is added.
 */
package com.epson.spectrometer.activity;

import intents.IntentExtras;

import input.InputResultMediator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.spectrometer.R;

import samplebook.SpotColorsAndSamplesFragment;

import fragments.FragmentUtils;

import palette.PaletteSlotFragment;

import model.InputMode;
import model.InputResult;

public class InputFromColorSampleBookActivity extends BaseActivity {
    public static final int DEFAULT_COLOR_NUM = 0;

    public static Intent createIntent(Context context, InputResult inputResult) {
        Intent intent = new Intent(context, InputFromColorSampleBookActivity.class);
        // Every intent built here starts at color number 0. onCreate reads this key back and
        // passes it to the spot color fragment under that fragment's own key.
        intent.putExtra("InputFromColorSampleBookActivity.BundleKey.COLOR_NUM", DEFAULT_COLOR_NUM);
        intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", inputResult);
        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_toolbar);
        BaseActivity.initToolbar(this, findViewById(R.id.toolbar));
        setTitleResource(R.string.input_color);
        enableUpNavigation();
        InputResult inputResult = InputResultMediator.getInputResult(getIntent());
        // Only on first creation: after recreation the framework restores the fragment that was
        // already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Palette slots get their own picker; everything else goes to the spot color list
            if(inputResult.inputMode == InputMode.INPUT_PALETTE_SLOT){
                PaletteSlotFragment fragment = new PaletteSlotFragment();
                fragment.setArguments(new Bundle());
                InputResultMediator.setInputResult(fragment,inputResult);
                FragmentUtils.configure(fragment);
                addFragment(fragment);
            }else {
                int colorNum = IntentExtras.getExtra(getIntent(),"InputFromColorSampleBookActivity.BundleKey.COLOR_NUM",Integer.class);
                SpotColorsAndSamplesFragment fragment = new SpotColorsAndSamplesFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                // The value still reaches the fragment after setArguments, because the fragment
                // keeps the same Bundle object.
                args.putInt("SpotColorsAndSamplesFragment.BundleKey.COLOR_NUM", colorNum);
                InputResultMediator.setInputResult(fragment,inputResult);
                addFragment(fragment);
            }
        }
    }
}

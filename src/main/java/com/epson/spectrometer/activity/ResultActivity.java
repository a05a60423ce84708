/*
 * Shows one result fragment chosen by the RESULT_TYPE extra. Line and Chart both use
 * ComparisonResultFragment with the comparison map and serial number, and only Line adds a ΔE
 * threshold. GroupComparison uses ColorComparisonGroupResultFragment with the ids and settings
 * that createGroupComparisonIntent puts in. Values read from the intent under ResultActivity keys
 * are copied into fragment arguments under each fragment's own keys. A fragment is created only
 * when there is no saved state.
 */
package com.epson.spectrometer.activity;

import app.callback.MunsellUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.spectrometer.R;

import app.spectrometer.ui.ChartType;

import app.color.ui.BaseFragment;
import app.color.ui.ColorComparisonGroupResultFragment;
import app.color.ui.ComparisonResultFragment;
import app.color.ui.ResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResultActivity extends BaseActivity {
    public static final int initialValue = 0;

    /**
     * Only the group-comparison path has a factory here. serialNo travels under the SHARP_INDEX
     * key, and the receiver reads the threshold back with a default of 3.0.
     */
    public static Intent createGroupComparisonIntent(Context context,
                                              int groupComparisonId,
                                              int illuminantId,
                                              int standardObserverId,
                                              int colorDifferenceFormulaId,
                                              int serialNo,
                                              double deltaEThreshold) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("ResultActivity.BundleKey.GROUP_COMPARISON_ID", groupComparisonId);
        intent.putExtra("ResultActivity.BundleKey.ILLUMINANT_ID", illuminantId);
        intent.putExtra("ResultActivity.BundleKey.STANDARD_OBSERVER_ID", standardObserverId);
        intent.putExtra("ResultActivity.BundleKey.COLOR_DIFFERENCE_FORMULA_ID", colorDifferenceFormulaId);
        intent.putExtra("ResultActivity.BundleKey.SHARP_INDEX", serialNo);
        intent.putExtra("ResultActivity.BundleKey.DELTA_E_THRESHOLD", deltaEThreshold);
        intent.putExtra("ResultActivity.BundleKey.RESULT_TYPE", ChartType.GroupComparison);
        return intent;
    }

    /**
     * Each list is copied into a new ArrayList, so the result's lists can change without touching
     * the source's. The int[] elements are shared rather than copied, and the HashMap does not
     * keep the LinkedHashMap's key order.
     */
    public static HashMap<Integer, ArrayList<int[]>> copyComparisonMap(
            LinkedHashMap<Integer, ArrayList<int[]>> source) {
        HashMap<Integer, ArrayList<int[]>> copy = new HashMap<>();
        for (Map.Entry<Integer, ArrayList<int[]>> entry : source.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** The map as the COMPARISON_LIST extra carries it, as copyComparisonMap builds it. */
    @SuppressWarnings("unchecked")
    public static HashMap<Integer, ArrayList<int[]>> toComparisonList(LinkedHashMap source) {
        return copyComparisonMap(source);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.result_contents));
        setupActionBar();

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ChartType resultType = (ChartType) MunsellUtils.getSerializableExtraCompat(intent, "ResultActivity.BundleKey.RESULT_TYPE", ChartType.class);
            BaseFragment fragment = null;

            switch (resultType) {
                case Line:
                    HashMap<Integer, ArrayList<int[]>> comparisonListLine = (HashMap<Integer, ArrayList<int[]>>) MunsellUtils.getSerializableExtraCompat(intent, "ResultActivity.BundleKey.COMPARISON_LIST", HashMap.class);
                    int sharpIndexLine = intent.getIntExtra("ResultActivity.BundleKey.SHARP_INDEX", 0);
                    // The default of 3.0 applies when the sender set no threshold. The Chart
                    // branch reads no threshold at all.
                    double deltaEThreshold = intent.getDoubleExtra("ResultActivity.BundleKey.DELTA_E_THRESHOLD", 3.0);
                    ComparisonResultFragment lineFragment = new ComparisonResultFragment();
                    Bundle lineBundle = new Bundle();
                    // The serial number and threshold go in through putSerializable, so they are
                    // boxed as Integer and Double and must be read back with those types.
                    lineBundle.putSerializable("BundleKey.COMPARISON_MAP", comparisonListLine);
                    lineBundle.putSerializable("BundleKey.SERIAL_NUMBER", sharpIndexLine);
                    lineBundle.putSerializable("BundleKey.DELTA_E_THRESHOLD", deltaEThreshold);
                    lineBundle.putSerializable("BundleKey.RESULT_MODE", ResultType.Line);
                    lineFragment.setArguments(lineBundle);
                    fragment = lineFragment;
                    break;
                case Chart:
                    HashMap<Integer, ArrayList<int[]>> comparisonListChart = (HashMap<Integer, ArrayList<int[]>>) MunsellUtils.getSerializableExtraCompat(intent, "ResultActivity.BundleKey.COMPARISON_LIST", HashMap.class);
                    int sharpIndexChart = intent.getIntExtra("ResultActivity.BundleKey.SHARP_INDEX", 0);
                    ComparisonResultFragment chartFragment = new ComparisonResultFragment();
                    Bundle chartBundle = new Bundle();
                    chartBundle.putSerializable("BundleKey.COMPARISON_MAP", comparisonListChart);
                    chartBundle.putSerializable("BundleKey.SERIAL_NUMBER", sharpIndexChart);
                    chartBundle.putSerializable("BundleKey.RESULT_MODE", ResultType.Chart);
                    chartFragment.setArguments(chartBundle);
                    fragment = chartFragment;
                    break;
                case GroupComparison:
                    // Group comparison reads no COMPARISON_LIST. Its ints and its double are
                    // stored as primitives under the ColorComparisonGroupResultFragment keys.
                    int sharpIndexGroup = intent.getIntExtra("ResultActivity.BundleKey.SHARP_INDEX", 0);
                    double deltaEThresholdGroup = intent.getDoubleExtra("ResultActivity.BundleKey.DELTA_E_THRESHOLD", 3.0);
                    int groupComparisonId = intent.getIntExtra("ResultActivity.BundleKey.GROUP_COMPARISON_ID", 0);
                    int illuminantId = intent.getIntExtra("ResultActivity.BundleKey.ILLUMINANT_ID", 0);
                    int standardObserverId = intent.getIntExtra("ResultActivity.BundleKey.STANDARD_OBSERVER_ID", 0);
                    int colorDifferenceFormulaId = intent.getIntExtra("ResultActivity.BundleKey.COLOR_DIFFERENCE_FORMULA_ID", 0);
                    ColorComparisonGroupResultFragment groupFragment = new ColorComparisonGroupResultFragment();
                    Bundle groupBundle = new Bundle();
                    groupBundle.putInt("ColorComparisonGroupResultFragment.BundleKey.GROUP_COMPARISON_ID", groupComparisonId);
                    groupBundle.putInt("ColorComparisonGroupResultFragment.BundleKey.ILLUMINANT_ID", illuminantId);
                    groupBundle.putInt("ColorComparisonGroupResultFragment.BundleKey.STANDARD_OBSERVER_ID", standardObserverId);
                    groupBundle.putInt("ColorComparisonGroupResultFragment.BundleKey.COLOR_DIFFERENCE_FORMULA_ID", colorDifferenceFormulaId);
                    groupBundle.putInt("ColorComparisonGroupResultFragment.BundleKey.SHARP_INDEX", sharpIndexGroup);
                    groupBundle.putDouble("ColorComparisonGroupResultFragment.BundleKey.DELTA_E_THRESHOLD", deltaEThresholdGroup);
                    groupFragment.setArguments(groupBundle);
                    fragment = groupFragment;
                    break;
            }

            showFragment(fragment);
        }
    }
}

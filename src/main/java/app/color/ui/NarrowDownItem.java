/*
 * A condition row on the filter screen whose click behavior depends on actionType. 0 opens the
 * measure mode picker, 1 flips the includeFlagged flag in place, and any other value opens the
 * threshold picker. The pickers report back to NarrowDownFragment.onPositive with request codes 1
 * and 2. The toggle instead saves the filter itself, sets the activity result and redraws its own
 * row.
 */
package app.color.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.elraren.MeasureMode;
import app.elraren.SearchFilter;
import app.elraren.ThresholdMode;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.NarrowDownActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NarrowDownItem extends ToggleRow {

    public final int actionType;
    public final NarrowDownFragment owner;

    public NarrowDownItem(NarrowDownFragment fragment, int actionType) {
        super(RowType.ROW_BASIC);
        this.actionType = actionType;
        owner = fragment;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        switch (actionType) {
            case 0: {
                final NarrowDownFragment fragment = owner;
                final SearchFilter filter = fragment.getFilterResult();
                final MeasureMode currentMode = filter.mode;
                final ArrayList<String> labels = new ArrayList<>();
                // COLOR_SAMPLE is left out when matchWhole is set, and onPositive drops it the
                // same way so picked positions line up.
                final ArrayList<MeasureMode> modes = new ArrayList<>(Arrays.asList(MeasureMode.values()));
                if (filter.matchWhole) {
                    modes.remove(MeasureMode.COLOR_SAMPLE);
                }
                // Preselects the current mode by its index in the reduced list.
                final int selectedIndex = modes.indexOf(currentMode);
                for (final MeasureMode measureMode : modes) {
                    labels.add(fragment.getString(measureMode.resId));
                }
                NarrowDownFragment.showChoiceDialog(fragment, 1, labels, selectedIndex, R.string.filter_name_search_mode);
                return;
            }
            case 1: {
                NarrowDownFragment narrowDownFragment = owner;
                final SearchFilter searchResultObj = narrowDownFragment.getFilterResult();
                // Logs the event only when the flag is about to turn on: false logs and then
                // becomes true, while turning it off logs nothing.
                if (!searchResultObj.includeFlagged) {
                    AppApplication.deviceCallback.logEvent("favarite_settings");
                }
                searchResultObj.includeFlagged = !searchResultObj.includeFlagged;
                // Writes the flipped filter back into the owner's arguments, since getFilterResult
                // rereads them each time.
                narrowDownFragment.getArguments().putSerializable("NarrowDownFragment.BundleKey.FILTER_RESULT", searchResultObj);
                BaseActivity activity = narrowDownFragment.getBaseActivity();
                if (activity instanceof NarrowDownActivity) {
                    NarrowDownActivity narrowDownActivity = (NarrowDownActivity) activity;

                    Intent i = new Intent();
                    i.putExtra("ResultBundleKey.FILTER_RESULT", searchResultObj);
                    narrowDownActivity.setResult(Activity.RESULT_OK, i);
                }

                // Keeps the row's checked state equal to the stored flag before the adapter
                // redraws it.
                if (row instanceof ToggleRow) {
                    ((ToggleRow) row).checkedState = searchResultObj.includeFlagged;
                }
                RecyclerView list = owner.findViewById(2131231070);
                final ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
                // Looks up the row's position in the adapter list and redraws only that row.
                adapter.notifyItemChanged(adapter.items.indexOf(row));
                return;
            }
            default: {
                final NarrowDownFragment fragment = owner;
                final ThresholdMode currentThreshold = fragment.getFilterResult().threshold;
                final ArrayList<String> labels = new ArrayList<String>();
                // Every threshold mode is offered without filtering, so the picker position maps
                // directly onto ThresholdMode.values() in onPositive.
                final List<ThresholdMode> thresholds = Arrays.asList(ThresholdMode.values());
                final int selectedIndex = thresholds.indexOf(currentThreshold);
                for (ThresholdMode thresholdMode : thresholds) {
                    labels.add(fragment.getString(thresholdMode.resId));
                }
                NarrowDownFragment.showChoiceDialog(fragment, 2, labels, selectedIndex, R.string.filter_name_threshold);
            }
        }
    }
}

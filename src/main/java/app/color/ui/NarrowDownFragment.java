/*
 * Shows and edits the search conditions of a SearchFilter kept in the fragment's arguments.
 * onViewCreated builds NarrowDownItem rows and tags each with a value: 1 for mode, 2 for the flag
 * toggle and 3 for threshold. onPositive later uses that value to find the row to refresh. Tapping
 * the mode or threshold row opens a number picker through showChoiceDialog with request code 1 or
 * 2. onPositive applies the picked position to the filter, writes the filter back into the
 * arguments, hands it to NarrowDownActivity as the result and updates that row's summary.
 */
package app.color.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.elraren.MeasureMode;
import app.elraren.SearchFilter;
import app.elraren.ThresholdMode;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.divider.SectionSeparatorDecoration;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.NarrowDownActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class NarrowDownFragment extends BaseFragment implements DialogResultListener {

    /**
     * Created per view in onViewCreated, and onPause cancels its connection, so onPause relies on
     * the view having been created.
     */
    public DeviceLifecycleListener lifecycleObserver;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_result, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBarTitle(getString(R.string.filter_name_search_condition));

        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        lifecycleObserver = new DeviceLifecycleListener(viewLifecycleOwner);

        new ScanResultListener2(this, getViewLifecycleOwner(), 14);

        final Context context = getAppContext();

        final RecyclerView list = findViewById(2131231070);

        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        final SectionSeparatorDecoration divider = new SectionSeparatorDecoration(context);

        list.addItemDecoration(divider);

        final ArrayList items = new ArrayList<>();

        RowType sectionType = RowType.SECTION_BASIC;

        // An empty section header placed above the condition rows.
        items.add(new ListRow(sectionType, ""));

        final SearchFilter result = getFilterResult();

        final ToggleRow row = new NarrowDownItem(this, 0);
        row.title = getString(R.string.filter_name_search_mode);
        row.summary = getString(result.mode.resId);
        row.span = 2;
        // This value ties the row to request code 1 in onPositive, which looks for the ToggleRow
        // whose value equals 1 to update its summary.
        row.value = 1;
        items.add(row);

        final ToggleRow toggle = new NarrowDownItem(this, 1);
        toggle.title = getString(R.string.filter_name_on);
        toggle.checkedState = result.includeFlagged;
        toggle.span = 1;
        // The flag row uses value 2, which no picker result targets; NarrowDownItem changes its
        // checked state directly.
        toggle.value = 2;
        items.add(toggle);

        // The threshold row exists only when the filter's invert flag is set; without it, a
        // threshold pick finds no row with value 3 to refresh.
        if (result.invert) {
            final ToggleRow item = new NarrowDownItem(this, 2);
            item.title = getString(R.string.filter_name_threshold);
            item.summary = getString(result.threshold.resId);
            item.span = 2;
            item.value = 3;
            items.add(item);
        }

        final ItemListAdapter adapter = new ItemListAdapter(context, items);

        list.setAdapter(adapter);
    }

    /**
     * Reads the filter from the arguments on every call, so callers that change it put it back
     * under the same key, as onPositive and NarrowDownItem do.
     */
    public final SearchFilter getFilterResult() {
        final Bundle args = getArguments();
        return (SearchFilter) MunsellUtils.getSerializableCompat(args, "NarrowDownFragment.BundleKey.FILTER_RESULT", SearchFilter.class);
    }

    @Override
    public final void onPause() {
        super.onPause();
        lifecycleObserver.cancelConnection();
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialogFragment, int requestCode) {
        if (!(baseDialogFragment instanceof NumberPickerDialogFragment)) {
            return;
        }
        final NumberPickerDialogFragment dialog = (NumberPickerDialogFragment) baseDialogFragment;
        final int position = dialog.getSelectedPosition();
        String updatedText = null;
        int itemIndex = 1;
        final SearchFilter filter = getFilterResult();
        if (requestCode == 1) {
            // Builds the mode list the same way NarrowDownItem does for request code 1, dropping
            // COLOR_SAMPLE when matchWhole is set. That way the picked position indexes the same
            // list the user saw.
            final ArrayList<MeasureMode> modes = new ArrayList<>(Arrays.asList(MeasureMode.values()));
            if (filter.matchWhole) {
                modes.remove(MeasureMode.COLOR_SAMPLE);
            }
            final MeasureMode mode = modes.get(position);
            filter.mode = mode;
            updatedText = getString(filter.mode.resId);
            itemIndex = 1;
        } else if (requestCode == 2) {
            final ThresholdMode threshold = ThresholdMode.values()[position];
            filter.threshold = threshold;
            updatedText = getString(filter.threshold.resId);
            itemIndex = 3;
        }
        // Puts the changed filter back so later getFilterResult calls see the new choice.
        getArguments().putSerializable("NarrowDownFragment.BundleKey.FILTER_RESULT", filter);

        final BaseActivity activity = getBaseActivity();
        // Only a NarrowDownActivity host receives the filter as an OK result; under any other host
        // the change stays in the arguments alone.
        if (activity instanceof NarrowDownActivity) {
            final NarrowDownActivity filterActivity = (NarrowDownActivity) activity;
            Intent i = new Intent();
            i.putExtra("ResultBundleKey.FILTER_RESULT", filter);
            filterActivity.setResult(Activity.RESULT_OK, i);
        }

        final RecyclerView list = findViewById(2131231070);
        final ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
        // Walks the adapter rows and refreshes only the first ToggleRow whose value matches
        // itemIndex, so a single row is redrawn.
        for (int j = 0; j < adapter.items.size(); j++) {
            final ClickableRow row = adapter.getItem(j);
            if (!(row instanceof ToggleRow)) {
                continue;
            }
            final ClickableRow item = adapter.getItem(j);
            if (item instanceof ToggleRow) {
                final ToggleRow toggleRow = (ToggleRow) item;
                if (toggleRow.value == itemIndex) {
                    toggleRow.summary = updatedText;
                    adapter.notifyItemChanged(j);
                    break;
                }
            }
        }
    }

    /**
     * Opens a number picker whose rows are the given labels, with index preselected and a title
     * taken from titleId. newInstance receives the fragment and the request code that onPositive
     * later checks.
     */
    public static void showChoiceDialog(NarrowDownFragment baseFragment, int requestCode, ArrayList<String> rows, int index, int titleId) {
        final NumberPickerDialogFragment dialog = NumberPickerDialogFragment.newInstance(
                baseFragment,
                requestCode,
                "",
                rows
        );
        final Resources resources = baseFragment.getResources();
        final String title = resources.getString(titleId);
        final Bundle bundle = dialog.getArguments();
        // The title goes into the dialog's arguments under BundleKey.TITLE after creation, since
        // newInstance is given an empty title.
        bundle.putString("BundleKey.TITLE", title);
        dialog.setSelectedPosition(index);
        dialog.setPositiveTitle(baseFragment.getString(2131820653));
        dialog.setNegativeTitle(baseFragment.getString(2131820630));
        final String tag = dialog.getClass().getSimpleName();
        final FragmentManager fragmentManager = baseFragment.getParentFragmentManager();
        dialog.show(fragmentManager, tag);
    }

    /**
     * Cancelling a picker leaves the filter and the rows unchanged.
     */
    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int requestCode) {

    }
}

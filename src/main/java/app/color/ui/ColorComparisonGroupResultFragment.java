/*
 * Displays the outcome of one group color comparison. onViewCreated reads a group id, illuminant,
 * observer and formula ids, a sharp index and a deltaE threshold. It takes them from saved state
 * after recreation, or else from the fragment arguments. It then loads the matching
 * ColorDifference records from ColorDatabase and fills the summary text views and a list.
 * onSaveInstanceState writes back exactly the keys onViewCreated reads, so the record list is
 * reloaded from the database instead of being stored in the bundle. onPause cancels the
 * DeviceLifecycleListener created in onViewCreated, so it relies on the view having been created
 * first.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorDifference;
import app.device.cache.DeviceLifecycleListener;
import app.divider.SectionSeparatorDecoration;
import app.rowtype.LabeledColor;
import app.sections.ItemListAdapter;

public class ColorComparisonGroupResultFragment extends BaseFragment {

    public int groupComparisonId;
    public int illuminantId;
    public int standardObserverId;
    public int colorDifferenceFormulaId;
    public int sharpIndex;

    public double deltaEThreshold;
    /**
     * Filled in onViewCreated from the database, and every element is a ColorDifference. Both
     * buildItems and the summary loop index into it, so it must be set before either of them runs.
     */
    public ArrayList items;
    /**
     * Maps the zero-based position in items (a boxed Integer) to each ColorDifference that passes
     * the threshold check. Insertion order follows the order of items.
     */
    public LinkedHashMap selectedItems;

    public DeviceLifecycleListener stateHandler;

    /**
     * Wraps each ColorDifference in a ColorRowItem labelled with its one-based position: s is
     * incremented before String.valueOf(s), so the first record is labelled 1. The flag given to
     * LabeledColor is the same threshold test that fills selectedItems.
     */
    public final ArrayList buildItems() {
        ArrayList list = new ArrayList();

        int s = 0;
        while (s < items.size()) {
            ColorDifference color = (ColorDifference)items.get(s);
            s = s + 1;
            boolean belowThreshold = ColorDatabaseHelper.isBelowNonZero(deltaEThreshold, color.deltaE());
            list.add(new ColorRowItem(this, new LabeledColor(color, String.valueOf(s), belowThreshold), color));
        }

        return list;
    }

    //Inflates the view of this fragment
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceSate) {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // framework.
        return layoutInflater.inflate(2131427409, container, false);
    }

    //Cancels the pending connection while paused
    @Override
    public final void onPause() {
        super.onPause();
        stateHandler.cancelConnection();
    }

    //Set the tool bar title
    @Override
    public final void onResume() {
        super.onResume();

        this.setActionBarTitle(this.getString(2131820765));
    }

    //Save the state of this fragment, e.g. during its rotation
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Only ids and scalars are saved, and items is rebuilt from these ids in onViewCreated, so
        // a key renamed here must also be renamed there.
        bundle.putInt("ColorComparisonGroupResultFragment.BundleKey.GROUP_COMPARISON_ID", this.groupComparisonId);
        bundle.putInt("ColorComparisonGroupResultFragment.BundleKey.ILLUMINANT_ID", this.illuminantId);
        bundle.putInt("ColorComparisonGroupResultFragment.BundleKey.STANDARD_OBSERVER_ID", this.standardObserverId);
        bundle.putInt("ColorComparisonGroupResultFragment.BundleKey.COLOR_DIFFERENCE_FORMULA_ID", this.colorDifferenceFormulaId);
        bundle.putInt("ColorComparisonGroupResultFragment.BundleKey.SHARP_INDEX", this.sharpIndex);
        bundle.putDouble("ColorComparisonGroupResultFragment.BundleKey.DELTA_E_THRESHOLD", this.deltaEThreshold);
    }

    // Sets up the fragment's views once they are created
    @Override
    public final void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Type 0 selects the branch of ScanResultListener2 that casts its host to this class. No
        // reference to the listener is kept here.
        new ScanResultListener2(this, this.getViewLifecycleOwner(), 0);
        this.stateHandler = new DeviceLifecycleListener(this.getViewLifecycleOwner());
        // This threshold applies when there are no arguments, and getDouble below falls back to
        // the same 3.0 when the key is missing.
        double deltaE = 3.0;

        if (savedInstance != null) {
            //After rotation getting group comparison id from saved state
            this.groupComparisonId = savedInstance.getInt("ColorComparisonGroupResultFragment.BundleKey.GROUP_COMPARISON_ID", 0);
            this.illuminantId = savedInstance.getInt("ColorComparisonGroupResultFragment.BundleKey.ILLUMINANT_ID", 0);
            this.standardObserverId = savedInstance.getInt("ColorComparisonGroupResultFragment.BundleKey.STANDARD_OBSERVER_ID", 0);
            this.colorDifferenceFormulaId = savedInstance.getInt("ColorComparisonGroupResultFragment.BundleKey.COLOR_DIFFERENCE_FORMULA_ID", 0);

            //load group record from database.
            ColorDifference[] comparedPalettes = ColorDatabase.loadSpectraForGroup(this.groupComparisonId, this.illuminantId, this.standardObserverId, this.colorDifferenceFormulaId);

            // A null result becomes an empty list, so the summary loop and buildItems still run,
            // just with no rows.
            if (comparedPalettes != null) {
                //converting [] to arraylist.
                this.items = new ArrayList(Arrays.asList(comparedPalettes));
            } else {
                this.items = new ArrayList();
            }

            this.sharpIndex = savedInstance.getInt("ColorComparisonGroupResultFragment.BundleKey.SHARP_INDEX", 0);
            this.deltaEThreshold = savedInstance.getDouble("ColorComparisonGroupResultFragment.BundleKey.DELTA_E_THRESHOLD", 3.0);
        } else {
            // Each id makes its own null check of getArguments(), so with no arguments every id is
            // 0. getInt without a default also yields 0 for a missing key.
            if (this.getArguments() != null) {
                this.groupComparisonId = this.getArguments().getInt("ColorComparisonGroupResultFragment.BundleKey.GROUP_COMPARISON_ID");
            } else {
                this.groupComparisonId = 0;
            }

            if (this.getArguments() != null) {
                this.illuminantId = this.getArguments().getInt("ColorComparisonGroupResultFragment.BundleKey.ILLUMINANT_ID");
            } else {
                this.illuminantId = 0;
            }

            if (this.getArguments() != null) {
                this.standardObserverId = this.getArguments().getInt("ColorComparisonGroupResultFragment.BundleKey.STANDARD_OBSERVER_ID");
            } else {
                this.standardObserverId = 0;
            }

            if (this.getArguments() != null) {
                this.colorDifferenceFormulaId = this.getArguments().getInt("ColorComparisonGroupResultFragment.BundleKey.COLOR_DIFFERENCE_FORMULA_ID");
            } else {
                this.colorDifferenceFormulaId = 0;
            }

            ColorDifference[] comparedPalettes = ColorDatabase.loadSpectraForGroup(this.groupComparisonId, this.illuminantId, this.standardObserverId, this.colorDifferenceFormulaId);

            if (comparedPalettes != null) {
                //converting [] to arraylist.
                this.items = new ArrayList(Arrays.asList(comparedPalettes));
            } else {
                this.items = new ArrayList();
            }

            if (this.getArguments() != null) {
                this.sharpIndex = this.getArguments().getInt("ColorComparisonGroupResultFragment.BundleKey.SHARP_INDEX", 0);
            } else {
                this.sharpIndex = 0;
            }

            if (this.getArguments() != null) {
                deltaE = this.getArguments().getDouble("ColorComparisonGroupResultFragment.BundleKey.DELTA_E_THRESHOLD", 3.0);
            }

            this.deltaEThreshold = deltaE;
        }

        // Recreated on every view creation, so entries from an earlier view are not kept.
        this.selectedItems = new LinkedHashMap();
        ((TextView)this.findViewById2(R.id.spotNo)).setText(String.format("#%03d", this.sharpIndex));
        double totalDeltaE = 0.0;

        int i = 0;
        while (i < this.items.size()) {
            ColorDifference diff = (ColorDifference)this.items.get(i);
            double currentDeltaE = diff.deltaE();
            totalDeltaE += currentDeltaE;

            if (ColorDatabaseHelper.isBelowNonZero(deltaEThreshold, currentDeltaE)) {
                this.selectedItems.put(i, diff);
            }

            i++;
        }
        // Average over all records: for example, deltaE values 1.0, 2.0 and 4.5 give 7.5 / 3 =
        // 2.5. With no records this is 0.0 / 0.0, which is NaN and is shown as ---.
        double average = totalDeltaE / (double)this.items.size();

        // The average is logged before it is displayed, even when it is NaN.
        AppApplication.deviceCallback.logColorDifference(average);
        ((TextView)this.findViewById2(R.id.aveDe)).setText(Double.isNaN(average) ? "---" : MunsellUtils.formatTwoDecimals(average));
        ((TextView)this.findViewById2(R.id.under3)).setText(" : " + this.selectedItems.size());
        SwitchCompat deltaSwitch = (SwitchCompat)this.findViewById2(R.id.deltaEThreshold);

        // 8 is View.GONE, so the switch is hidden when no record passes the threshold. Its
        // listener is still attached below.
        if (this.selectedItems.size() <= 0) {
            deltaSwitch.setVisibility(8);
        }

        deltaSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this, 0));
        Context context = getAppContext();
        RecyclerView listView = (RecyclerView)this.findViewById2(R.id.group_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new SectionSeparatorDecoration(context));

        listView.setHasFixedSize(true);

        // The adapter receives a fresh row list from buildItems, which reads items as loaded
        // above.
        listView.setAdapter(new ItemListAdapter(context, this.buildItems()));
    }
}

/*
 * Shows the result of a colour comparison: a map from integer keys to lists of ColorDifference is
 * restored from saved state or fragment arguments and drawn either in chart mode or as a line-mode
 * summary plus list. In line mode, onViewCreated averages every deltaE, counts the entries that
 * isBelowNonZero accepts against deltaEThreshold, and shows the switch only when that count is
 * positive. Both modes order the map with sortByKey and turn each key into a section of
 * measurement rows. Line mode gets its rows from buildResultRows, which can also keep only the
 * rows that pass the threshold. The presenter created in onViewCreated is cancelled in onPause,
 * and onSaveInstanceState writes back the same three keys that onViewCreated restores.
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

import app.callback.MunsellUtils;
import app.colorimetry.ColorDifference;
import app.device.cache.DeviceLifecycleListener;
import app.divider.SectionSeparatorDecoration;
import app.rowtype.LabeledColor;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.sections.ExpandableSectionAdapter;
import app.sort.SortComparator;
import app.toggle.CheckedChangeHandler;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComparisonResultFragment extends BaseFragment {
    /**
     * Created anew in each onViewCreated and tied to the view lifecycle owner; onPause calls
     * cancelConnection on it, so onPause depends on onViewCreated having run first.
     */
    public DeviceLifecycleListener presenter;

    /**
     * Limit passed to isBelowNonZero with each deltaE; it falls back to 3.0 when neither saved
     * state nor arguments provide it.
     */
    public double deltaEThreshold;

    /**
     * Section titles show each key plus one, so key 0 is labelled 1 and key 2 is labelled 3.
     */
    public HashMap comparisonMap;
    /**
     * Shown in line mode as a zero-padded title, and 0 when no value is supplied.
     */
    public int serialNumber;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_comparison_result, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceLifecycleListener lifecycleListener = new DeviceLifecycleListener(getViewLifecycleOwner());
        this.presenter = lifecycleListener;
        new ScanResultListener2(this, getViewLifecycleOwner(), 1);
        double d = 3.0d;
        // Saved state takes priority over arguments, so values kept across recreation win over the
        // ones the fragment was started with; with no arguments the map starts empty and the
        // serial number is 0.
        if (savedInstanceState != null) {
            this.comparisonMap = (HashMap) MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.COMPARISON_MAP", HashMap.class);
            this.serialNumber = savedInstanceState.getInt("BundleKey.SERIAL_NUMBER", 0);
            this.deltaEThreshold = savedInstanceState.getDouble("BundleKey.DELTA_E_THRESHOLD", 3.0d);
        } else {
            this.comparisonMap = getArguments() != null ? (HashMap) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COMPARISON_MAP", HashMap.class) : new HashMap();
            this.serialNumber = getArguments() != null ? getArguments().getInt("BundleKey.SERIAL_NUMBER", 0) : 0;
            if (getArguments() != null) {
                d = getArguments().getDouble("BundleKey.DELTA_E_THRESHOLD", 3.0d);
            }
            this.deltaEThreshold = d;
        }
        // The result mode is read only from arguments, never from saved state, and falls back to
        // Chart when there are no arguments.
        ResultType resultMode = getArguments() != null ? (ResultType) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.RESULT_MODE", ResultType.class) : ResultType.Chart;
        View chartView = findViewById2(R.id.chart_view);
        View lineView = findViewById2(R.id.line_view);
        if (resultMode == ResultType.Chart) {
            chartView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
        } else if (resultMode == ResultType.Line) {
            chartView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            ((TextView) findViewById2(R.id.text_line_result_title3)).setText(String.format(Locale.ENGLISH, "#%03d", new Object[]{Integer.valueOf(this.serialNumber)}));
            LinkedHashMap entries_ = sortByKey(this.comparisonMap);
            double deltaESum = 0.0d;
            int totalCount = 0;
            int hitCount = 0;
            // Walks every list in key order, summing deltaE and counting both all entries and the
            // entries isBelowNonZero accepts, and skips null lists; for deltaE values 1.0, 2.0 and
            // 4.0 the sum is 7.0, the count is 3 and the average is 7.0 / 3.
            Iterator it_ = entries_.keySet().iterator();
            while (it_.hasNext()) {
                List compareResults_ = (List) entries_.get(Integer.valueOf(((Integer) it_.next()).intValue()));
                if (compareResults_ != null) {
                    for (int i_ = 0; i_ < compareResults_.size(); i_++) {
                        double colorDiff_ = ((ColorDifference) compareResults_.get(i_)).getDeltaE();
                        totalCount++;
                        deltaESum += colorDiff_;
                        if (ColorDatabaseHelper.isBelowNonZero(this.deltaEThreshold, colorDiff_)) {
                            hitCount++;
                        }
                    }
                }
            }
            // With no entries the division is skipped, so nothing is logged and the summary views
            // and switch keep their layout state.
            if (totalCount > 0) {
                double ave = deltaESum / totalCount;
                // The average is logged before it is displayed, and a NaN average is shown as
                // "---" instead of a formatted number.
                AppApplication.deviceCallback.logColorDifference(ave);
                ((TextView) findViewById2(R.id.text_line_result_value1)).setText(Double.isNaN(ave) ? "---" : MunsellUtils.formatTwoDecimals(ave));
                ((TextView) findViewById2(R.id.text_line_result_value2)).setText(" : " + hitCount);
                SwitchCompat switchCompat = (SwitchCompat) findViewById2(R.id.switchCompat);
                // The switch is hidden when no entry passes the threshold, yet its listener is
                // attached in either case.
                if (hitCount <= 0) {
                    switchCompat.setVisibility(View.GONE);
                }
                switchCompat.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
            }
        }
        // The mode is read from arguments a second time to choose how the list rows are built.
        ResultType mode_ = getArguments() != null ? (ResultType) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.RESULT_MODE", ResultType.class) : ResultType.Chart;
        ArrayList items_ = new ArrayList();
        if (mode_ == ResultType.Chart) {
            items_ = new ArrayList();
            // Chart mode builds its sections inline: each key becomes a header labelled key + 1
            // plus the mode label, and its entries become rows numbered from 1, all with the hit
            // flag false; a section is added even when it has no rows.
            LinkedHashMap colorMap_ = sortByKey(this.comparisonMap);
            Iterator it2_ = colorMap_.keySet().iterator();
            while (it2_.hasNext()) {
                Integer key_ = (Integer) it2_.next();
                ListRow section_ = new ListRow(RowType.SECTION_BASIC, (key_.intValue() + 1) + getString(R.string.Common_Label_ModeOnly));
                List results_ = (List) colorMap_.get(key_);
                if (results_ != null) {
                    for (int i2_ = 0; i2_ < results_.size(); i2_++) {
                        ColorDifference entry_ = (ColorDifference) results_.get(i2_);
                        String idx_ = String.valueOf(i2_ + 1);
                        MeasurementRow item_ = new MeasurementRow(new LabeledColor(entry_, idx_, false));
                        section_.addChild(item_);
                    }
                }
                items_.add(section_);
            }
        } else if (mode_ == ResultType.Line) {
            // Line mode keeps every row but flags the hits, and it drops sections that end up
            // empty.
            items_ = buildResultRows(false);
        }
        RecyclerView recyclerView_ = (RecyclerView) findViewById2(R.id.list_result);
        Context appContext_ = getAppContext();
        recyclerView_.setLayoutManager(new LinearLayoutManager(appContext_));
        recyclerView_.addItemDecoration(new SectionSeparatorDecoration(appContext_));
        recyclerView_.setHasFixedSize(true);
        // The adapter takes the rows built above; if the mode matches neither branch, the list
        // stays empty.
        recyclerView_.setAdapter(new ExpandableSectionAdapter(appContext_, items_));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Ends the presenter's connection each time the fragment pauses.
        this.presenter.cancelConnection();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The title is applied again on each resume, not only when the view is created.
        setActionBarTitle(getString(R.string.itemListTitle3));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null map is not written, so a later restore finds nothing under that key.
        if (this.comparisonMap != null) {
            outState.putSerializable("BundleKey.COMPARISON_MAP", this.comparisonMap);
        }
        outState.putInt("BundleKey.SERIAL_NUMBER", this.serialNumber);
        outState.putDouble("BundleKey.DELTA_E_THRESHOLD", this.deltaEThreshold);
    }


    /**
     * Returns a copy ordered by SortComparator(1). Keys must be Integer and values ArrayList,
     * otherwise the casts throw ClassCastException.
     */
    public static LinkedHashMap sortByKey(HashMap map) {
        // Entries are copied into a LinkedList and sorted there, which leaves the input map
        // unchanged; a null map throws NullPointerException at entrySet().
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new SortComparator(1));
        // LinkedHashMap keeps insertion order, so iterating the result follows the sorted order;
        // an empty input gives an empty map.
        LinkedHashMap temp = new LinkedHashMap();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            temp.put((Integer) entry.getKey(), (ArrayList) entry.getValue());
        }
        return temp;
    }

    /**
     * With threshold_ false every entry becomes a row, and with true only the entries
     * isBelowNonZero accepts are kept. Each row carries its hit flag and is numbered by its
     * position in the original list, so a filtered section can skip numbers (keeping only entries
     * 1 and 3 shows "1" and "3"); sections left with no rows are omitted.
     */
    public final ArrayList buildResultRows(boolean threshold_) {
        List rows = new ArrayList();
        LinkedHashMap results = sortByKey(this.comparisonMap);
        Iterator title = results.keySet().iterator();
        while (title.hasNext()) {
            Integer list = (Integer) title.next();
            ListRow key = new ListRow(RowType.SECTION_BASIC, (list.intValue() + 1) + getString(R.string.Common_Label_ModeOnly));
            List entries_ = (List) results.get(list);
            if (entries_ != null) {
                for (int i_ = 0; i_ < entries_.size(); i_++) {
                    ColorDifference entry_ = (ColorDifference) entries_.get(i_);
                    String index_ = String.valueOf(i_ + 1);
                    double deltaE = entry_.getDeltaE();
                    boolean isHit = ColorDatabaseHelper.isBelowNonZero(this.deltaEThreshold, deltaE);
                    // The hit flag is worked out for every entry, so rows built in both modes
                    // carry it.
                    if (threshold_ && isHit) {
                        MeasurementRow item_ = new MeasurementRow(new LabeledColor(entry_, index_, isHit));
                        key.addChild(item_);
                    } else if (!threshold_) {
                        MeasurementRow item_ = new MeasurementRow(new LabeledColor(entry_, index_, isHit));
                        key.addChild(item_);
                    }
                }
            }
            // Sections without children are dropped here, unlike in the chart-mode loop of
            // onViewCreated.
            if (key.children.size() > 0) {
                rows.add(key);
            }
        }
        // The cast holds because rows was created as an ArrayList.
        return (ArrayList) rows;
    }
}

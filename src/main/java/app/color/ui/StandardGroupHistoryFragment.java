/*
 * Shows the comparison history of one standard colour group as an expandable, sectioned list. The
 * group arrives as a serialized PaletteGroup, from the arguments or, after recreation, from saved
 * state under the same key, and onViewCreated must load it before anything reads it. The fragment
 * serves as the adapter's data source: section and child counts, section headers and child rows
 * all come from colorGroup. A history query run at view creation only fills rowNumbers. Each child
 * row summarises one history entry with its passing differences, pass count, mean delta E and row
 * number.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorGroup;
import app.colorimetry.PaletteGroup;
import app.device.cache.DeviceLifecycleListener;
import app.divider.SectionSeparatorDecoration;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.HistoryEntry;
import app.rowtype.RowType;
import app.sections.ExpandableDataSource;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemPosition;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorPaletteCaption;

import java.util.ArrayList;

/**
 * 測色結果履歴表示画面
 */
public class StandardGroupHistoryFragment extends BaseFragment implements ExpandableDataSource {

    /**
     * The same key is used for arguments and saved state, so onViewCreated reads either source
     * with one lookup.
     */
    private static final String BUNDLE_KEY_STANDARD_COLOR_GROUP = "StandardGroupHistoryFragment.BundleKey.STANDARD_COLOR_GROUP";

    /** 基準色グループデータ */
    public PaletteGroup colorGroup;
    /** 行番号格納領域 */
    public final SparseArray rowNumbers = new SparseArray();
    public DeviceLifecycleListener observer;


    @NonNull
    @Override
    public final ListRow getSection(int sectionIndex) {
        String colorGroupName = colorGroup.getSectionName(sectionIndex);
        return new ListRow(RowType.SECTION_BASIC, colorGroupName);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard_group_history, container, false);
    }


    @Override
    public final void onPause() {
        super.onPause();

        // observer is created in onViewCreated, so this relies on the view having been created
        // before the fragment pauses.
        observer.cancelConnection();
    }


    @Override
    public final void onResume() {
        super.onResume();

        setActionBarTitle(getString(R.string.comparison_result_list_history_title));
    }


    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (colorGroup != null) {
            outState.putSerializable(BUNDLE_KEY_STANDARD_COLOR_GROUP, colorGroup);
        }
    }


    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observer = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, getViewLifecycleOwner(), 20);

        if (savedInstanceState != null) {
            // Saved state takes priority over arguments, so a recreated fragment keeps the group
            // it had.
            colorGroup = (PaletteGroup) MunsellUtils.getSerializable(savedInstanceState, BUNDLE_KEY_STANDARD_COLOR_GROUP, PaletteGroup.class);
        } else {
            colorGroup = getArguments() != null
                    ? (PaletteGroup) MunsellUtils.getSerializable(getArguments(), BUNDLE_KEY_STANDARD_COLOR_GROUP,
                    PaletteGroup.class) : null;
        }

        ColorPaletteCaption headerView = (ColorPaletteCaption) findViewById(R.id.color_group);
        // Dereferences colorGroup at once, so one of the two bundles must have supplied the group.
        headerView.bind(colorGroup.standardColor, true, false);

        Context context = this.getAppContext();

        RecyclerView listView = (RecyclerView) findViewById(R.id.recyclerView);

        listView.setLayoutManager(new LinearLayoutManager(requireContext()));

        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        decoration.showTopForFirst = true;
        listView.addItemDecoration(decoration);

        listView.setHasFixedSize(true);

        PaletteGroup colorGroup = this.colorGroup;

        // Newest updates come first, and _id breaks ties in descending order.
        String query = "SELECT * FROM group_comarison_history WHERE color_group_id = " + String.valueOf(colorGroup.groupId) + " ORDER BY update_datetime DESC, _id DESC;";
        ArrayList list = ColorDatabaseHelper.getGroupUpdates(query, null, true);

        ColorGroup[] measurements = list.size() > 0 ? ColorDatabase.toMeasurementHistories(list) : null;
        // An empty query result and a null conversion both become an empty array, which leaves
        // rowNumbers empty.
        measurements = (measurements != null) ? measurements : new ColorGroup[0];

        // Numbers count down from the total, so the newest entry gets the highest number: three
        // histories with ids 30, 20 and 10, in that order, get 3, 2 and 1.
        int index = measurements.length;

        for (ColorGroup group : measurements) {
            rowNumbers.put(group.groupId, index);
            index--;
        }

        ExpandableSectionAdapter adapter = new ExpandableSectionAdapter(context);
        // Setting source before refresh lets the adapter pull its counts and rows from this
        // fragment.
        adapter.source = this;
        listView.setAdapter(adapter);

        adapter.refresh();
    }


    @Override
    public final int getSectionCount2() {
        return colorGroup.getSectionCount();
    }

    @Override
    public final int getChildCount(int sectionIndex) {
        PaletteGroup colorGroup = this.colorGroup;
        return colorGroup.countItems(2, sectionIndex);
    }

    @NonNull
    @Override
    public final ClickableRow getChild(@NonNull ItemPosition position) {

        PaletteGroup colorGroup = this.colorGroup;
        ColorGroup group = colorGroup.getHistory(position.groupIndex, position.childIndex);

        ColorDifference[] differences = group.getDifferences();
        differences = (differences != null) ? differences : new ColorDifference[0];

        ArrayList sorted = new ArrayList<>();
        double threshold = this.colorGroup.standardColor.threshold;

        int index = 0;
        // Lists only the differences that pass isBelowNonZero against the standard's threshold,
        // each labelled with its 1-based position among all differences, so gaps in the numbering
        // mark the ones left out.
        for (ColorDifference diff : differences) {
            double currentValue = diff.deltaE();
            if (ColorDatabaseHelper.isBelowNonZero(threshold, currentValue)) {
                sorted.add(new HistoryEntry(String.valueOf(index + 1), diff));
            }
            index += 1;
        }


        int ok = 0;

        double average = 0;
        threshold = this.colorGroup.standardColor.threshold;

        // The second pass counts passes with the same test and sums delta E over all differences,
        // whether they pass or not.
        for (ColorDifference diff : differences) {
            double value = diff.deltaE();
            average += value;
            if (ColorDatabaseHelper.isBelowNonZero(threshold, value)) {
                ok += 1;
            }
        }

        // The mean is over every difference: delta E values of 1.0, 2.0 and 3.0 give 2.0.
        average /= differences.length;

        int value = (Integer) rowNumbers.get(group.groupId);

        return new ResultHistoryRow(this, value, sorted, ok, average, group, value);
    }
}

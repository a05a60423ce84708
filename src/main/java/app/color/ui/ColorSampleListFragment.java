/*
 * Shows the color samples of one color sample book, named by a fragment argument, as a tiled
 * RecyclerView, optionally narrowed by the fragment's filter result. buildItems builds the list
 * when the view is created. It builds it again whenever the search-text input dialog returns a
 * value, which is first written to the search bar and to the filter result. A
 * DeviceLifecycleListener is created with the view and is told to cancel its connection when the
 * fragment pauses.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.colorimetry.NameSearch;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.main.CallbackAdapter;
import app.database.model.SelectableName;
import app.rows.ListRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;

import java.util.ArrayList;

public class ColorSampleListFragment extends RecyclerLayouts implements DialogResultListener {
    /**
     * This is created in onViewCreated and used in onPause, so onPause relies on the view having
     * been created first.
     */
    public DeviceLifecycleListener lifecycleBridge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_palette_group_list,container,false);
        return root;
    }

    /** The rows the list shows: same as buildItems. */
    public final ArrayList getDisplayItems() {
        return buildItems();
    }

    /**
     * Rows come out in a fixed frame: a small spacer, a section header with the book name, one row
     * per color sample, then a large spacer. The middle is empty when the book is not found or has
     * no samples.
     */
    public final ArrayList buildItems() {
        ArrayList items = new ArrayList();
        items.add(new ListRow(RowType.LAYOUT_SPACE_SMALL, ""));
        //データ取得
        String colorGroup = "";
        // Without arguments, the header and the lookup both use an empty name.
        if(getArguments() != null) {
            colorGroup = getArguments().getString("BundleKey.ColorSampleBookName");
        }
        items.add(new ListRow(RowType.SECTION_BASIC, colorGroup));

        //色見本グループは名前のみ
        ArrayList searchNames = ColorDatabaseHelper.getSelectableNames("name = ?", new String[]{colorGroup}, null);
        NameSearch nameSearch = null;
        if (searchNames.size() > 0) {
            ColorDatabaseHelper.getColorSamples("color_sample_id = ?", new String[]{String.valueOf(((SelectableName) searchNames.get(0)).id)}, "_id");
            nameSearch = new NameSearch();
            nameSearch.id = ((SelectableName) searchNames.get(0)).id;
            nameSearch.name = ((SelectableName) searchNames.get(0)).name;
        }
        if(nameSearch != null) {
            ColorEntry[] entries;

            // フィルタ処理
            SearchFilter filterPart = CommonUtils.getOrCreateFilterResult(ColorSampleListFragment.this);
            // With an active filter, the samples come from a name search that uses all of the
            // filter's conditions. Otherwise every sample of the book is loaded.
            if (filterPart != null && filterPart.isFilterActive()) {
                // 複合フィルタ処理
                ArrayList<app.colorimetry.SearchCondition> filters = filterPart.buildCriteria(null);
                entries = nameSearch.searchByName(filters.toArray(new app.colorimetry.SearchCondition[0]));
            } else {
                entries = ColorDatabase.loadColorSamples(nameSearch.id, "");
            }

            // A null result becomes an empty array, so the loop below adds no rows.
            if(entries == null) {
                entries = new ColorEntry[]{};
            }
            for (ColorEntry entry : entries) {
                ItemClickHandler itemRow = new ItemClickHandler(this, entry);
                // Each sample row is built at scale 1.
                itemRow.scale = 1;
                items.add(itemRow);
            }
        }

        items.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
        return items;
    }

    @Override
    public void onPositive(@NonNull BaseDialogFragment fragment, int type) {
        switch (type)
        {
            // 512 is the request code of the search-text input dialog, and other codes are
            // ignored.
            case 512:
                if (fragment instanceof InputDialogFragment) {
                    String value = ((InputDialogFragment) fragment).getInputSetting().getValue();
                    SearchBarView searchBar = findViewById(R.id.search_bar);
                    searchBar.setSearchText(value);
                    SearchFilter currentFilter = CommonUtils.getOrCreateFilterResult(ColorSampleListFragment.this);
                    // Without a filter result, the search bar shows the text but the list is not
                    // rebuilt.
                    if (currentFilter != null) {
                        currentFilter.text = value;
                        RecyclerView listView = findViewById(R.id.group_list);
                        ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                        if (adapter != null) {
                            // The adapter's rows are replaced as a whole by a fresh buildItems
                            // result, which now reads the updated filter text.
                            adapter.clearItems();
                            adapter.addItems(buildItems());
                            adapter.refresh();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onNegative(@NonNull BaseDialogFragment fragment, int type) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on lifecycleBridge having been set in onViewCreated.
        lifecycleBridge.cancelConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle(getString(R.string.palette_color_group_name_sample));
        lifecycleBridge = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(ColorSampleListFragment.this, getViewLifecycleOwner(), 7);

        Context context = getAppContext();
        RecyclerView listView = findViewById(R.id.group_list);
        listView.setHasFixedSize(true);
        listView.setClipToPadding(false);
        // The adapter starts with the rows built from the current arguments and filter result.
        listView.setAdapter(new ItemListAdapter(context, buildItems()));
        applyLayoutMode(context, ViewMode.TILE, listView);
        SearchBarView searchBar = findViewById(R.id.search_bar);
        searchBar.setSearchBarClickListener(new MenuClickListener(this,0));
        searchBar.setSearchBarResetListener(new CallbackAdapter(this,2));

        // Puts the filter result's saved text into the search bar, so the bar matches the filter
        // that buildItems used.
        SearchFilter currentFilter = CommonUtils.getOrCreateFilterResult(this);
        if (currentFilter != null) {
            searchBar.setSearchText(currentFilter.text);
        }
    }
}

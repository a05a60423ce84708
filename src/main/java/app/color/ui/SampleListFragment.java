/*
 * Lists the colour samples of one sample book, named by a fragment argument, as selectable and
 * searchable tiles. buildItemList looks up the book by name, loads its samples either directly or
 * through the active search filter, and wraps each sample in a clickable row placed between spacer
 * rows. refreshAdapter swaps that list into the existing adapter. The search text lives in the
 * shared filter result and is changed in onPositive, which rebuilds the list, clears the selection
 * map and calls updateToolbar. updateToolbar sets the toolbar count and the enabled state of the
 * toolbar and bottom-menu buttons from the selection size and the adapter's rows.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.codec.ColorCodec;
import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.colorimetry.SearchCondition;
import app.colorimetry.NameSearch;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;
import app.feature.settings.RowFilter;
import app.background.ProgressTask;
import app.database.model.SelectableName;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.spectrum.ui.ListActionMode;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SampleListFragment extends RecyclerLayouts implements DialogResultListener {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced with an empty map on every onViewCreated, so the selection does not outlive the
     * view; its size feeds getTotalCount and the button states.
     */
    public transient HashMap selectedItems;
    public ProgressTask callbacks;
    /**
     * Read from the COLOR_NUM key of saved state or arguments and added to the selection size to
     * give the toolbar count.
     */
    public int colorNum;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_sample_list_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The map must exist before getTotalCount and updateToolbar run later in this method.
        this.selectedItems = new HashMap();
        // Saved state wins over arguments; with no arguments colorNum is 0.
        if (savedInstanceState != null) {
            this.colorNum = ((Integer) MunsellUtils.getSerializableCompat(savedInstanceState, "InputFromColorSampleBookFragment.BundleKey.COLOR_NUM", Integer.class)).intValue();
        } else {
            this.colorNum = getArguments() != null ? ((Integer) MunsellUtils.getSerializableCompat(getArguments(), "InputFromColorSampleBookFragment.BundleKey.COLOR_NUM", Integer.class)).intValue() : 0;
        }

        // matchWhole is set on the shared filter before the first list is built.
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
        if (searchFilter != null) {
            searchFilter.matchWhole = true;
        }
        setActionBarTitle(getString(R.string.itemListTitle2));

        Context context = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.gridView_scanlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        // The first item list is built here with whatever filter text is already stored.
        recyclerView.setAdapter(new ColorSwatchAdapter(context, buildItemList()));
        RecyclerLayouts.applyLayoutMode(context, ViewMode.TILE, recyclerView);

        // The count set here is set again by updateToolbar at the end, and the style passed to
        // setTileListMode is read back from this same toolbar view.
        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbar_scanlist);
        toolbar.resetButtons();
        toolbar.showItemCountText();
        toolbar.setRemainingCount(getTotalCount());
        toolbar.setTileListMode(((ToolBarView) findViewById2(R.id.toolbar_scanlist)).getCurrentStyle());
        toolbar.showSelectButton();
        toolbar.showSyncButton();
        // The toolbar, the bottom menu and the search bar each get their own
        // ColorHistoryActionListener bound to this fragment.
        toolbar.setToolbarButtonClickListener(new ColorHistoryActionListener(this));

        BottomMenuView bottomMenu = (BottomMenuView) findViewById2(R.id.bottomMenu_scanlist);
        bottomMenu.setMenuType(ListActionMode.ADD);
        bottomMenu.setButtonClickListener(new ColorHistoryActionListener(this));

        SearchBarView searchBar = (SearchBarView) findViewById2(R.id.ctrl_search_scanlist);
        searchBar.setSearchBarClickListener(new ColorHistoryActionListener(this));
        searchBar.setSearchBarResetListener(new SearchResetHandler(this, 2));

        // Copies the stored filter text into the search bar so that it matches the list just
        // built.
        SearchFilter searchFilter2 = CommonUtils.getOrCreateFilterResult(this);
        if (searchFilter2 != null) {
            searchBar.setSearchText(searchFilter2.text);
        }

        // Runs last so the button states match the freshly built list and the emptied selection.
        updateToolbar();
    }

    /**
     * Returns a small spacer, a header named after the book, one row per sample and a large
     * spacer. Without arguments the name is empty, and when no book has that name only the header
     * and the two spacers are returned.
     */
    public final ArrayList buildItemList() {
        ArrayList items = new ArrayList();
        items.add(new ListRow(RowType.LAYOUT_SPACE_SMALL, ""));

        String sampleName = getArguments() != null ? getArguments().getString("BundleKey.ColorSampleBookName") : "";
        items.add(new ListRow(RowType.SECTION_BASIC, sampleName));

        // Only the first matching name is used, and its id selects the samples.
        ArrayList names = ColorDatabaseHelper.getSelectableNames("name = ?", new String[]{sampleName}, null);
        NameSearch nameSearch = null;
        if (names.size() > 0) {
            ColorDatabaseHelper.getColorSamples("color_sample_id = ?", new String[]{"" + ((SelectableName) names.get(0)).id}, "_id");
            nameSearch = new NameSearch();
            nameSearch.id = ((SelectableName) names.get(0)).id;
            nameSearch.name = ((SelectableName) names.get(0)).name;
        }
        if (nameSearch != null) {
            int count;
            ColorEntry[] samples;
            SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
            // With no filter, or an inactive one, all samples of the book are loaded; otherwise
            // the filter's criteria drive a name search.
            if (searchFilter == null || !searchFilter.isFilterActive()) {
                samples = ColorDatabase.loadColorSamples(nameSearch.id, "");
            } else {
                List criteria = searchFilter.buildCriteria(null);
                samples = nameSearch.searchByName((SearchCondition[]) criteria.toArray(new SearchCondition[0]));
                String text = searchFilter.text;
                // The count logged with the filter text is the number of samples found, or 0 when
                // the search returns null; nothing is logged when the text is null.
                if (samples != null) {
                    count = samples.length;
                } else {
                    count = 0;
                }
                if (text != null) {
                    AppApplication.deviceCallback.recordHistory("filter_sample", "filter_colorsample", count, text);
                }
            }
            // A null result counts as no samples, so the loop below never sees null.
            if (samples == null) {
                samples = new ColorEntry[0];
            }
            int length = samples.length;
            for (int i = 0; i < length; i++) {
                ColorEntry entry = samples[i];
                // Each sample is wrapped in an ItemClickHandler for this fragment and drawn at
                // scale 1.
                MeasurementRow measurementRow = new ItemClickHandler(this, entry);
                measurementRow.scale = 1;
                items.add(measurementRow);
            }
        }
        items.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
        return items;
    }

    @Override
    public final void onPositive(BaseDialogFragment dialog, int button_id) {
        // Only request 512 coming from an InputDialogFragment is handled; other dialogs and
        // buttons are ignored.
        if (button_id == 512 && (dialog instanceof InputDialogFragment)) {
            String str = ((InputDialogFragment) dialog).getInputSetting().getValue();
            ((SearchBarView) findViewById2(R.id.ctrl_search_scanlist)).setSearchText(str);
            SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
            // The filter text is set before refreshAdapter so that the rebuilt list uses it, and
            // the selection is cleared because its rows were replaced. Without a filter, only the
            // search bar text changes.
            if (searchFilter != null) {
                searchFilter.text = str;
                refreshAdapter();
                this.selectedItems.clear();
                updateToolbar();
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialog, int button_id) {
    }

    /**
     * Sum of the selection size and colorNum: 2 selected items with colorNum 5 give 7.
     */
    public final int getTotalCount() {
        int itemCount = this.selectedItems.size() + this.colorNum;
        this.selectedItems.size();
        return itemCount;
    }

    public final void showConfirmDialog() {
        // Shown under request code 1024 with a positive button titled Done.
        SimpleDialog dialog = SimpleDialog.newInstance(this, 1024, getString(2131820742), getString(R.string.search_sample_id));
        dialog.setPositiveTitle(getString(R.string.Common_ButtonTitle_Done));
        ColorCodec.show(dialog, getParentFragmentManager());
    }

    /**
     * Replaces the adapter's rows in place with a fresh buildItemList result and redraws; nothing
     * happens if the grid has no adapter.
     */
    public final void refreshAdapter() {
        ColorSwatchAdapter adapter = (ColorSwatchAdapter) ((RecyclerView) findViewById2(R.id.gridView_scanlist)).getAdapter();
        if (adapter != null) {
            adapter.clearItems();
            adapter.addItems(buildItemList());
            adapter.notifyDataSetChanged();
        }
    }

    public final void showCreateListDialog() {
        // The tag check stops a second dialog from opening while one tagged "createList" is still
        // attached; back and outside touches cannot cancel it.
        if (getParentFragmentManager().findFragmentByTag("createList") == null) {
            FragmentActivity activity = requireActivity();
            SafeDismissDialog dialogFragment = new SafeDismissDialog(activity);
            dialogFragment.setArguments(BaseDialogFragment.createArgs("", ""));
            dialogFragment.setCancelable(false);
            dialogFragment.show(getParentFragmentManager(), "createList");
        }
    }

    public final void updateToolbar() {
        int selectedSize = this.selectedItems.size();
        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbar_scanlist);
        toolbar.setRemainingCount(getTotalCount());
        // hasSelection enables button 6 and, at the end, every bottom-menu button.
        boolean hasSelection = selectedSize != 0;
        toolbar.setButtonEnabled(6, hasSelection);
        RecyclerView grid = (RecyclerView) findViewById2(R.id.gridView_scanlist);
        if (grid.getAdapter() instanceof ColorSwatchAdapter) {
            // Button 7 is enabled when at least one of the items CollectConsumer gathers from the
            // rows RowFilter(3) keeps fails RowFilter(4). For example, 5 gathered items with 3
            // passing enable it, while 5 of 5 passing disable it. Without a ColorSwatchAdapter,
            // button 7 keeps its state.
            List rows = (List) ((ColorSwatchAdapter) grid.getAdapter()).items.stream().filter(new RowFilter(3)).collect(Collectors.toList());
            ArrayList collected = new ArrayList();
            rows.forEach(new CollectConsumer(0, collected));
            List filtered = (List) collected.stream().filter(new RowFilter(4)).collect(Collectors.toList());
            toolbar.setButtonEnabled(7, collected.size() > filtered.size());
        }
        ((BottomMenuView) findViewById2(R.id.bottomMenu_scanlist)).setAllButtonEnabled(hasSelection);
    }

    /** First step of a search reset: the list is rebuilt for the cleared filter. */
    public final void resetState() {
        refreshAdapter();
    }

    /** The selected rows, emptied when the search is reset. */
    public final HashMap getItems() {
        return selectedItems;
    }

    /** Last step of a search reset: the toolbar follows the emptied selection. */
    public final void reloadList() {
        updateToolbar();
    }
}

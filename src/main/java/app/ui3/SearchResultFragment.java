/*
 * Shows stored color history in a recycler view, filtered through a shared SearchFilter and driven
 * by a toolbar and a search bar. onViewCreated builds the presenter, the result launcher, the
 * toolbar, the adapter and the search bar. Each onResume reapplies the layout mode and calls
 * updateFilters, which copies the toolbar's display color info and the filter's criteria into the
 * adapter, refreshes it, then re-enables toolbar buttons. Dialog results feed the same path: a
 * picked color space or typed filter text updates the toolbar or search bar and the filter, then
 * calls updateFilters.
 */
package app.ui3;

import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ViewMode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import app.color.ui.RecyclerLayouts;
import app.color.ui.UiEventDispatcher;

import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.NumberPickerDialogFragment;

import app.util2.CommonUtils;
import app.elraren.SearchFilter;
import app.spectrometer.ui.TaskCallback;
import app.colordb.ColorDatabase;
import app.colorimetry.SearchCondition;
import app.enums.FilterType;
import androidx.activity.result.ActivityResultLauncher;
import app.sections.ExpandableSectionAdapter;

import java.util.List;

public class SearchResultFragment extends RecyclerLayouts implements DialogResultListener {

    /**
     * Assigned in onViewCreated; onPause dereferences it, so it relies on the view having been
     * created first.
     */
    public TaskCallback presenter;
    public transient ActivityResultLauncher resultLauncher;

    @Override
    public void onPositive(BaseDialogFragment dialog, int requestCode) {
        // Code 512 is handled only when the dialog is a number picker; its selected position is
        // mapped to a ColorSpaceMode through fromCode.
        if (requestCode == 512 &&
                dialog instanceof NumberPickerDialogFragment) {

            ColorSpaceMode colorSpaceType = ColorSpaceMode.fromCode(((NumberPickerDialogFragment) dialog).getSelectedPosition());

            ((ToolBarView) findViewById2(R.id.toolbarHistory)).setDisplayColorInfo(colorSpaceType);

            // Keeps the chosen mode in the arguments bundle; nothing is stored when the fragment
            // has no arguments.
            if (getArguments() != null) {
                getArguments().putSerializable("BundleKey.COLOR_SPACE_TYPE", colorSpaceType);
            }
            // updateFilters reads the toolbar's display color info, so the toolbar must be set
            // just above before this call.
            updateFilters();
        }
        // Each block tests its own request code, so at most one of them runs per call.
        if (requestCode == 513 && dialog instanceof InputDialogFragment) {

            String filterText = ((InputDialogFragment) dialog).getInputSetting().getText();

            ((SearchBarView) findViewById2(R.id.searchBar)).setSearchText(filterText);

            // The text is written into the shared filter, and the list is refreshed only when a
            // filter object was returned.
            SearchFilter filters = CommonUtils.getOrCreateFilterResult(this);
            if (filters != null) {
                filters.text = filterText;
                updateFilters();
            }
        }
        // These two codes are acted on for any dialog type, without inspecting the dialog.
        if (requestCode == 65429) {
            openPortMode();
        }

        if (requestCode == 65428) {
            updateBottomNavigation();
        }
    }

    @Override
    public void onNegative(BaseDialogFragment dialog, int requestCode) {
        FragmentActivity activity = getActivity();
        // Negative results are not handled here; they are passed to the host activity when it also
        // implements DialogResultListener, and dropped otherwise.
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onNegative(dialog, requestCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Context appContext = getAppContext();

        // Layout mode and filtered data are reapplied on every resume, so changes made while
        // paused show up.
        setupRecyclerView(appContext);
        updateFilters();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new TaskCallback(this, getViewLifecycleOwner(), 10);
        new TypedResultObserver(this, getViewLifecycleOwner(), 1);

        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new UiEventDispatcher(this, 7));

        // Forces whole-match on the shared filter each time the view is created; unlike elsewhere,
        // the returned filter is not checked for null.
        CommonUtils.getOrCreateFilterResult(this).matchWhole = true;

        setupToolbar();

        Context appContext = getAppContext();

        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.colorHistoryRecycler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);

        ColorSpaceHistoryAdapter adapter = new ColorSpaceHistoryAdapter(appContext);
        // setupToolbar has already run, so the adapter starts with the toolbar's prepared display
        // color info.
        adapter.colorSpace = ((ToolBarView) findViewById2(R.id.toolbarHistory)).getCurrentDisplayColorInfo();
        adapter.childClickListener = new ColorInfoItemListener(this);

        recyclerView.setAdapter(adapter);

        RecyclerLayouts.applyLayoutMode(appContext, getCurrentStyle3(), recyclerView);

        // Fills the search bar from the shared filter's text after the filter has been set up
        // above.
        setupSearchBar();
    }

    private void setupSearchBar() {

        SearchBarView searchBar = (SearchBarView) findViewById2(R.id.searchBar);

        searchBar.setSearchBarClickListener(new MeasurementToolbarListener(this));

        searchBar.setSearchBarResetListener(new ColorInfoItemListener(this));

        SearchFilter filters = CommonUtils.getOrCreateFilterResult(this);
        if (filters != null) {

            searchBar.setSearchText(filters.text);

        }
    }

    private void setupToolbar() {
        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbarHistory);

        // Buttons are reset before the ones this screen uses are shown.
        toolbar.resetButtons();

        toolbar.showSwitchValueButton();
        toolbar.resetStyleIfNone();
        toolbar.showAddButton();
        toolbar.exportButton.setVisibility(View.VISIBLE);

        ((ToolBarView) findViewById2(R.id.toolbarHistory)).setToolbarButtonClickListener(new MeasurementToolbarListener(this));

        updateToolbarButtons();
    }

    public void setupRecyclerView(Context context) {

        ViewMode currentStyle = getCurrentStyle3();

        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.colorHistoryRecycler);

        RecyclerLayouts.applyLayoutMode(context, currentStyle, recyclerView);

        ToolBarView toolBar = (ToolBarView) findViewById2(R.id.toolbarHistory);

        ExpandableSectionAdapter adapter = (ColorSpaceHistoryAdapter) recyclerView.getAdapter();

        if (adapter != null) {

            int itemCount = adapter.flatItems.size();

            ViewMode currentStyle2 = getCurrentStyle3();

            // Button 1 is enabled only when the adapter holds items and the style is not TILE; for
            // example, 3 items in TILE style leave it disabled.
            toolBar.setButtonEnabled(1, itemCount != 0 && currentStyle2 != ViewMode.TILE);
        }

    }

    public ViewMode getCurrentStyle3() {

        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbarHistory);
        return toolbar.getCurrentStyle();
    }

    public void updateFilters() {

        RecyclerView recycler = (RecyclerView) findViewById2(R.id.colorHistoryRecycler);
        ColorSpaceHistoryAdapter adapter = (ColorSpaceHistoryAdapter) recycler.getAdapter();

        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbarHistory);

        // Resynced before refresh so rows use the toolbar's current display info.
        adapter.colorSpace = toolbar.getCurrentDisplayColorInfo();

        SearchFilter filters = CommonUtils.getOrCreateFilterResult(this);

        // Criteria are built only when the filter reports itself active; otherwise an empty array
        // sets no conditions at all.
        if (filters != null && filters.isFilterActive()) {
            List<SearchCondition> criteria = filters.buildCriteria(null);
            adapter.sectionStore.payload = criteria.toArray(new SearchCondition[0]);

        } else {
            adapter.sectionStore.payload = new SearchCondition[0];
        }

        // Runs after the payload is set, so the refresh uses the new conditions.
        adapter.refresh();

        // Logged only when an active filter has text, and after refresh so the adapter passed
        // reflects the new results.
        if (filters != null && filters.text != null && filters.isFilterActive()) {

            AppApplication.deviceCallback.logEvent("filter_single", "filter_single_history_num", adapter, filters.text);
        }

        updateToolbarButtons();

    }

    public void updateToolbarButtons() {
        ToolBarView toolbar = (ToolBarView) findViewById2(R.id.toolbarHistory);

        RecyclerView history = (RecyclerView) findViewById2(R.id.colorHistoryRecycler);

        SearchCondition[] noCriteria = new SearchCondition[0];
        int rowCount;
        // The row count is read from ColorDatabase with no criteria only when
        // FilterType.ordinalOf(2) returns 1; otherwise it stays zero and buttons 5, 3 and 2 are
        // disabled.
        if (FilterType.ordinalOf(2) != 1) {
            rowCount = 0;
        } else {
            List list = ColorDatabase.listDates(noCriteria);
            rowCount = list.size();
        }

        // These three buttons follow the unfiltered date count, not the adapter's filtered items.
        toolbar.setButtonEnabled(5
                , rowCount > 0
        );
        toolbar.setButtonEnabled(3
                , rowCount > 0
        );
        toolbar.setButtonEnabled(2
                , rowCount > 0
        );

        ViewMode currentStyle = getCurrentStyle3();

        ExpandableSectionAdapter adapter =
                (ColorSpaceHistoryAdapter) history.getAdapter();

        // Without an adapter, buttons 4 and 1 keep whatever state they last had.
        if (adapter != null) {

            int itemCount = adapter.flatItems.size();

            // Stricter than setupRecyclerView, which only excludes TILE: here button 1 needs LIST
            // style, so with items present any other style disables it until this method runs
            // again.
            boolean shouldEnable =
                    (itemCount > 0)
                            &&
                            (currentStyle == ViewMode.LIST);

            toolbar.setButtonEnabled(4
                    , itemCount > 0
            );
            toolbar.setButtonEnabled(1
                    , shouldEnable
            );
        }
    }
}

/*
 * Shows comparison history grouped by date in a ScanHistoryAdapter whose layout mode comes from
 * the toolbar. onViewCreated wires a kind-0 TypedResultObserver, a TaskCallback, the
 * activity-result launcher, and the toolbar and search listeners. onResume reapplies the layout
 * and calls refreshScanHistory. That method turns the shared SearchFilter into SearchCondition
 * criteria for the adapter, refreshes the adapter and then updates the toolbar buttons. Search
 * text comes back from the input dialog with request code 512 and is stored in the filter before
 * the same refresh runs; ScanHistoryToolbarListener's reset path clears it and refreshes again.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.RecyclerLayouts;
import app.color.ui.UiEventDispatcher;
import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.SearchCondition;
import app.core.AppContext;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.enums.FilterType;
import app.spectrometer.ui.TaskCallback;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Fragment that displays the scan history list using an expandable RecyclerView.
 * Inherits layout / style management from {@link RecyclerLayouts}
 * and adds history-specific logic (adapter wiring, toolbar, search).
 */
public class ScanHistoryFragment extends RecyclerLayouts
        implements DialogResultListener {

    // ── Activity-result launcher ─────────────────────────────────────────────
    public transient ActivityResultLauncher resultLauncher;

    /**
     * Created in onViewCreated and paused in onPause.
     */
    public TaskCallback loader;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_toolbar_recycler, container, false );
    }

    @Override public void onViewCreated(
            View  view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // Kind 0 makes the observer cast its host to ScanHistoryFragment and forward menu and
        // palette changes to this fragment.
        new TypedResultObserver(this, getViewLifecycleOwner(), 0);

        loader = new TaskCallback(this, getViewLifecycleOwner(), 9);
        // Results of activities started through this launcher, such as NarrowDownActivity from
        // toolbar button 5, go to the UiEventDispatcher built here.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new UiEventDispatcher(this, 6));
        // Sets the shared filter's invert flag before the first refreshScanHistory builds criteria
        // from the filter.
        CommonUtils.getOrCreateFilterResult(this).invert = true;
        ToolBarView toolbar = (ToolBarView) findViewById( R.id.toolbar_view );
        toolbar.resetButtons();
        toolbar.resetStyleIfNone();
        toolbar.showAddButton();
        toolbar.exportButton.setVisibility( View.VISIBLE );
        toolbar.setToolbarButtonClickListener( new ScanHistoryToolbarListener( this ) );
        // This runs before an adapter is attached, so only buttons 5, 2 and 3 get their state now.
        // Buttons 4 and 1 are set once refreshScanHistory runs from onResume.
        updateToolbarState();

        Context context = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById( R.id.rv_list );
        recyclerView.setHasFixedSize( true );
        recyclerView.setClipToPadding( false );

        ScanHistoryAdapter adapter = new ScanHistoryAdapter(context );
        // Row taps go to a ScanHistoryItemListener; a second instance handles search-bar taps
        // below.
        adapter.childClickListener = new ScanHistoryItemListener( this );
        recyclerView.setAdapter( adapter );

        // Apply saved layout mode (LIST / TILE)
        applyLayoutMode(context, toolbar.getCurrentStyle(), recyclerView);

        // ── Search bar ────────────────────────────────────────────────────
        SearchBarView searchBar = (SearchBarView) findViewById( R.id.search_view );
        searchBar.setSearchBarClickListener( new ScanHistoryItemListener( this ));
        searchBar.setSearchBarResetListener( new ScanHistoryToolbarListener(this));

        // Puts the filter's stored text back in the bar, so a recreated view shows the active
        // search.
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
        if (searchFilter != null) {
            searchBar.setSearchText(searchFilter.text);
        }

    }

    /**
     * When the filter is active, its criteria are built with the app-wide colour-difference
     * threshold. Otherwise an empty condition array is set, so the adapter queries with no
     * conditions.
     */
    public final void refreshScanHistory() {
        ScanHistoryAdapter adapter = (ScanHistoryAdapter) ((RecyclerView)findViewById(R.id.rv_list)).getAdapter();
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
        if ( searchFilter != null && searchFilter.isFilterActive() ) {
            SearchCondition[] bindArgs = (SearchCondition[]) searchFilter.buildCriteria(
                    AppContext.getInstance().queryParams.conditions.colorDiffThreshold )
                    .toArray( new SearchCondition[0] );
            adapter.records.target = bindArgs;
        } else {
            adapter.records.target = new SearchCondition[0];
        }
        // updateToolbarState reads adapter.flatItems, so it runs after the adapter refresh.
        adapter.refresh();
        updateToolbarState();
        // Logs a filter event with the search text only while a filter is active and its text is
        // non-null.
        if ( searchFilter != null && searchFilter.isFilterActive()) {
            String c = searchFilter.text;
            if ( c != null) AppApplication.deviceCallback.logEvent("filter_compare", "filter_compare_history_num", adapter, c );
        }
    }

    /**
     * Buttons 5, 2 and 3 follow the number of day groups. That number is counted only when
     * FilterType.ordinalOf(2) is 1 and otherwise stays 0, so in any other mode these buttons are
     * disabled.
     */
    public final void updateToolbarState() {
        ToolBarView toolbar = (ToolBarView) findViewById(R.id.toolbar_view);
        int count = 0;
        // The day count uses an empty condition array, so it counts days without the current
        // search criteria, unlike the adapter's groups.
        SearchCondition[] bindArgs =
                new SearchCondition[0];
        if (FilterType.ordinalOf( 2 ) == 1 ) {
            count = ColorDatabase.queryComparisonHistoryByDay( bindArgs ).size();
        }
        toolbar.setButtonEnabled( 5, count > 0 );
        toolbar.setButtonEnabled( 2, count > 0 );
        toolbar.setButtonEnabled( 3, count > 0 );

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        ViewMode style = ((ToolBarView)findViewById(R.id.toolbar_view)).getCurrentStyle();
        ScanHistoryAdapter adapter = (ScanHistoryAdapter) recyclerView.getAdapter();
        // Before an adapter is attached, buttons 4 and 1 keep their state.
        if ( adapter != null) {
            int flatCount = adapter.flatItems.size();
            toolbar.setButtonEnabled( 4, flatCount > 0);
            // Button 1 needs rows and LIST style. For example, three rows in TILE style enable
            // button 4 but disable button 1.
            toolbar.setButtonEnabled( 1, (flatCount > 0) && (style == ViewMode.LIST) );
        }
    }

    // ── Lifecycle and DialogResultListener ───────────────────────────────────

    @Override
    public void onPause() {
        super.onPause();
        loader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar's current style before refreshing, both on first show and on each
        // return to this fragment.
        applyLayoutMode(getAppContext(), ((ToolBarView)findViewById(R.id.toolbar_view)).getCurrentStyle(),
                (RecyclerView) findViewById(R.id.rv_list));
        refreshScanHistory();
    }

    @Override
    public void onPositive( BaseDialogFragment dialog, int requestCode ) {
        switch ( requestCode ) {
            case 65429: openPortMode();           break;
            case 65428: updateBottomNavigation(); break;
            case 512:
                // Code 512 matches the search dialog opened by ScanHistoryItemListener. The
                // entered text always appears in the bar; when a filter exists, the text is also
                // stored and applied through refreshScanHistory.
                if ((dialog instanceof InputDialogFragment)) {
                    String  text = ((InputDialogFragment) dialog).getInputSetting().getValue();
                    SearchBarView searchBar = (SearchBarView) findViewById( R.id.search_view );
                    searchBar.setSearchText(text);
                    SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
                    if (searchFilter != null) {
                        searchFilter.text = text;
                        refreshScanHistory();
                    }
                }
                break;
        }
    }

    @Override
    public void onNegative( BaseDialogFragment dialog, int requestCode ) {
        FragmentActivity activity = getActivity();
        // Negative answers go to the activity when it listens for dialog results, and are dropped
        // otherwise.
        if ( activity instanceof DialogResultListener ) {
            ( (DialogResultListener ) activity ).onNegative( dialog, requestCode );
        }
    }
}

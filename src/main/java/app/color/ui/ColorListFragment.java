/*
 * Shows the scan history in a RecyclerView backed by ScanHistoryAdapter, and keeps the history
 * toolbar's buttons in step with the data. onViewCreated wires the adapter, the tile layout, the
 * toolbar listener and an activity-result launcher. onResume rebuilds the adapter store's search
 * conditions from the shared filter result and refreshes the list; updateToolbar then re-evaluates
 * which buttons are enabled. As a DialogResultListener it takes the number-picker result and
 * pushes the chosen ColorSpaceMode to the toolbar and to every MeasurementRow. onPause cancels the
 * connection held by lifecycleHelper.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DispatchCallback;
import app.elraren.SearchFilter;
import app.colordata.ColorStoreAdapter;
import app.colordb.ColorDatabase;
import app.colorimetry.SearchCondition;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.main.CallbackAdapter;
import app.rows.MeasurementRow;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ToolBarView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.enums.FilterType;

import java.util.List;

public class ColorListFragment extends RecyclerLayouts implements DialogResultListener {
    public transient ActivityResultLauncher narrowDownLauncher;
    public DeviceLifecycleListener lifecycleHelper;

    /**
     * Button 5 is enabled only when FilterType.getTypeCode(2) is 1 and at least one registered
     * date exists. Buttons 2 and 3 are enabled only when the adapter holds items, and button 1
     * only in LIST view. The adapter is cast and read without a check, so this must run after
     * onViewCreated has set it.
     */
    public final void updateToolbar() {
        ToolBarView toolBar = (ToolBarView) findViewById2(R.id.history_tool_view);

        boolean hasRegisteredHeaderDates = FilterType.getTypeCode(2) == 1;

        // The date query runs only when the type code allows it; otherwise button 5 stays disabled
        // without touching the database.
        if (hasRegisteredHeaderDates) {
            List dateList = ColorDatabase.loadRegisteredDates(new SearchCondition[0]);
            dateList.size();
            hasRegisteredHeaderDates = dateList.size() != 0;
        }

        toolBar.setButtonEnabled(5, hasRegisteredHeaderDates);

        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
        ScanHistoryAdapter adapter = (ScanHistoryAdapter) recyclerView.getAdapter();
        boolean hasData = adapter.items.size() != 0;
        toolBar.setButtonEnabled(3, hasData);
        toolBar.setButtonEnabled(2, hasData);
        toolBar.setButtonEnabled(1, ((ToolBarView) findViewById2(R.id.history_tool_view)).getCurrentStyle() == ViewMode.LIST);
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialogFragment, int i) {
        if (!(baseDialogFragment instanceof NumberPickerDialogFragment)) {
            return;
        }
        // Only the picker shown with request code 512 is handled; pickers with other codes that
        // share this listener are ignored.
        if (i != 512) {
            return;
        }
        // The selected position is passed straight to fromCode, so picker position and mode code
        // are treated as the same number.
        ColorSpaceMode displayColorInfo = ColorSpaceMode.fromCode(((NumberPickerDialogFragment) baseDialogFragment).getSelectedPosition());
        ((ToolBarView) findViewById2(R.id.history_tool_view)).setDisplayColorInfo(displayColorInfo);
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
        ScanHistoryAdapter adapter = (ScanHistoryAdapter) recyclerView.getAdapter();
        // Only MeasurementRow items carry a mode. Each changed row is re-bound on its own with
        // notifyItemChanged instead of redrawing the whole list.
        for (int i2 = 0; i2 < adapter.items.size(); i2++) {
            if (adapter.getItem(i2) instanceof MeasurementRow) {
                ((MeasurementRow) adapter.getItem(i2)).mode = displayColorInfo;
                adapter.notifyItemChanged(i2);
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int i) {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_color_history, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the helper created in onViewCreated, so the connection is cancelled whenever
        // the fragment leaves the foreground.
        this.lifecycleHelper.cancelConnection();
    }

    @Override
    public final void onResume() {
        super.onResume();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
        final ScanHistoryAdapter listAdapter = (ScanHistoryAdapter) recyclerView.getAdapter();
        // Without an attached adapter the reload is skipped and only the toolbar is re-evaluated.
        if (listAdapter != null) {
            SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
            ColorStoreAdapter dataStore = listAdapter.sampleStore;
            // An active filter is turned into SearchCondition criteria for the store. With no
            // filter result, or an inactive one, the store gets an empty array rather than null.
            if (result != null && result.isFilterActive()) {
                dataStore.payload = (SearchCondition[]) result.buildCriteria(null).toArray(new SearchCondition[0]);
            } else {
                dataStore.payload = new SearchCondition[0];
            }
            listAdapter.refresh();
        }
        updateToolbar();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both the helper and the result listener are bound to the view lifecycle owner, so they
        // follow the view and not the fragment instance.
        lifecycleHelper = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, this.getViewLifecycleOwner(), 12);
        narrowDownLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (androidx.activity.result.ActivityResultCallback) new DispatchCallback(this, 28));

        // matchWhole is set on the shared filter result here, before onResume builds criteria from
        // it.
        CommonUtils.getOrCreateFilterResult(this).matchWhole = true;
        setActionBarTitle(getString(R.string.app_name));
        Context appContext = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(new ScanHistoryAdapter(this, appContext));
        // The list always starts in TILE layout, whatever style the toolbar held before.
        RecyclerLayouts.applyLayoutMode(appContext, ViewMode.TILE, recyclerView);
        ToolBarView toolBarView = (ToolBarView) findViewById2(R.id.history_tool_view);
        toolBarView.showSwitchValueButton();
        toolBarView.resetStyleIfNone();
        toolBarView.exportButton.setVisibility(0);
        toolBarView.setToolbarButtonClickListener(new CallbackAdapter(this, 5));
        // Runs last so the button states are computed against the freshly attached adapter.
        updateToolbar();
    }

}

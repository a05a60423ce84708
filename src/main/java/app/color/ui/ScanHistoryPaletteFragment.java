/*
 * Shows stored colors as a selectable palette in a ColorListAdapter, filtered by the search
 * filter, and lets the user pick colors to add. onViewCreated restores colorNum and sets
 * matchWhole on the filter. It also wires ColorListListener instances to the adapter, tool bar and
 * bottom menu, and sets the initial button states. onResume reloads the data and refreshes the
 * tool bar each time the screen returns. Selection lives in selectedItems, and updateToolbar
 * derives button states from it and from the adapter's counts. A picker result with request code
 * 512 switches the color space shown on each measurement row.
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
import app.colorimetry.SearchCondition;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;
import app.enums.FilterType;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.sections.ExpandableSectionAdapter;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ListActionMode;
import app.spectrum.ui.ViewMode;
import app.colordata.ColorStoreAdapter;
import app.background.ProgressTask;
import app.util2.CommonUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ToolBarView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;

public class ScanHistoryPaletteFragment extends RecyclerLayouts implements DialogResultListener {

    /**
     * Holds the current selection, and its size feeds countSelected and the selection-dependent
     * buttons. Being transient keeps it out of Java serialization.
     */
    public transient HashMap selectedItems;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectedItems = new HashMap<>();

        lifecycleObserver = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, getViewLifecycleOwner(), 13);

        if (savedInstanceState != null) {
            // Saved state takes precedence over arguments, and without arguments colorNum starts
            // at 0.
            colorNum = (Integer) MunsellUtils.getSerializableCompat(savedInstanceState, "InputFromScanHistoryPaletteFragment.BundleKey.COLOR_NUM", Integer.class);
        } else {
            final Bundle args = getArguments();
            colorNum = args != null ? ((Integer) MunsellUtils.getSerializableCompat(args, "InputFromScanHistoryPaletteFragment.BundleKey.COLOR_NUM", Integer.class)).intValue() : 0;
        }

        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ColorListListener(ScanHistoryPaletteFragment.this));

        final SearchFilter filter = CommonUtils.getOrCreateFilterResult(this);
        if (filter != null) {
            // matchWhole is set on this screen's filter before any criteria are built from it.
            filter.matchWhole = true;
        }

        setActionBarTitle(getString(R.string.regist_scan_palette_title));

        final Context context = getAppContext();

        final RecyclerView colorList = findViewById(R.id.base_list_content);
        colorList.setHasFixedSize(true);
        colorList.setClipToPadding(false);

        final ColorListAdapter adapter = new ColorListAdapter(this, context);
        colorList.setAdapter(adapter);
        adapter.childClickListener = new ColorListListener(ScanHistoryPaletteFragment.this);
        adapter.bindListener = new ColorListListener(ScanHistoryPaletteFragment.this);

        final SearchFilter filter2 = CommonUtils.getOrCreateFilterResult(this);
        // Criteria are set here only for an active filter; loadSavedColors sets an empty array
        // otherwise.
        if (filter2 != null && filter2.isFilterActive()) {
            final SearchCondition[] conditions = (SearchCondition[]) filter2.buildCriteria(null).toArray(new SearchCondition[0]);
            adapter.dataSource.payload = conditions;
            loadSavedColors();
        }

        RecyclerLayouts.applyLayoutMode(context, getCurrentStyle2(), colorList);
        // Applies the tile layout after the current style's layout, so the list is laid out as
        // tiles when the view is created.
        RecyclerLayouts.applyLayoutMode(context, ViewMode.TILE, colorList);

        final ToolBarView toolBar = findViewById(R.id.tool_bar_view);
        toolBar.resetButtons();
        toolBar.showItemCountText();
        toolBar.setRemainingCount(countSelected());
        toolBar.setTileListMode(getCurrentStyle2());
        toolBar.resetStyleIfNone();
        toolBar.showSelectButton();
        toolBar.showSyncButton();
        toolBar.showSwitchValueButton();
        toolBar.setToolbarButtonClickListener(new ColorListListener(this));

        updateButtons();

        final BottomMenuView menuView = findViewById(R.id.comm_menu);
        menuView.setMenuType(ListActionMode.ADD);
        menuView.setButtonClickListener(new ColorListListener(ScanHistoryPaletteFragment.this));

        updateToolbar();
    }

    public transient DeviceLifecycleListener lifecycleObserver;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_list, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on each resume so the list matches the filter's state at that moment, then
        // recomputes button states from the new counts.
        loadSavedColors();
        updateToolbar();
    }

    public transient ActivityResultLauncher resultLauncher;

    /**
     * Base count read from saved state or arguments; countSelected adds the current selection size
     * to it.
     */
    public int colorNum;

    /**
     * Derives the tool bar and menu button states from the selection size and from the child count
     * summed over all adapter sections.
     */
    public final void updateToolbar() {
        final int selectedNum = selectedItems.size();
        final ToolBarView toolBarView = findViewById(R.id.tool_bar_view);
        toolBarView.setRemainingCount(countSelected());
        toolBarView.setButtonEnabled(6, selectedNum != 0);
        final RecyclerView colorPalette = findViewById(R.id.base_list_content);

        if (colorPalette.getAdapter() instanceof ColorListAdapter) {
            final ExpandableSectionAdapter adapter = (ColorListAdapter) colorPalette.getAdapter();
            final int itemNum = adapter.getSectionCount();
            int totalColorNum = 0;
            for (int i = 0; i < itemNum; i++) {
                totalColorNum += adapter.getChildCountAt(i);
            }
            // Button 7 stays enabled only while some colors are unselected: 5 colors with 3
            // selected enables it, and with 5 selected it is disabled.
            final boolean isSucceed = totalColorNum >= 0 && selectedNum < totalColorNum;
            toolBarView.setButtonEnabled(7, isSucceed);
            toolBarView.setButtonEnabled(3, totalColorNum > 0);
            toolBarView.setButtonEnabled(2, totalColorNum > 0);
            final ViewMode mode = getCurrentStyle2();
            // Button 1 needs at least one color and the list style together.
            toolBarView.setButtonEnabled(1, totalColorNum > 0 && mode == ViewMode.LIST);
        }
        final BottomMenuView mBottomMenuView = findViewById(R.id.comm_menu);
        // The bottom menu is usable only while at least one color is selected.
        mBottomMenuView.setAllButtonEnabled(selectedNum != 0);
    }

    /**
     * Rebuilds the data source criteria from the filter and refreshes the adapter; an inactive or
     * missing filter gives an empty criteria array. updateButtons runs even when no adapter is
     * set.
     */
    public final void loadSavedColors() {
        final RecyclerView colorList = findViewById(R.id.base_list_content);
        final ColorListAdapter adapter = (ColorListAdapter) colorList.getAdapter();
        if (adapter != null) {
            final SearchFilter filter2 = CommonUtils.getOrCreateFilterResult(this);
            final ColorStoreAdapter dataSource = adapter.dataSource;
            if (filter2 != null && filter2.isFilterActive()) {
                dataSource.payload = (SearchCondition[]) filter2.buildCriteria(null).toArray(new SearchCondition[0]);
            } else {
                dataSource.payload = new SearchCondition[0];
            }
            adapter.refresh();
        }
        updateButtons();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels any pending task and the device connection when the screen leaves the
        // foreground.
        final ProgressTask pendingTask = this.pendingTask;
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        lifecycleObserver.cancelConnection();
    }

    public ProgressTask pendingTask;

    /**
     * Shows a one-button notice dialog with request code 1024, which onPositive ignores because it
     * handles only picker results.
     */
    public final void showConfirmDialog() {
        final SimpleDialog dialog = SimpleDialog.newInstance(
                this,
                1024,
                getString(R.string.notice_dlg_title),
                getString(R.string.LiveCam_DlgMsg_ConnectErr)
        );
        dialog.setPositiveTitle(getString(2131820653));
        ColorCodec.show(dialog, getParentFragmentManager());
    }

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ViewMode getCurrentStyle2() {
        return ((ToolBarView) findViewById(R.id.tool_bar_view)).getCurrentStyle();
    }

    /**
     * Example: colorNum 3 with 2 selected items gives 5, the figure shown as the tool bar's
     * remaining count.
     */
    public final int countSelected() {
        return colorNum + selectedItems.size();
    }

    public final void showCreateListDialog() {
        String title = "", colorName = "";
        // The tag check stops a second createList dialog from stacking while one is showing.
        if (getParentFragmentManager().findFragmentByTag("createList") == null) {
            final FragmentActivity activity = requireActivity();
            final SafeDismissDialog dialog = new SafeDismissDialog(activity);
            dialog.setArguments(BaseDialogFragment.createArgs(title, colorName));
            dialog.setCancelable(false);
            dialog.show(getParentFragmentManager(), "createList");
        }
    }

    public final void updateButtons() {
        final ToolBarView toolBarView = findViewById(R.id.tool_bar_view);

        // Button 5 follows the registered dates count only when this lookup yields 1; for any
        // other value it is disabled.
        final int listType = FilterType.ordinalOf(2);

        final SearchCondition[] conditions = new SearchCondition[0];

        final int colorCount = listType != 1 ? 0 : ColorDatabase.loadRegisteredDates(conditions).size();

        toolBarView.setButtonEnabled(5, colorCount != 0);

        final RecyclerView list = findViewById(R.id.base_list_content);
        final ExpandableSectionAdapter adapter = (ColorListAdapter) list.getAdapter();
        if (adapter != null) {
            // The count here comes from flatItems, not from the per-section child counts that
            // updateToolbar sums.
            final int count = adapter.flatItems.size();
            toolBarView.setButtonEnabled(3, count != 0);
            toolBarView.setButtonEnabled(2, count != 0);
            toolBarView.setButtonEnabled(1, getCurrentStyle2() == ViewMode.LIST);
        }
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialogFragment, int requestCode) {
        if (!(baseDialogFragment instanceof NumberPickerDialogFragment)) {
            return;
        }
        if (requestCode != 512) {
            return;
        }
        // The picker position becomes a ColorSpaceMode, which goes to the tool bar and then onto
        // each MeasurementRow, each redrawn on its own.
        final ColorSpaceMode mode = ColorSpaceMode.fromCode(((NumberPickerDialogFragment) baseDialogFragment).getSelectedPosition());
        ((ToolBarView) findViewById(R.id.tool_bar_view)).setDisplayColorInfo(mode);
        final RecyclerView list = findViewById(R.id.base_list_content);
        final ColorListAdapter adapter = (ColorListAdapter) list.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.flatItems.size(); i++) {
                final ClickableRow item = adapter.getItem(i);
                if (!(item instanceof MeasurementRow)) {
                    continue;
                }
                final MeasurementRow row = (MeasurementRow) adapter.getItem(i);
                row.mode = mode;
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int requestCode) {

    }
}

/*
 * Shows the entries of one color group in a list, lets the user check entries, and keeps the
 * toolbar and bottom menu enabled to match. onViewCreated restores the checked map and palette
 * from saved state or arguments, then builds the toolbar and list; onResume creates a fresh loader
 * and submits a load behind a non-cancelable progress dialog, and onPause shuts that loader down.
 * Dialog results arrive in onPositive, where request code 256 changes the color space shown on
 * every measurement row and 512 starts a background job. The view-creation order matters because
 * updateToolbar reads the list adapter and the checked map.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.colorimetry.ColorInfo;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SimpleDialog;
import app.main.CallbackAdapter;
import app.rows.MeasurementRow;
import app.sections.ItemListAdapter;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ListActionMode;
import app.spectrum.ui.SpectrumClickHandler;
import app.spectrum.ui.ViewMode;
import app.task.DispatchRunnable;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ColorPaletteCaption;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class StandardGroupDetailEditFragment extends RecyclerLayouts implements DialogResultListener {
    /**
     * Set in onViewCreated; its adapter is always an ItemListAdapter, which updateToolbar and
     * onPositive cast to without checking.
     */
    public transient RecyclerView recyclerView;
    /**
     * Replaced with a new runner on every resume and shut down on pause, so refreshList must only
     * run between onResume and onPause.
     */
    public AsyncTaskRunner loader;
    /**
     * Checked entries in insertion order; its size is the count shown on the toolbar and decides
     * which buttons are enabled.
     */
    public HashMap checkedItems;
    /**
     * The group being shown; bound to the caption and saved across recreation, and may be null if
     * neither saved state nor arguments carry one.
     */
    public ColorInfo colorPalette;
    public DeviceLifecycleListener lifecycleHelper;
    /**
     * Pending loader submissions; refreshList cancels and drops them before each new load so only
     * the latest one runs.
     */
    public final transient ArrayList futures = new ArrayList();

    /** Brings the toolbar in line with the checked items: same as updateToolbar. */
    public final void refreshViews() {
        updateToolbar();
    }

    /**
     * Enables buttons from two counts, checked and total. Buttons 6 and the bottom menu need at
     * least one checked entry. Button 7 needs items with not all of them checked, so 3 items with
     * 3 checked disables it. Buttons 2 and 3 need any item. Button 1 also needs list mode.
     */
    public final void updateToolbar() {
        int size = this.checkedItems.size();
        ToolBarView toolbar = (ToolBarView) findViewById2(2131231710);
        toolbar.setItemCountText(size);
        boolean z3 = size != 0;
        toolbar.setButtonEnabled(6, z3);
        int itemCount = ((ItemListAdapter) this.recyclerView.getAdapter()).items.size();
        toolbar.setButtonEnabled(7, itemCount > 0 && size < itemCount);
        boolean z4 = true;
        if (getTileListStyle() != ViewMode.LIST) {
            z4 = false;
        }
        toolbar.setButtonEnabled(1, itemCount != 0 && z4);
        toolbar.setButtonEnabled(2, itemCount > 0);
        toolbar.setButtonEnabled(3, itemCount > 0);
        ((BottomMenuView) findViewById2(R.id.view_reset)).setAllButtonEnabled(z3);
    }

    public final ViewMode getTileListStyle() {
        Bundle arguments = getArguments();
        ViewMode viewMode = ViewMode.DEFAULT;
        // With no arguments the default mode is returned.
        return arguments != null ? (ViewMode) MunsellUtils.getSerializableCompat(getArguments(), "StandardGroupDetailEditFragment.BundleKey.TILE_LIST_STYLE", ViewMode.class) : viewMode;
    }

    /**
     * Unfinished futures are cancelled with interruption, and every entry, done or not, is removed
     * before the progress dialog is shown and a new load is submitted.
     */
    public final void refreshList() {
        Iterator it = this.futures.iterator();
        while (it.hasNext()) {
            Future future = (Future) it.next();
            if (!future.isDone()) {
                future.cancel(true);
            }
            it.remove();
        }
        showProgressDialog();
        this.futures.add(this.loader.submitTask());
    }

    /**
     * The tag check keeps a second dialog from stacking when a load is already showing one; being
     * non-cancelable, the user cannot dismiss it while loading.
     */
    public final void showProgressDialog() {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        if (parentFragmentManager.findFragmentByTag("createList") == null) {
            DialogFragment newInstance = ConfirmDialog.newInstance(requireActivity());
            newInstance.setCancelable(false);
            newInstance.show(parentFragmentManager, "createList");
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int i) {
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialogFragment, int i) {
        if (i == 256) {
            if (baseDialogFragment instanceof NumberPickerDialogFragment) {
                // The picker position is mapped to a color space. That space is written back into
                // the arguments so onViewCreated picks it up again when the view is recreated.
                ColorSpaceMode fromCode = ColorSpaceMode.fromCode(((NumberPickerDialogFragment) baseDialogFragment).getSelectedPosition());
                ((ToolBarView) findViewById2(2131231710)).setDisplayColorInfo(fromCode);
                if (getArguments() != null) {
                    getArguments().putSerializable("StandardGroupDetailEditFragment.BundleKey.COLOR_SPACE_TYPE", fromCode);
                }
                ItemListAdapter itemListAdapter = (ItemListAdapter) this.recyclerView.getAdapter();
                for (int i2 = 0; i2 < itemListAdapter.items.size(); i2++) {
                    // Only measurement rows carry a display mode; each changed row is rebound on
                    // its own rather than reloading the list.
                    if (itemListAdapter.getItem(i2) instanceof MeasurementRow) {
                        MeasurementRow measurementRow = (MeasurementRow) itemListAdapter.getItem(i2);
                        measurementRow.mode = fromCode;
                        itemListAdapter.notifyItemChanged(i2);
                    }
                }
            }
        } else if (i == 512 && (baseDialogFragment instanceof SimpleDialog)) {
            showProgressDialog();
            // A new cached pool is created for each confirmation and handed to the runnable along
            // with this fragment.
            ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
            newCachedThreadPool.submit(new DispatchRunnable(14, this, newCachedThreadPool));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_view_group_create, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The device connection is cancelled on every pause; onResume does not restore it
        // directly.
        this.lifecycleHelper.cancelConnection();
        AsyncTaskRunner asyncTaskRunner = this.loader;
        if (asyncTaskRunner != null) {
            asyncTaskRunner.shutdownExecutor();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.loader = new AsyncTaskRunner(this, requireActivity(), 3);
        refreshList();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Null fields are skipped, and onViewCreated falls back to an empty checked map when the
        // key is missing.
        super.onSaveInstanceState(bundle);
        HashMap hashMap = this.checkedItems;
        if (hashMap != null) {
            bundle.putSerializable("StandardGroupDetailEditFragment.BundleKey.CHECKED_LIST", hashMap);
        }
        ColorInfo colorInfo = this.colorPalette;
        if (colorInfo != null) {
            bundle.putSerializable("StandardGroupDetailEditFragment.BundleKey.COLOR_PALETTE", colorInfo);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) findViewById2(R.id.view_list);
        Context appContext = getAppContext();
        // These helpers are tied to the view lifecycle owner and are not kept in fields.
        this.lifecycleHelper = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, getViewLifecycleOwner(), 18);
        new AdapterRefresher(this, getViewLifecycleOwner(), requireActivity(), appContext, 0);

        // Saved state wins over arguments; on first creation nothing is checked yet and the
        // palette comes only from the arguments.
        if (bundle != null) {
            this.checkedItems = (HashMap) MunsellUtils.getSerializableCompat(bundle, "StandardGroupDetailEditFragment.BundleKey.CHECKED_LIST", LinkedHashMap.class);
            if (this.checkedItems == null) {
                this.checkedItems = new LinkedHashMap();
            }
            this.colorPalette = (ColorInfo) MunsellUtils.getSerializableCompat(bundle, "StandardGroupDetailEditFragment.BundleKey.COLOR_PALETTE", ColorInfo.class);
        } else {
            this.checkedItems = new LinkedHashMap();
            this.colorPalette = getArguments() != null ? (ColorInfo) MunsellUtils.getSerializableCompat(getArguments(), "StandardGroupDetailEditFragment.BundleKey.COLOR_PALETTE", ColorInfo.class) : null;
        }
        ColorPaletteCaption colorPaletteCaption = (ColorPaletteCaption) findViewById2(R.id.view_caption);
        colorPaletteCaption.setOnClickListener(new SpectrumClickHandler(this, 7));
        colorPaletteCaption.bind(this.colorPalette, false, false);
        BottomMenuView bottomMenuView = (BottomMenuView) findViewById2(R.id.view_reset);
        bottomMenuView.setMenuType(ListActionMode.REMOVE);
        bottomMenuView.setButtonClickListener(new MultiHandler(this, 3));
        Context appContext2 = getAppContext();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setClipToPadding(false);
        // The adapter starts empty and must be set before updateToolbar below, which reads its
        // item count.
        this.recyclerView.setAdapter(new ItemListAdapter(appContext2, new ArrayList()));
        RecyclerLayouts.applyLayoutMode(appContext2, getTileListStyle(), this.recyclerView);
        ToolBarView toolbar = (ToolBarView) findViewById2(2131231710);
        toolbar.showItemCountText();
        HashMap checked = this.checkedItems;
        // checkedItems falls back to an empty map above when the saved state had no checked list; a
        // null map counts as 0.
        toolbar.setItemCountText(checked != null ? checked.size() : 0);
        toolbar.showSwitchValueButton();
        // LAB is shown unless the arguments carry a color space, such as one stored by onPositive.
        ColorSpaceMode displayColorInfo = ColorSpaceMode.LAB;
        if (getArguments() != null) {
            ColorSpaceMode colorSpaceMode = (ColorSpaceMode) MunsellUtils.getSerializableCompat(getArguments(), "StandardGroupDetailEditFragment.BundleKey.COLOR_SPACE_TYPE", ColorSpaceMode.class);
            if (colorSpaceMode != null) {
                displayColorInfo = colorSpaceMode;
            }
        }
        toolbar.setDisplayColorInfo(displayColorInfo);
        toolbar.resetStyleIfNone();
        toolbar.setTileListMode(getTileListStyle());
        toolbar.showSelectButton();
        toolbar.showSyncButton();
        toolbar.setToolbarButtonClickListener(new CallbackAdapter(this, 6));
        // Called last so button states reflect the restored checked map and the empty list.
        updateToolbar();
    }
}

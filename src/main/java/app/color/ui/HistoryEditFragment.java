/*
 * Edit screen for one of three history lists, picked by the HistoryKind in the fragment arguments,
 * where the user checks entries and then exports or deletes them. onViewCreated builds the
 * toolbar, the bottom menu and an adapter that matches the kind. onResume creates the list loader,
 * restores the checked ids from the arguments and reloads the list. onPause stops the loader and
 * the export and delete tasks, then writes the checked ids back. Dialog and action-sheet answers
 * return through onPositive and onActionSelected and are told apart by request codes 256, 512 and
 * 1024.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.callback.ExportFormat;
import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.SearchCondition;
import app.core.AppContext;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.enums.FilterType;
import app.codec.ColorCodec;
import app.background.ProgressTask;
import app.record.ExportRecord;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemDataAdapter;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ListActionMode;
import app.spectrum.ui.ViewMode;
import app.ui3.ColorSpaceHistoryAdapter;
import app.ui3.ScanHistoryAdapter;
import app.util2.CommonUtils;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ToolBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Selection lives in checkedItems. updateToolbarState reads it, so it should run after the
 * selection or the adapter changes to keep counts and button states in step.
 */
public class HistoryEditFragment extends RecyclerLayouts implements DialogResultListener, ActionListener {
    public transient RecyclerView listView;
    /**
     * Recreated in every onResume because onPause shuts its executor down. Only reloadList submits
     * work to it, and only for an ItemListAdapter.
     */
    public AsyncTaskRunner listLoader;
    /**
     * At most one export task is kept. A new export cancels the previous one, and onPause cancels
     * it too.
     */
    public ProgressTask exportTask;
    /**
     * At most one delete task is kept. A new delete cancels the previous one, and onPause cancels
     * it too.
     */
    public ComparisonHistoryDeleteTask deleteTask;
    public DeviceLifecycleListener deviceListener;
    /**
     * Holds the futures from listLoader.submitTask. reloadList cancels any that are unfinished and
     * empties the list before it adds the next one.
     */
    public final transient ArrayList futures = new ArrayList<>();
    /**
     * Integer ids of checked entries. They are carried across pause and resume in the fragment
     * arguments under BundleKey.CHECKED_LIST.
     */
    public ArrayList checkedItems = new ArrayList<>();

    /**
     * The ordinal checks in this class rely on MEASUREMENT, COMPARISION_SINGLE and
     * COMPARISION_GROUP having ordinals 0, 1 and 2.
     */
    public final HistoryKind getHistoryKind() {
        return (HistoryKind) MunsellUtils.getSerializableCompat(getArguments(), "ColorScanHistoryEditFragment.BundleKey.HISTORY_KIND", HistoryKind.class);
    }

    public final ViewMode getTileListStyle() {
        // Falls back to ViewMode.DEFAULT only when the fragment has no arguments at all.
        if (getArguments() != null) {
            return (ViewMode) MunsellUtils.getSerializableCompat(getArguments(), "ColorScanHistoryEditFragment.BundleKey.TILE_LIST_STYLE",
                    ViewMode.class);
        }
        return ViewMode.DEFAULT;
    }

    public final void exportHistory(HistoryKind historyKind) {
        ProgressTask backgroundTask = this.exportTask;
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
        int ordinal = historyKind.ordinal();
        // MEASUREMENT opens a format sheet with request code 1024, and onActionSelected handles
        // the chosen format. shareFile returns at once for an empty string, so the call after it
        // shares nothing.
        if (ordinal == 0) {
            Context context = getAppContext();
            String string = getString(2131820836);
            ArrayList exportItems = ColorDatabase.createExportItems(context);
            FragmentManager parentFragmentManager = getParentFragmentManager();
            DialogFragment actionSheet = ActionSheetDialog.newInstance(this, 1024, string, exportItems);
            actionSheet.show(parentFragmentManager, actionSheet.getClass().getSimpleName());
            shareFile("", null);
            return;
        } else if (ordinal != 1) {
            // COMPARISION_GROUP runs CsvExportTask with mode 1 behind the progress dialog.
            if (ordinal == 2) {
                showProgressDialog();
                CsvExportTask csvExportTask = new CsvExportTask(this, requireActivity(), 1);
                this.exportTask = csvExportTask;
                csvExportTask.pushToLoader();
                return;
            }
            return;
        } else {
            // COMPARISION_SINGLE runs CsvExportTask with mode 0. The task is stored so that a
            // later export or onPause can cancel it.
            showProgressDialog();
            CsvExportTask csvExportTask2 = new CsvExportTask(this, requireActivity(), 0);
            this.exportTask = csvExportTask2;
            csvExportTask2.pushToLoader();
            return;
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialogFragment, int requestCode) {
    }

    /**
     * Request 256 comes from the color space number picker and 512 from confirmDelete. Any other
     * code, including the 768 used by the notice dialogs in onActionSelected, is ignored.
     */
    @Override
    public final void onPositive(BaseDialogFragment dialogFragment, int requestCode) {
        ColorSpaceMode colorSpaceType;
        if (requestCode == 256) {
            if (!(dialogFragment instanceof NumberPickerDialogFragment)) {
                return;
            }
            // The picker position maps to a color space through fromIndex. The toolbar, and a
            // ColorSpaceHistoryAdapter if present, get the new space before the reload so the rows
            // are rebuilt with it.
            colorSpaceType = ColorSpaceMode.fromIndex(((NumberPickerDialogFragment) dialogFragment).getSelectedPosition());
            ((ToolBarView) findViewById2(R.id.toolbar_view)).setDisplayColorInfo(colorSpaceType);
            Adapter adapter = ((RecyclerView) findViewById2(R.id.listView)).getAdapter();
            if (adapter != null && (adapter instanceof ColorSpaceHistoryAdapter)) {
                ((ColorSpaceHistoryAdapter) adapter).colorSpace = colorSpaceType;
            }
            reloadList();
            return;
        } else if (requestCode != 512) {
            return;
        } else {
            if (!(dialogFragment instanceof SimpleDialog)) {
                return;
            }
            // The kind arrives as the dialog's attached object, which confirmDelete set.
            HistoryKind historyKind = (HistoryKind) ((SimpleDialog) dialogFragment).getAnyObject();
            ProgressTask backgroundTask = this.deleteTask;
            if (backgroundTask != null) {
                backgroundTask.cancel();
            }
            showProgressDialog();
            // Shown behind the progress dialog and stored in deleteTask so that a later delete or
            // onPause can stop it.
            ComparisonHistoryDeleteTask comparisonHistoryDeleteTask = new ComparisonHistoryDeleteTask(this, requireActivity(), historyKind, 0);
            this.deleteTask = comparisonHistoryDeleteTask;
            comparisonHistoryDeleteTask.pushToLoader();
            return;
        }
    }

    /**
     * With str null or empty nothing happens and file is never read. Otherwise the file is sent as
     * text/csv through a SEND intent with a URI from MunsellUtils.getFileUri.
     */
    public final void shareFile(String str, File file) {
        if (!android.text.TextUtils.isEmpty(str)) {
            Uri uri = MunsellUtils.getFileUri(getAppContext(), file);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.addFlags(1);
            intent.setType("text/csv");
            startActivity(intent);
        }
    }

    public final void reloadList() {
        // Cancel and drop every pending load before starting a new one.
        Iterator<Future> iterator = this.futures.iterator();
        while (iterator.hasNext()) {
            Future future = iterator.next();
            if (!future.isDone()) {
                future.cancel(true);
            }
            iterator.remove();
        }
        // An ItemDataAdapter that is not an ItemListAdapter reloads itself through refresh. An
        // ItemListAdapter instead gets a non-cancelable dialog tagged createList and a load
        // submitted to listLoader. Other adapters are left untouched.
        Adapter adapter = ((RecyclerView) findViewById2(R.id.listView)).getAdapter();
        if (adapter != null && (adapter instanceof ItemDataAdapter)) {
            ItemDataAdapter itemDataAdapter = (ItemDataAdapter) adapter;
            if (!(itemDataAdapter instanceof ItemListAdapter)) {
                itemDataAdapter.refresh();
                return;
            }
            // The tag lookup keeps repeated reloads from stacking a second createList dialog.
            if (getParentFragmentManager().findFragmentByTag("createList") == null) {
                DialogFragment confirmDialog = ConfirmDialog.newInstance(requireActivity());
                confirmDialog.setCancelable(false);
                confirmDialog.show(getParentFragmentManager(), "createList");
            }
            this.futures.add(this.listLoader.submitTask());
        }
    }

    public final void showProgressDialog() {
        // The tag check keeps repeated calls from stacking dialogs. The dialog cannot be cancelled
        // and is closed by CircleTask.complete.
        if (getParentFragmentManager().findFragmentByTag("circle") == null) {
            FragmentActivity activity = requireActivity();
            SafeDismissDialog safeDismissDialog = new SafeDismissDialog(activity);
            safeDismissDialog.setArguments(BaseDialogFragment.createArgs("", ""));
            safeDismissDialog.setCancelable(false);
            safeDismissDialog.show(getParentFragmentManager(), "circle");
        }
    }

    /** Ends the progress shown under the tag "circle": its dialog is dismissed. */
    public final class CircleTask {
        public final void complete() {
            // dismissAllowingStateLoss lets this run after the fragment state is saved, where a
            // plain dismiss would throw. Nothing happens when no dialog is tagged circle.
            androidx.fragment.app.Fragment circle = getParentFragmentManager().findFragmentByTag("circle");
            if (circle instanceof DialogFragment) {
                ((DialogFragment) circle).dismissAllowingStateLoss();
            }
        }
    }

    public final CircleTask circleTask = new CircleTask();

    /** Export for the kind, as the bottom menu calls it. */
    public final void setupForKind(HistoryKind historyKind) {
        exportHistory(historyKind);
    }

    /** Removal confirmation for the kind, as the bottom menu calls it. */
    public final void showRemoveConfirm(HistoryKind historyKind) {
        confirmDelete(historyKind);
    }

    public final void confirmDelete(HistoryKind historyKind) {
        // Request code 512 routes the positive answer to onPositive, which starts the delete for
        // the attached kind. The negative answer reaches onNegative, which does nothing.
        SimpleDialog dialog = SimpleDialog.newInstance(this, 512, "", getString(2131820849));
        dialog.setPositiveTitle(getString(2131820653));
        dialog.setNegativeTitle(getString(2131820630));
        dialog.setAnyObject(historyKind);
        ColorCodec.showDialog(dialog, getParentFragmentManager());
    }

    /**
     * Compares the checked count with the total row count. For example, 3 checked of 10 rows
     * enables buttons 6 and 7, while 10 of 10 turns 7 off and keeps 6 on. For the sectioned
     * adapters the total is the sum of children over every section. There, buttons 3 and 2 need at
     * least one row, and for the color space adapter button 1 also needs LIST style.
     */
    public final void updateToolbarState() {
        int size = this.checkedItems.size();
        ToolBarView toolBarView = (ToolBarView) findViewById2(R.id.toolbar_view);
        toolBarView.setItemCountText(size);
        toolBarView.setButtonEnabled(6, size != 0);
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
        if (recyclerView.getAdapter() instanceof ItemListAdapter) {
            int size2 = ((ItemListAdapter) recyclerView.getAdapter()).items.size();
            toolBarView.setButtonEnabled(7, size2 >= 0 && size < size2);
        } else if (recyclerView.getAdapter() instanceof ColorSpaceHistoryAdapter) {
            ExpandableSectionAdapter colorSpaceAdapter = (ColorSpaceHistoryAdapter) recyclerView.getAdapter();
            int sectionCount = colorSpaceAdapter.getSectionCount();
            int itemCount = 0;
            for (int section = 0; section < sectionCount; section++) {
                itemCount += colorSpaceAdapter.getChildCount(section);
            }
            toolBarView.setButtonEnabled(7, itemCount >= 0 && size < itemCount);
            toolBarView.setButtonEnabled(3, itemCount > 0);
            toolBarView.setButtonEnabled(2, itemCount > 0);
            ViewMode currentStyle = ((ToolBarView) findViewById2(R.id.toolbar_view)).getCurrentStyle();
            toolBarView.setButtonEnabled(1, itemCount > 0 && currentStyle == ViewMode.LIST);
        } else if (recyclerView.getAdapter() instanceof ScanHistoryAdapter) {
            ExpandableSectionAdapter scanAdapter = (ScanHistoryAdapter) recyclerView.getAdapter();
            int sectionCount2 = scanAdapter.getSectionCount();
            int itemCount2 = 0;
            for (int section = 0; section < sectionCount2; section++) {
                itemCount2 += scanAdapter.getChildCount(section);
            }
            toolBarView.setButtonEnabled(7, itemCount2 >= 0 && size < itemCount2);
            toolBarView.setButtonEnabled(3, itemCount2 > 0);
            toolBarView.setButtonEnabled(2, itemCount2 > 0);
        }
        ((BottomMenuView) findViewById2(R.id.bottom_menu_view)).setAllButtonEnabled(size != 0);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131427431, viewGroup, false);
    }

    /**
     * Stops the device connection, the list loader and both tasks. It then saves the checked ids
     * into the arguments for onResume, so the selection is kept only when arguments exist.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.deviceListener.cancelConnection();
        AsyncTaskRunner asyncTaskRunner = this.listLoader;
        if (asyncTaskRunner != null) {
            asyncTaskRunner.shutdownExecutor();
        }
        ProgressTask backgroundTask = this.exportTask;
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
        ProgressTask backgroundTask2 = this.deleteTask;
        if (backgroundTask2 != null) {
            backgroundTask2.cancel();
        }
        if (getArguments() != null) {
            getArguments().putSerializable("BundleKey.CHECKED_LIST", this.checkedItems);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh loader is needed on each resume because onPause shut down the previous one's
        // executor.
        this.listLoader = new AsyncTaskRunner(this, requireActivity(), 0);
        setActionBarTitle(getString(2131820644));
        ArrayList list;
        // Restores the ids saved by onPause and falls back to an empty list, so later size calls
        // never see null.
        if (getArguments() != null) {
            list = (ArrayList) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.CHECKED_LIST", ArrayList.class);
            this.checkedItems = list;
            if (list == null) {
                list = new ArrayList();
            }
        } else {
            list = new ArrayList();
        }
        this.checkedItems = list;
        reloadList();
        updateToolbarState();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.listView = (RecyclerView) findViewById2(R.id.listView);
        this.deviceListener = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, getViewLifecycleOwner(), 9);
        new ListCallback(this, getViewLifecycleOwner(), requireActivity(), 0);
        ToolBarView toolBarView = (ToolBarView) findViewById2(R.id.toolbar_view);
        HistoryKind historyKind = getHistoryKind();
        // MEASUREMENT gets the tile or list style and an extra switch-value button.
        // COMPARISION_SINGLE gets the style without that button. COMPARISION_GROUP shows only the
        // count, select and sync buttons.
        if (historyKind == HistoryKind.MEASUREMENT) {
            toolBarView.initButtons();
            toolBarView.setItemCountVisible();
            ArrayList arrayList = this.checkedItems;
            toolBarView.setItemCountText(arrayList == null ? 0 : arrayList.size());
            toolBarView.setTileListMode(getTileListStyle());
            toolBarView.resetStyleIfNone();
            toolBarView.setSelectButtonVisible();
            toolBarView.setSyncButtonVisible();
            toolBarView.setSwitchValueButtonVisible();
        } else if (historyKind == HistoryKind.COMPARISION_SINGLE) {
            toolBarView.initButtons();
            toolBarView.setItemCountVisible();
            ArrayList arrayList2 = this.checkedItems;
            toolBarView.setItemCountText(arrayList2 == null ? 0 : arrayList2.size());
            toolBarView.setTileListMode(getTileListStyle());
            toolBarView.resetStyleIfNone();
            toolBarView.setSelectButtonVisible();
            toolBarView.setSyncButtonVisible();
        } else {
            toolBarView.initButtons();
            toolBarView.setItemCountVisible();
            ArrayList arrayList3 = this.checkedItems;
            toolBarView.setItemCountText(arrayList3 == null ? 0 : arrayList3.size());
            toolBarView.setSelectButtonVisible();
            toolBarView.setSyncButtonVisible();
        }
        // LAB applies only when there are no arguments. Otherwise the stored argument value is
        // passed on as it is.
        ColorSpaceMode colorSpaceMode = ColorSpaceMode.LAB;
        if (getArguments() != null) {
            colorSpaceMode = (ColorSpaceMode) MunsellUtils.getSerializableCompat(getArguments(), "ColorScanHistoryEditFragment.BundleKey.COLOR_SPACE_TYPE", ColorSpaceMode.class);
        }
        toolBarView.setDisplayColorInfo(colorSpaceMode);
        toolBarView.setToolbarButtonClickListener(new ToolBarClickHandler(this));
        BottomMenuView bottomMenuView = (BottomMenuView) findViewById2(R.id.bottom_menu_view);
        HistoryKind menuKind = getHistoryKind();
        // Kind 0 gets export, add and remove, and kinds 1 and 2 get export and remove. The
        // handler's last argument is 0 for kind 0 and 1 for the others.
        int ordinal = menuKind.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1 || ordinal == 2) {
                bottomMenuView.setMenuType(ListActionMode.EXPORT_AND_REMOVE);
                bottomMenuView.setButtonClickListener(new ButtonClickHandler(this, menuKind, 1));
            }
        } else {
            bottomMenuView.setMenuType(ListActionMode.EXPORT_AND_ADD_AND_REMOVE);
            bottomMenuView.setButtonClickListener(new ButtonClickHandler(this, menuKind, 0));
        }
        int ordinal2 = getHistoryKind().ordinal();
        // Each kind gets its own adapter: a ColorSpaceHistoryAdapter for kind 0, a
        // ScanHistoryAdapter for kind 1 and an empty ItemListAdapter for kind 2.
        if (ordinal2 == 0) {
            Context context = getAppContext();
            RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.listView);
            ColorSpaceHistoryAdapter colorSpaceAdapter = new ColorSpaceHistoryAdapter(context);
            // Reads the color space from the toolbar, so setDisplayColorInfo above must run first.
            colorSpaceAdapter.colorSpace = ((ToolBarView) findViewById2(R.id.toolbar_view)).getCurrentDisplayColorInfo();
            recyclerView.setAdapter(colorSpaceAdapter);
            colorSpaceAdapter.childClickListener = new SelectionToggler(this, 0);
            colorSpaceAdapter.bindListener = new ToolBarClickHandler(this);
            SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
            // An active filter becomes a SearchCondition array on the adapter before the reload
            // that uses it. Kind 0 builds the criteria with a null argument, and kind 1 uses the
            // color difference threshold from the app's query conditions.
            if (searchFilter != null && searchFilter.isFilterActive()) {
                colorSpaceAdapter.sectionStore.payload = (SearchCondition[]) searchFilter.buildCriteria(null).toArray(new SearchCondition[0]);
                reloadList();
            }
            RecyclerLayouts.applyLayoutMode(context, getTileListStyle(), recyclerView);
        } else if (ordinal2 != 1) {
            if (ordinal2 == 2) {
                Context appContext = getAppContext();
                RecyclerView recyclerView2 = (RecyclerView) findViewById2(R.id.listView);
                recyclerView2.setAdapter(new ItemListAdapter(appContext, new ArrayList()));
                // Orientation 1 is vertical, and the layout is not reversed.
                recyclerView2.setLayoutManager(new LinearLayoutManager(appContext, 1, false));
                SectionSeparatorDecoration sectionSeparatorDecoration = new SectionSeparatorDecoration(appContext);
                sectionSeparatorDecoration.showTopForFirst = true;
                recyclerView2.addItemDecoration(sectionSeparatorDecoration);
                recyclerView2.setHasFixedSize(true);
            }
        } else {
            Context appContext2 = getAppContext();
            RecyclerView recyclerView3 = (RecyclerView) findViewById2(R.id.listView);
            ScanHistoryAdapter scanAdapter = new ScanHistoryAdapter(appContext2);
            SearchFilter searchFilter2 = CommonUtils.getOrCreateFilterResult(this);
            recyclerView3.setAdapter(scanAdapter);
            scanAdapter.childClickListener = new SelectionToggler(this, 2);
            scanAdapter.bindListener = new SelectionToggler(this, 0);
            if (searchFilter2 != null && searchFilter2.isFilterActive()) {
                scanAdapter.records.target = (SearchCondition[]) searchFilter2.buildCriteria(AppContext.getInstance().queryParams.conditions.colorDiffThreshold).toArray(new SearchCondition[0]);
                reloadList();
            }
            RecyclerLayouts.applyLayoutMode(appContext2, getTileListStyle(), recyclerView3);
        }
        // Runs after the adapter is set because it counts that adapter's rows.
        updateToolbarState();
    }

    /**
     * Only the format sheet with request code 1024 on the MEASUREMENT list is handled. A sheet
     * item that matches no format keeps ExportFormat.DEFAULT.
     */
    @Override
    public final void onActionSelected(ActionSheetDialog actionSheetDialog, SheetItem sheetItem) {
        if (actionSheetDialog.getRequestCode() == 1024) {
            SheetItemType selectedItem = sheetItem.getType();
            if (getHistoryKind() == HistoryKind.MEASUREMENT) {
                Context appContext = getAppContext();
                ExportFormat exportFormat = ExportFormat.DEFAULT;
                if (selectedItem == SheetItemType.EXPORT_TYPE_CSV) {
                    exportFormat = ExportFormat.CSV;
                } else if (selectedItem == SheetItemType.EXPORT_TYPE_ACB) {
                    exportFormat = ExportFormat.ACB;
                } else if (selectedItem == SheetItemType.EXPORT_TYPE_ACO) {
                    exportFormat = ExportFormat.ACO;
                }
                List<Integer> list = this.checkedItems;
                int size = list.size();
                // ACB and ACO exports need between 1 and 200 selected items.
                boolean showLimitError = true;
                // For example, ACB with 0 checked ids shows the empty-selection text, and ACB with
                // 250 ids shows the other text. CSV and DEFAULT skip the check at any count.
                if (exportFormat == ExportFormat.CSV || exportFormat != ExportFormat.ACB && exportFormat != ExportFormat.ACO || size >= 1 && size <= 200) {
                    showLimitError = false;
                }
                if (showLimitError) {
                    SimpleDialog dialog = SimpleDialog.newInstance(this, 768, "", getString(size == 0 ? 2131820744 : 2131820807));
                    dialog.setPositiveTitle(getString(2131820653));
                    ColorCodec.showDialog(dialog, getParentFragmentManager());
                    return;
                }
                String extension = exportFormat.extension;
                File file = null;
                // If the file cannot be created, the exception text is shown in a notice dialog
                // and nothing is shared.
                try {
                    file = MunsellUtils.createExportFile(appContext, extension);
                } catch (IOException e) {
                    e.printStackTrace();
                    SimpleDialog errorDialog = SimpleDialog.newInstance(this, 768, "", e.toString());
                    errorDialog.setPositiveTitle(getString(2131820653));
                    ColorCodec.showDialog(errorDialog, getParentFragmentManager());
                    return;
                }
                if (file != null) {
                    String absolutePath = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        // Copies the checked Integer ids into an int array for the record loader.
                        int[] ids = new int[size];
                        for (int index = 0; index < size; index++) {
                            ids[index] = list.get(index).intValue();
                        }
                        // Index 0 writes CSV, 1 writes ACB and 2 writes ACO. Every writer is
                        // skipped when nothing is checked, and the CSV branch also skips an empty
                        // record list. The share below runs after the branch either way.
                        int formatIndex = FilterType.indexOf(exportFormat.code);
                        if (formatIndex != 0) {
                            if (formatIndex != 1) {
                                if (formatIndex == 2 && size > 0) {
                                    app.callback.ColorExportWriter.writeAco(absolutePath,
                                            app.callback.ColorExportWriter.loadMeasurementRecords(ids));
                                }
                            } else if (size > 0) {
                                app.callback.ColorExportWriter.writeAcb(absolutePath,
                                        app.callback.ColorExportWriter.loadMeasurementRecords(ids));
                            }
                        } else if (size > 0) {
                            ArrayList records = app.callback.ColorExportWriter.loadMeasurementRecords(ids);
                            if (!records.isEmpty()) {
                                app.callback.ColorExportWriter.writeCsv(absolutePath,
                                        (ExportRecord[]) records.toArray(new ExportRecord[records.size()]));
                            }
                        }
                        String substring = extension.substring(1);
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(substring);
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = "*/*";
                        }
                        Uri uri = MunsellUtils.getFileUri(getAppContext(), file);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.addFlags(1);
                        intent.setType(mimeTypeFromExtension);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}

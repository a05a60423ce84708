/*
 * Fragment that lists color groups for multi-selection, with export and removal. onResume makes a
 * new AsyncTaskRunner, and restartLoading cancels earlier loads and starts loadItems on it. That
 * run queries the groups, either filtered or all, drops type 1 groups, builds ActionItem rows and
 * posts them. selectedIds is the shared selection: rows read it for their checked state, the
 * toolbar counts it, and onSaveInstanceState stores it. Dialog and action-sheet results start at
 * most one ProgressTask at a time: request code 512 dispatches a runnable, 769 runs a
 * ComparisonHistoryDeleteTask, and 256 runs an ExportAction. onPause stops observing, the loader
 * and any running task.
 */
package app.color.ui;

import app.colorimetry.SearchCondition;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.ProgressTask;
import app.callback.ExportFormat;
import app.callback.MunsellUtils;
import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.BaseRecord;
import app.database.model.ColorRecord;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.events.PortModeManager;
import app.codec.ColorCodec;
import app.feature.settings.ProductionFlowViewModel;
import app.device.cache.DeviceLifecycleListener;
import app.rows.ColorGroupRow;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrum.ui.ListActionMode;
import app.task.DispatchRunnable;
import app.enums.FilterType;
import app.util2.CommonUtils;
import com.epson.pelronex.PelroNexUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ToolBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SpotColorsAndSamplesEditFragment extends BaseFragment implements DialogResultListener, ActionListener {
    public final String exportTypeKey = "KEY_EXPORT_TYPE";
    public final String exportPaletteIdsKey = "KEY_EXPORT_PALETTE_IDS.TITLE_POSITIVE";
    /**
     * Created in setupPresenters; its connection is cancelled in onPause through stopObserving.
     */
    public DeviceLifecycleListener lifecycleHelper;
    public RecyclerView recyclerView;
    /**
     * Replaced on every onResume and stopped in onPause, so each resume loads through a fresh
     * runner.
     */
    public AsyncTaskRunner listLoader;
    /**
     * Holds the single running progress task; each new task cancels the previous one before it is
     * stored.
     */
    public ProgressTask runningTask;
    /**
     * Futures of list loads; restartLoading empties it, so after a restart it holds only the
     * newest load.
     */
    public final ArrayList futures = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Integer group ids of checked rows. It is assigned in onViewCreated, either restored from the
     * bundle or new, so code that runs before then sees null.
     */
    public ArrayList selectedIds;
    /**
     * Set in onCreate; loadItems reads it to decide whether a group's sortIndex may be
     * highlighted.
     */
    public ProductionFlowViewModel settings;

    /**
     * Row subtitle is the color count with its suffix, then a marker when the group id is in
     * dynamicMap, then the date as yy/MM/dd, joined by single spaces. The row has no swatch
     * toggle (a tap selects it), and its checked state comes from selectedIds.
     */
    public final void addSwatchItem(app.colorimetry.ColorInfo group, HashMap dynamicMap, ArrayList output) {
        String str = group.name;
        ArrayList arrayList = new ArrayList();
        // First segment is the count plus a suffix string; a group with 5 colors gives "5"
        // followed by that suffix.
        arrayList.add(group.countColors() + getString(2131820636));
        if (dynamicMap.containsKey(group.id))
            arrayList.add(getString(2131820775));
        arrayList.add(MunsellUtils.formatDate("yy/MM/dd", group.date));
        // Joins two or three segments; the marker appears only when the group id is a key of
        // dynamicMap.
        String linkDialog2 = TextUtils.join(" ", arrayList.toArray());

        // Row type code 3 here, whereas loadItems builds its rows with code 2.
        ActionItem item = new ActionItem(this, str, linkDialog2, group, 3);
        item.showSwatches = false;
        // contains autoboxes the int id, matching the Integer elements stored in selectedIds.
        item.checkedState = selectedIds.contains(item.colorGroup.id);
        output.add(item);
    }

    /**
     * Flips the id in selectedIds and row.checkedState together. row.checkedState is toggled rather than
     * recomputed, so the two must already agree on entry.
     */
    public final void toggleSelection(ColorGroupRow row) {
        BaseRecord record = row.colorGroup;
        if (selectedIds.contains(record.id)) {
            // Boxing into an Integer makes this call remove(Object); with a plain int,
            // ArrayList.remove would treat the id as an index.
            selectedIds.remove(new Integer(record.id));
        } else {
            selectedIds.add(Integer.valueOf(record.id));
        }
        // XOR with true flips the flag; if it disagreed with selectedIds before the call, it still
        // disagrees after.
        row.checkedState ^= true;
        ((ItemListAdapter) recyclerView.getAdapter()).refreshItems();
        // Recomputes the count text and button enablement from the new selection size.
        updateToolbarState();
    }

    /**
     * Uses the export-and-remove layout; button clicks go to a ToolBarListener bound to this
     * fragment.
     */
    public void setupBottomMenu() {
        BottomMenuView view = (BottomMenuView) findViewById2(R.id.bottom_menu_view);
        view.setMenuType(ListActionMode.EXPORT_AND_REMOVE);
        view.setButtonClickListener(new ToolBarListener(this));
    }

    public final void restartLoading() {
        Iterator it = futures.iterator();

        while (it.hasNext()) {
            Future future = (Future) it.next();
            if (!future.isDone()) {
                // cancel(true) interrupts the loading thread; loadItems checks the interrupt flag
                // and returns without posting a list.
                future.cancel(true);
            }
            // Finished futures are dropped as well, so the list never grows across restarts.
            it.remove();
        }

        // Shows the blocking, non-cancelable dialog before the new load is submitted.
        showCreateListDialog();
        futures.add(listLoader.load());
    }

    public final void showExportDialog() {
        // Request code 512 routes the positive answer to the matching branch of onPositive.
        SimpleDialog dialog = SimpleDialog.newInstance(this, 512, "", getString(2131820850));
        dialog.setPositiveTitle(getString(2131820653));
        dialog.setNegativeTitle(getString(2131820630));
        ColorCodec.showDialog(dialog, getParentFragmentManager());
    }

    public final void showCreateListDialog() {
        // The tag lookup stops a second copy when this is called again, from restartLoading or
        // onPositive, while one is already showing.
        if (getParentFragmentManager().findFragmentByTag("createList") == null) {
            DialogFragment confirmDialog = ConfirmDialog.newInstance(requireActivity());
            confirmDialog.setCancelable(false);
            confirmDialog.show(getParentFragmentManager(), "createList");
        }
    }

    public final void showCircleProgress() {
        // Same tag guard as the list dialog, keyed on "circle", so repeated task starts show one
        // progress dialog.
        if (getParentFragmentManager().findFragmentByTag("circle") == null) {
            SafeDismissDialog circleDialog = new SafeDismissDialog(requireActivity());
            circleDialog.setArguments(BaseDialogFragment.createArgs("", ""));
            circleDialog.setCancelable(false);
            circleDialog.show(getParentFragmentManager(), "circle");
        }
    }

    public final void updateToolbarState() {
        int selected = selectedIds.size();

        {
            ToolBarView bar = (ToolBarView) findViewById2(R.id.toolbar_view);
            bar.setItemCountText(selected);
            // Button 6 is enabled whenever at least one id is selected.
            bar.setButtonEnabled(6, selected != 0);
            // Counts every item the adapter holds, fetched from the recycler view by id.
            int total = ((ItemListAdapter) ((RecyclerView) findViewById2(R.id.item_recycler_view)).getAdapter()).items.size();
            // Button 7 is enabled while fewer ids are selected than the adapter holds: 3 of 5
            // enables it, and 5 of 5 disables it.
            bar.setButtonEnabled(7, total >= 0 && selected < total);

            BottomMenuView menuView = (BottomMenuView) findViewById2(R.id.bottom_menu_view);
            // Export and remove are disabled together when nothing is selected.
            menuView.setAllButtonEnabled(selected != 0);
        }
    }

    public void setupPresenters() {
        lifecycleHelper = new DeviceLifecycleListener(getViewLifecycleOwner());
        // Both listeners are built with the view lifecycle owner, and no reference to either is
        // kept here.
        new ScanResultListener2(this, getViewLifecycleOwner(), 17);
        new ListCallback(this, getViewLifecycleOwner(), requireActivity(), 3);
    }

    @Override
    public void onPositive(BaseDialogFragment dialog, int requestCode) {
        // Reached from showExportDialog; a dialog of any other class with this code is ignored.
        if (requestCode == 512) {
            if (!(dialog instanceof SimpleDialog))
                return;

            showCreateListDialog();
            // A new cached pool is created for each confirmation and handed to the runnable along
            // with this fragment.
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.submit(new DispatchRunnable(13, this, executor));
        }

        // A separate if, not else, so it is checked even after the 512 branch has run; the running
        // task is replaced the same way as in onActionSelected.
        if (requestCode == 769) {
            ProgressTask task = this.runningTask;
            if (task != null)
                task.cancel();

            this.showCircleProgress();
            this.runningTask = new ComparisonHistoryDeleteTask(this, this.requireActivity(), dialog, 1);
            this.runningTask.execute();
        }
    }

    @Override
    public void onNegative(BaseDialogFragment dialog, int requestCode) {
    }

    /**
     * Runs on the loader's thread and checks the interrupt flag set by restartLoading, returning
     * without a post whenever it is set.
     */
    public void loadItems(AsyncTaskRunner loader) {
        ArrayList items = new ArrayList<>();
        // Map whose keys are group ids that get the extra marker segment in their subtitle.
        HashMap syncMap = MunsellUtils.loadEntryMap();
        SearchFilter filter = CommonUtils.getOrCreateFilterResult(this);
        app.colorimetry.ColorInfo[] groups;

        // An active filter turns its criteria into a SearchCondition array for the query;
        // otherwise all groups are loaded with an empty argument.
        if (filter != null && filter.isFilterActive()) {
            groups = PelroNexUtils.queryColorGroups((SearchCondition[]) filter.buildCriteria(null).toArray(new SearchCondition[0]));
        } else {
            groups = ColorDatabase.loadColorGroupsWithItems("");
        }

        if (groups == null) {
            // A null result still posts an empty list, so the loader always delivers a result for
            // a finished run.
            loader.postList(items);
        } else {
            // The raw groups are posted to the main thread before any rows are built.
            loader.mainHandler.post(new DispatchRunnable(1, loader, groups));
            // Sync state and session token are read once, so every row in this pass is compared
            // against the same token.
            boolean syncActive = PortModeManager.isSyncActive();
            String token = PortModeManager.getSessionToken();

            for (app.colorimetry.ColorInfo group : groups) {
                if (Thread.currentThread().isInterrupted())
                    return;

                // Type 1 groups get no row and so can never be selected here.
                if (group.type != 1) {
                    String stringCall = group.name;
                    ArrayList segments = new ArrayList();
                    segments.add(group.countColors() + getString(2131820636));

                    {
                        if (syncMap.containsKey(group.id)) {
                            segments.add(getString(2131820775));
                        }
                    }

                    segments.add(MunsellUtils.formatDate("yy/MM/dd", group.date));
                    String helperStr = TextUtils.join(" ", segments.toArray());

                    // Row type code 2, unlike the code 3 rows made by addSwatchItem.
                    ActionItem item = new ActionItem(this, stringCall, helperStr, group, 2);
                    item.checkedState = selectedIds.contains(item.colorGroup.id);

                    // Highlight only groups of type 2 or 3 that belong to the current sync session
                    boolean highlighted = syncActive
                            && (group.type == 2 || group.type == 3)
                            && group.description != null
                            && group.description.equals(token)
                            && settings.isIdAvailable(group.sortIndex);

                    // Example: with sync active, a type 2 group whose description equals the token
                    // and whose sortIndex is available is marked; with sync off, no row is marked.
                    item.dirty = highlighted;
                    // Checked again before the add, so a cancel during row building posts nothing,
                    // not a partial list.
                    if (Thread.currentThread().isInterrupted())
                        return;

                    items.add(item);
                }
            }

            if (Thread.currentThread().isInterrupted())
                return;

            loader.postList(items);
        }
    }

    public void stopObserving() {
        this.lifecycleHelper.cancelConnection();
    }

    @Override
    public final void onActionSelected(ActionSheetDialog dialog, SheetItem item) {
        // Only the export sheet's request code 256 is handled; CSV, ACB and ACO map to their
        // formats, and any other item type maps to DEFAULT.
        if (dialog.getRequestCode() == 256) {
            SheetItemType sheetType = item.getType();
            ExportFormat exportFormat;
            if (sheetType == SheetItemType.EXPORT_TYPE_CSV) {
                exportFormat = ExportFormat.CSV;
            } else if (sheetType == SheetItemType.EXPORT_TYPE_ACB) {
                exportFormat = ExportFormat.ACB;
            } else if (sheetType == SheetItemType.EXPORT_TYPE_ACO) {
                exportFormat = ExportFormat.ACO;
            } else {
                exportFormat = ExportFormat.DEFAULT;
            }

            // Cancels the previous task, so two exports or an export and a delete never run
            // together from this fragment.
            ProgressTask task = this.runningTask;
            if (task != null)
                task.cancel();

            this.showCircleProgress();
            // The task gets both the mapped format and the raw sheet item type.
            this.runningTask = new ExportAction(this, this.requireActivity(), exportFormat, sheetType);
            this.runningTask.execute();
        }

    }

    /**
     * Writes the selected ids to a new export file and shares it. If the file cannot be created,
     * it completes the task and returns without sharing. With null or empty selectedIds nothing is
     * written, but the file is still shared.
     */
    public static void shareExport(final SpotColorsAndSamplesEditFragment fragment, ExportFormat format, int[] selectedIds, ProgressTask task) {
        Context appContext = fragment.getAppContext();
        String extension = format.extension;
        File exportFile = null;

        // On failure the task finishes and exportFile stays null, so the rest of the method is
        // skipped and nothing is shared.
        try {
            exportFile = MunsellUtils.createExportFile(appContext, extension);
        } catch (IOException e) {
            e.printStackTrace();
            task.finish();
        }

        if (exportFile != null) {
            String filePath = exportFile.getAbsolutePath();
            if (!TextUtils.isEmpty(filePath)) {
                // The format code picks the writer: 0 writes CSV from the first list, 1 writes ACB
                // and 2 writes ACO from the second list, and any other code writes nothing.
                int typeCode = FilterType.ordinal(format.code);
                switch (typeCode) {
                    case 0:
                        if (selectedIds != null && selectedIds.length > 0) {
                            // With true, only the first list is read; with false in the other
                            // branches, only the second list is read.
                            ArrayList[] groups = app.callback.ColorExportWriter.loadPaletteRecords(selectedIds, true);
                            ArrayList<ColorRecord> records = groups[0];
                            // If no records come back, the created file is left as it is and is
                            // still shared.
                            if (!records.isEmpty()) {
                                ColorRecord[] recordArray = records.toArray(new ColorRecord[records.size()]);
                                app.callback.ColorExportWriter.writeCsv(filePath, recordArray);
                            }
                        }
                        break;
                    case 1:
                        if (selectedIds != null && selectedIds.length > 0) {
                            ArrayList[] palettes = app.callback.ColorExportWriter.loadPaletteRecords(selectedIds, false);
                            app.callback.ColorExportWriter.writeAcb(filePath, palettes[1]);
                        }
                        break;
                    case 2:
                        if (selectedIds != null && selectedIds.length > 0) {
                            ArrayList[] palettes = app.callback.ColorExportWriter.loadPaletteRecords(selectedIds, false);
                            app.callback.ColorExportWriter.writeAco(filePath, palettes[1]);
                        }
                        break;
                }

                // Each path that passes the path check finishes the task before the share intent
                // is built.
                task.finish();
                // Drops the first character of the extension, so an extension such as ".csv" gives
                // "csv" for the MIME lookup.
                String suffix = format.extension.substring(1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                // An unknown extension falls back to a wildcard type, so the share intent always
                // has a type.
                if (mimeType == null) {
                    mimeType = "*/*";
                }

                // The file is shared through a URI from MunsellUtils, not as a raw path.
                Uri uri = MunsellUtils.getFileUri(fragment.getAppContext(), exportFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(1);
                shareIntent.setType(mimeType);
                fragment.startActivity(shareIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before any view or load exists, since loadItems uses it on every row.
        this.settings = ProductionFlowViewModel.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(2131427470, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops observing, the loader and the running task; onResume creates a new loader and
        // reloads.
        this.stopObserving();
        AsyncTaskRunner task = this.listLoader;
        if (task != null)
            task.stop();

        ProgressTask operation = this.runningTask;
        if (operation != null)
            operation.cancel();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new runner is needed because onPause stopped the previous one.
        this.listLoader = new AsyncTaskRunner(this, requireActivity(), 2);
        // Cancels leftovers and starts a fresh load each time the fragment resumes.
        this.restartLoading();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ArrayList ids = this.selectedIds;
        // The key must match the one read back in onViewCreated, or the selection is lost across
        // recreation.
        if (ids != null)
            bundle.putSerializable("SpotColorsAndSamplesEditFragment.BundleKey.SELECT_ID", ids);

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) findViewById2(R.id.item_recycler_view);
        // Presenters are set up before selectedIds is assigned.
        setupPresenters();
        if (savedInstanceState != null)
            this.selectedIds = (ArrayList) MunsellUtils.getSerializableCompat(savedInstanceState, "SpotColorsAndSamplesEditFragment.BundleKey.SELECT_ID", ArrayList.class);
        else this.selectedIds = new ArrayList();

        ToolBarView toolBar = (ToolBarView) findViewById2(R.id.toolbar_view);
        toolBar.showItemCountText();
        // Uses selectedIds, so it must follow the restore just above.
        toolBar.setItemCountText(this.selectedIds.size());
        toolBar.showSyncButton();
        toolBar.showSelectButton();
        toolBar.setToolbarButtonClickListener(new ToolBarListener(this));
        setupBottomMenu();

        {
            Context context = this.getAppContext();
            LinearLayoutManager lineManager = new LinearLayoutManager(requireContext());
            this.recyclerView.setLayoutManager(lineManager);
            SectionSeparatorDecoration dividerDecoration = new SectionSeparatorDecoration(context);
            this.recyclerView.addItemDecoration(dividerDecoration);
        }

        this.recyclerView.setHasFixedSize(true);
        ArrayList listItems = new ArrayList<>();
        // The adapter starts empty; rows arrive only when a load posts its list.
        ItemListAdapter adapter = new ItemListAdapter(this.getAppContext(), listItems);
        this.recyclerView.setAdapter(adapter);
        // With the adapter empty, button 7 starts disabled and the others follow the restored
        // selection size.
        updateToolbarState();
    }
}

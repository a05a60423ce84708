/*
 * Shows the palettes synced with the port service and drives their sync, creation and linking.
 * onCreate takes the shared ProductionFlowViewModel and registers observers. onViewCreated wires
 * the list, the toolbar and the callbacks, and observes the session with ConfirmationObserver when
 * refreshConfirmation returns 0. Each onResume calls startSync, which starts a request through
 * NorteRaHandler (or posts a communication error when offline) and shows the action bar indicator.
 * PaletteListCallback then calls updateItemCount and refreshPalettes, which submits a new task to
 * the sync runner. The action sheet either opens PortPaletteActivity to add an existing palette,
 * or creates a uniquely named local group whose ProgressDialog result is handled in onPositive and
 * onNegative.
 */
package app.alnebex;

import app.network.NetworkMonitor;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.auth.ResultCallback;
import app.callback.MunsellUtils;
import app.color.ui.BaseListFragment;
import app.color.ui.AsyncTaskRunner;
import app.color.ui.ListCallback;
import app.color.ui.ScanResultListener2;
import app.color.ui.UiEventDispatcher;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.ProgressDialog;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.events.EventObserver;
import app.events.PortModeManager;
import app.feature.settings.MeasurePresenter;
import app.feature.settings.ProductionFlowViewModel;
import app.nortera.ComErrorRunnable;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.NorteRaHandler;
import app.sections.ItemListAdapter;
import app.sheet.ActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrum.ui.SpectrumClickHandler;

import com.epson.pelronex.PelroNexUtils;
import com.epson.port.backend.data.BackendData;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.PortPaletteActivity;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

public class PortPaletteFragment extends BaseListFragment implements DialogResultListener, ActionListener {
    /**
     * Holds futures from syncTask.submitTask(). refreshPalettes cancels any unfinished future and
     * empties the list before it adds the next one, so after each refresh the list holds exactly
     * one entry.
     */
    public final ArrayList pendingFutures;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment is created. It launches both the add-palette screen and the palette detail screen.
     */
    public final ActivityResultLauncher portPaletteLauncher;
    /**
     * Set in onViewCreated and null before that.
     */
    public RecyclerView recyclerView;
    /**
     * Replaced by a fresh runner on every startSync and shut down in onPause. refreshPalettes
     * submits to it, so startSync must have run first.
     */
    public AsyncTaskRunner syncTask;
    /**
     * Names the new-palette numbering avoids. The list starts empty here.
     */
    public List existingPaletteNames;
    /** The shared production-flow state, taken in onCreate. */
    public ProductionFlowViewModel viewModel;

    public PortPaletteFragment() {
        this.pendingFutures = new ArrayList();
        this.portPaletteLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PaletteResultCallback());
        this.existingPaletteNames = new ArrayList();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = ProductionFlowViewModel.getInstance();
        FragmentManager fm = this.getParentFragmentManager();
        ResultCallback cb = new ResultCallback(27);
        fm.getClass();
        Lifecycle lifecycle = this.getLifecycle();
        // This registers the listener for "resultNorteRaAddPalette", bound to this lifecycle. Any
        // listener already stored under that key is replaced and its observer removed first.
        // Nothing is registered once the lifecycle is destroyed.
        fm.setFragmentResultListener("resultNorteRaAddPalette", this, cb);
        MeasurePresenter measurePresenter = (MeasurePresenter) AppApplication.munsellHelper.presenter;
        measurePresenter.updates.observe(this, new EventObserver(this, 3));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(0x7F0B0084, group, false);
    }

    @Override
    public final void onPause() {
        // Undoes the visible effects of startSync: the action bar indicator is hidden, and the
        // current runner's executor is shut down. onResume then builds a fresh runner.
        super.onPause();
        ActionBar actionBar = this.getActionBar();
        if(actionBar != null) {
            View customView = actionBar.getCustomView();

            if(customView != null) {
                View indicator = customView.findViewById(0x7F0801CC);

                if(indicator != null) {
                    // INVISIBLE keeps the indicator's space in the custom view, so the action bar
                    // does not shift when startSync shows it again.
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }

        AsyncTaskRunner syncTask = this.syncTask;

        if(syncTask != null) {
            syncTask.shutdownExecutor();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sync restarts on every resume, which also covers the updates that ConfirmationObserver
        // skips while the fragment is not resumed.
        this.startSync();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Object found = this.findViewById2(0x7F0802DD);
        this.recyclerView = (RecyclerView) found;
        ScanResultListener2 paletteResultListener = new ScanResultListener2(this, this.getViewLifecycleOwner(), 26);
        // The callbacks are built with the view lifecycle owner rather than the fragment, which
        // ties them to the lifetime of this view.
        PaletteListCallback paletteListCallback = new PaletteListCallback(this, this.getViewLifecycleOwner());
        ListCallback listCallback = new ListCallback(this, this.getViewLifecycleOwner(), this.requireActivity(), 6);
        found = this.findViewById2(0x7F0801CC);
        SpectrumClickHandler handler = new SpectrumClickHandler(this, 14);
        ((View) found).setOnClickListener(handler);
        found = this.findViewById2(0x7F0803DE);
        ToolBarView toolbar = (ToolBarView) found;
        int visibility = 0;
        // Visibility 0 is View.VISIBLE, so the remove button is shown.
        toolbar.removeButton.setVisibility(visibility);
        UiEventDispatcher dispatcher = new UiEventDispatcher(this, 4);
        toolbar.setToolbarButtonClickListener(dispatcher);
        Context context = this.getAppContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(layoutManager);
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        decoration.showTopForFirst = true;
        this.recyclerView.addItemDecoration(decoration);
        RecyclerView recyclerView = this.recyclerView;
        boolean hasSize = true;
        recyclerView.setHasFixedSize(hasSize);
        Context appContext = this.getAppContext();
        ArrayList list = new ArrayList();
        // The adapter starts with its own empty list, not the view model's items.
        ItemListAdapter adapter = new ItemListAdapter(appContext, list);
        RecyclerView view1 = this.recyclerView;
        view1.setAdapter(adapter);
        ProductionFlowViewModel vm = this.viewModel;
        // The session is observed only when refreshConfirmation returns 0. Any other result leaves
        // ConfirmationObserver unregistered, and only onResume then drives the sync.
        int result = vm.refreshConfirmation();

        if(result == 0) {
            PortModeManager manager =  PortModeManager.instance;
            ConfirmationObserver observer = new ConfirmationObserver(this);
            manager.getClass();
            PortModeManager.observeSession(this, observer);
        }
    }

    @Override
    public final void onActionSelected(ActionSheetDialog dialog, SheetItem sheetItem) {
        int requestCode = 17;
        int dialogRequestCode = dialog.getRequestCode();

        // Only a sheet opened with request code 17 is handled. Selections from any other sheet are
        // ignored.
        if(dialogRequestCode == requestCode) {
            SheetItemType sheetItemType = sheetItem.getType();

            if(sheetItemType == SheetItemType.PORT_PALETTE_SELECT) {
                ScreenType type = ScreenType.PORT_SYNC_SELECT_ADD_PALETTE;
                ScreenState screenState = new ScreenState(type);
                Context context = this.getContext();
                int defaultValue = PortPaletteActivity.DEFAULT_VALUE;
                Intent intent = new Intent(context, PortPaletteActivity.class);
                intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", screenState);
                ProductionFlowViewModel viewModel = this.viewModel;
                int pendingCount = viewModel.pendingCount;
                // A negative pendingCount is clamped to 0. Example: pendingCount -2 gives 0.
                int max = Math.max(pendingCount, 0);
                String availbleNum = "available_num";
                AnalyticsTracker tracker = AppApplication.deviceCallback;
                long count = (long) max;
                long selectedCount = (long)tracker.selectedPosition;
                long cappedCount = count;

                // The value stored under available_num is the smaller of the clamped count and the
                // tracker's selectedPosition. Example: 7 and 5 store 5.
                if(count > selectedCount) {
                    cappedCount = selectedCount;
                }

                tracker.setLongPref(availbleNum, cappedCount);

                String numStr = "BundleKey.NorteRaUploadRemaining";
                // The activity receives the clamped count, not the capped one stored for
                // analytics.
                intent.putExtra(numStr, max);
                // The result comes back through PaletteResultCallback, which was registered in the
                // constructor.
                this.portPaletteLauncher.launch(intent);
                AppApplication.deviceCallback.logCustomEvent("spec_port_exsisting_palette");
            } else if(sheetItemType == SheetItemType.PORT_PALETTE_CREATE) {
                StringBuilder sbStrings = new StringBuilder();
                sbStrings.append(this.getString(0x7F11006E));
                sbStrings.append("%d");
                String finalPaletteString = sbStrings.toString();
                int index = 1;

                // The name is the resource string followed directly by a number, starting at 1.
                String val = String.format(finalPaletteString, index);
                List names = this.existingPaletteNames;

                // Picks the lowest index from 1 that is not yet taken. Example: if the names
                // already hold the string with 1 and with 2 appended, the loop ends on 3.
                while(names.contains(val)) {
                    index += 1;
                    val = String.format(finalPaletteString, index);
                }

                ColorInfo portPaletteGroup = PelroNexUtils.createColorGroup(val);
                Objects.toString(portPaletteGroup);
                // Request code 33 routes this dialog's outcome to the case 33 branches of
                // onPositive and onNegative.
                ProgressDialog progressDialog = ProgressDialog.newInstance(this, 33);
                progressDialog.applyPalette(portPaletteGroup);
                progressDialog.setProgressVisible(true);
                progressDialog.setCancelable(false);
                FragmentManager fragmentManager = this.getParentFragmentManager();
                // refreshPalettes checks this same tag, so no confirm dialog is stacked on top
                // while the progress dialog is showing.
                progressDialog.show(fragmentManager, "indicator");
                AppApplication.deviceCallback.logCustomEvent("spec_port_new_palette");
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialog, int requestCode) {
        // Only the progress dialog with request code 33 is handled here.
        if (requestCode == 33 && baseDialog instanceof ProgressDialog) {
            ProgressDialog progressDialog = (ProgressDialog) baseDialog;
            PortComError error = progressDialog.getError();
            BaseBundle args = progressDialog.getArguments();
            // Missing arguments give a palette id of 0.
            int colorID = args != null ? args.getInt("IndicatorExtraKey.PORT_COLOR_PALETTE_ID") : 0;
            Objects.toString(error);
            // The group is deleted before the error is checked, so it is removed even when the
            // error is null and no message is shown.
            PelroNexUtils.deleteColorGroup(colorID);

            if (error != null) {
                String colorString;
                // High-limit and auth failures each get their own message string. Any other error
                // gets a general one.
                if(error.equals(PortComError.HighLimitError)) {
                    colorString = this.getString(0x7F110112);
                } else {
                    colorString = error.equals(PortComError.AuthFailure) ? this.getString(0x7F110105) : this.getString(0x7F110108);
                }

                SimpleDialog simpleDialog = SimpleDialog.newInstance(this, 50, "", colorString);
                simpleDialog.setPositiveTitle(this.getString(0x7F11006D));
                simpleDialog.setCancelable(false);
                FragmentManager fm = this.getBaseActivity().getSupportFragmentManager();
                fm.getClass();
                FragmentTransaction fragTransac = fm.beginTransaction();
                fragTransac.add(simpleDialog, "complete");
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state. The cost is that the dialog is lost if that state is later
                // restored.
                fragTransac.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialog, int requestCode) {
        // Request 33 finishes an upload of a new palette. Request 49 is the completion dialog that
        // case 33 then shows, and it opens the palette detail screen.
        switch(requestCode) {
            case 33:
                if(baseDialog instanceof ProgressDialog) {
                    ProgressDialog progressDialog = (ProgressDialog) baseDialog;
                    PortComError errorResponse = progressDialog.getError();
                    Bundle args = progressDialog.getArguments();
                    String serializableTAG = "IndicatorExtraKey.PORT_COLOR_INFO_RESPONSES";
                    Class cls = BackendData.ColorPaletteInfoResponse.class;
                    BackendData.ColorPaletteInfoResponse resp = null;

                    if(args != null) {
                         resp = (BackendData.ColorPaletteInfoResponse) MunsellUtils.getSerializableCompat(args, serializableTAG, cls);
                    }

                    ColorInfo palette = null;
                    Bundle paletteBundle = progressDialog.getArguments();
                    String colorPaletteTag = "IndicatorExtraKey.PORT_COLOR_PALETTE";

                    if(paletteBundle != null) {
                        palette =(ColorInfo)MunsellUtils.getSerializableCompat(paletteBundle, colorPaletteTag, ColorInfo.class);
                    }
                    Objects.toString(errorResponse);

                    // Server ids are copied only when there is no error and both bundle objects
                    // are present. In every other case the completion dialog is still shown,
                    // carrying the palette or null.
                    if(errorResponse == PortComError.NoError && resp != null && palette != null) {
                        palette.sortIndex = resp.getId();
                        palette.timestamp = resp.getUpdateTime();
                        BackendData.ColorFileInfo[] fileInfo = resp.getColorFileInfo();
                        // PaletteListCallback later matches these values: type 3 with the session
                        // token as description. If the server stops listing the group, it is reset
                        // to type 0.
                        palette.type = 3;
                        PortModeManager modeManager = PortModeManager.instance;
                        modeManager.getClass();
                        String token = PortModeManager.getSessionToken();
                        palette.description = token;
                        ColorEntry[] entries = palette.loadColors();

                        if(entries != null) {
                            // File ids are copied by position only when both arrays have the same
                            // length, and otherwise every entry keeps its note. Example: 3 entries
                            // and 3 file infos give entry i the id of file info i, and each entry
                            // is then saved through replaceMeasurement under its group id.
                            if(fileInfo.length == entries.length) {
                                for(int index = 0; index < entries.length; index += 1) {
                                    ColorEntry colors = entries[index];
                                    BackendData.ColorFileInfo entryColor = fileInfo[index];
                                    colors.note = entryColor.getId();
                                    ColorEntry newEntry = entries[index];
                                    int groupId = newEntry.groupId;
                                    ColorStoreAdapter.replaceMeasurement(groupId, newEntry);
                                }
                            }
                        }

                        // The group is saved with the server's update time even when its entries
                        // were left unchanged.
                        PelroNexUtils.updateColorGroupTime(palette.id, palette, palette.timestamp);
                    }

                    int progressStatus = 49;
                    SimpleDialog simpleDialog = SimpleDialog.newInstance(this, progressStatus, null, this.getString(0x7F110122));
                    String positiveTitle = this.getString(0x7F11006D);
                    simpleDialog.setPositiveTitle(positiveTitle);
                    // Attaching the palette here lets case 49 open the detail screen for the same
                    // palette.
                    simpleDialog.setAnyObject(palette);
                    simpleDialog.setCancelable(false);
                    FragmentManager fm = this.getParentFragmentManager();
                    String progressDialogTag = SimpleDialog.class.getSimpleName();
                    simpleDialog.show(fm, progressDialogTag);
                }
                break;
            case 49:
                SimpleDialog simpleDialog = (SimpleDialog) baseDialog;
                // Set through setAnyObject in case 33. It is null when the bundle had no palette.
                ColorInfo palette = (ColorInfo) simpleDialog.getAnyObject();
                ScreenType screenType = ScreenType.PORT_SYNC_DETAIL_COLOR_PALETTE;
                ScreenState screenState = new ScreenState(screenType);
                Context app_Context = this.getContext();
                int defaultValue = PortPaletteActivity.DEFAULT_VALUE;
                Intent intent = new Intent(app_Context, PortPaletteActivity.class);
                intent.putExtra("InputResultMediator.BundleKey.INPUT_RESULT", screenState);
                intent.putExtra("BundleKey.COLOR_PALETTE", palette);
                ActivityResultLauncher launchDetails = this.portPaletteLauncher;
                launchDetails.launch(intent);
                break;
        }
    }

    public final void refreshPalettes() {
        ArrayList pendingFutures = this.pendingFutures;
        Iterator iterator = pendingFutures.iterator();

        while(iterator.hasNext()) {
            Future future = (Future) iterator.next();

            // Unfinished futures are cancelled with interruption. Finished ones are only removed.
            if(!future.isDone()) {
                future.cancel(true);
            }
            iterator.remove();
        }
        String indicatorTagString = "indicator";
        // The confirm dialog is shown only when no fragment tagged indicator exists. This keeps it
        // from stacking on the progress dialog or on an earlier confirm dialog.
        if(this.getParentFragmentManager().findFragmentByTag(indicatorTagString) == null) {
            DialogFragment dialog = ConfirmDialog.newInstance(this.requireActivity());
            dialog.setCancelable(false);

            FragmentManager fragManager = this.getParentFragmentManager();
            dialog.show(fragManager, indicatorTagString);
        }

        // This needs the syncTask that startSync sets. The new future is then the only entry in
        // the list.
        pendingFutures.add(this.syncTask.submitTask());
    }

    public final void updateItemCount(int palettesCount) {
        View toolbar = this.findViewById2(0x7F0803DE);
        ToolBarView toolbarView = (ToolBarView) toolbar;

        // When the toolbar view is not found nothing changes, and pendingCount keeps its old
        // value.
        if(toolbarView != null) {
            toolbarView.showItemCountText();
            boolean enabled = true;
            toolbarView.setItemCountTextEnabled(enabled);
            ProductionFlowViewModel viewModel = this.viewModel;
            // pendingCount is confirmationState minus the synced count, and it can go negative.
            // The text and the analytics value both clamp it at 0. Example: confirmationState 10
            // and 12 palettes store -2 and display 0.
            int palettesRemaining = viewModel.confirmationState - palettesCount;
            viewModel.pendingCount = palettesRemaining;
            StringBuilder code_palette_remaining = new StringBuilder();
            int strCode = 0x7F11006E;
            String strPalette = this.getString(strCode);
            code_palette_remaining.append(strPalette);
            String colon = ":";
            code_palette_remaining.append(colon).append(" ");
            int max = Math.max(viewModel.pendingCount, 0);
            String availbleNum = "available_num";
            AnalyticsTracker tracker = AppApplication.deviceCallback;
            long count = (long) max;
            long selectedCount = (long) tracker.selectedPosition;
            long cappedCount = count;

            // This is the same cap that onActionSelected applies before it stores available_num.
            if(count > selectedCount) {
                cappedCount = selectedCount;
            }

            tracker.setLongPref(availbleNum, cappedCount);
            code_palette_remaining.append(max);
            String strBuilt = code_palette_remaining.toString();
            // The text is the resource string, a colon, a space and the clamped count.
            toolbarView.setItemCountText(strBuilt);

        }
    }

    public final void startSync() {
        this.topViewModel.secondaryData.setValue(Boolean.FALSE);
        AsyncTaskRunner taskRunner = new AsyncTaskRunner(this, this.requireActivity(), 6);
        // refreshPalettes submits its work to this runner.
        this.syncTask = taskRunner;
        PortModeManager modeManager = PortModeManager.instance;
        modeManager.getClass();
        PortService service = PortService.getInstance();
        service.getClass();
        Context contextWeakRef = (Context) PortService.contextRef.get();
        // Connectivity is checked with the context held by PortService's reference. When offline,
        // a ComErrorRunnable is posted to the main looper with no delay instead of any request
        // being sent.
        boolean finished = new NetworkMonitor(contextWeakRef).isConnected();

        if (!finished) {
            Handler mainHandle = new Handler(Looper.getMainLooper());
            ComErrorRunnable comErrorRunnable = new ComErrorRunnable(service, 0);
            long timeDelay = 0;
            mainHandle.postDelayed(comErrorRunnable, timeDelay);
        } else {
            Object[] params = new Object[0];
            Context context1 = (Context) PortService.contextRef.get();
            NorteRaHandler norteRaHandler = new NorteRaHandler(context1);
            // When online, request 4 is started through a new NorteRaHandler with an empty
            // parameter array.
            norteRaHandler.startRequest(4, params);
        }

        ActionBar actionBar = this.getActionBar();

        // The indicator is shown whether the request was sent or the error was posted. onPause
        // hides it again.
        if(actionBar != null) {
            View customView = actionBar.getCustomView();

            if(customView != null) {
                View indView = customView.findViewById(0x7F0801CC);

                if( indView != null) {
                    indView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

/*
 * Drives the port-mode measurement screen. It shows one row per sample of the session's last
 * measurement group and uploads the collected spectra through the port service, reporting the
 * outcome in dialogs. On resume the list is rebuilt only while the group's done flag is false.
 * onResume then sets the flag, and onPause resets it with the selection through clearSelection, so
 * the next resume rebuilds the rows. The focus position is kept in the fragment arguments. Footer
 * button, hint and busy visibility follow whether the focused row has port 3. Dialog callbacks
 * route by click id: 1 starts the upload, 2 reports the progress dialog's error, and 3 to 6 leave
 * for the measurement top screen.
 */
package app.color.ui;

import app.network.NetworkMonitor;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.PortModeActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.view.ColorInformationPortModeView;
import com.epson.spectrometer.view.DeviceInformationView;

import app.scan.ScanData;
import app.auth.ScanEntry;
import app.callback.MunsellUtils;
import app.elraren.SampleGroup;
import app.colorimetry.ColorEntry;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.ProgressDialog;
import app.dialog.SimpleDialog;
import app.events.PortModeManager;
import app.feature.settings.ActionDispatcher;
import app.measure.ColorProfileRef;
import app.measure.DeviceInfo;
import app.nortera.ComErrorRunnable;
import app.nortera.PortUtils;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.NorteRaHandler;
import app.nortera.UploadType;
import app.rows.ClickableRow;
import app.rows.PortMeasurementRow;
import app.sections.ItemListAdapter;
import app.spectrum.ui.PortModeListener;
import app.spectrometer.ui.TaskCallback;

import java.util.ArrayList;
import java.util.Objects;

public class PortModeFragment extends BaseListFragment implements PortModeListener, DialogResultListener {

    /** Request code of the dialog that ends the port session; the result dialogs use 3 to 5. */
    public static final int finishDialogId = 6;

    /**
     * Bound to the view lifecycle owner in onViewCreated and stopped in onPause.
     */
    public TaskCallback helper;
    public Handler handler;

    /**
     * Resets only a group marked done. Clearing done is what lets the next onResume rebuild the
     * list.
     */
    public static void clearSelection() {
        SampleGroup current = ScanSession.INSTANCE.lastMeasurement;
        if (current == null) {
            return;
        }
        if (current.done) {
            current.done = false;
            current.selectedIndex = -1;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        helper.stop();
        clearSelection();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
        // Device info and the save link are refreshed on every resume, even when the list is not
        // rebuilt.
        refreshDevice();
        SampleGroup sampleGroup = ScanSession.INSTANCE.lastMeasurement;
        // done works as a built flag, so the rows are rebuilt at most once per resume cycle.
        if (sampleGroup != null && !sampleGroup.done) {
            sampleGroup.done = true;
            ColorInformationPortModeView infoView = (ColorInformationPortModeView) findViewById2(2131231247);
            infoView.setListener(this);
            ArrayList<ClickableRow> items = buildItems();
            ItemListAdapter adapter = (ItemListAdapter) infoView.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.clearItems();
                adapter.items.addAll(items);
                for (ClickableRow row : items) {
                    if (row instanceof PortMeasurementRow) {
                        int rowPort = ((PortMeasurementRow) row).port;
                    }
                }
                RecyclerView.Adapter adapterBase = (ItemListAdapter) infoView.recyclerView.getAdapter();
                if (adapterBase != null) {
                    adapterBase.notifyDataSetChanged();
                }
            }
            ColorInformationPortModeView infoPortModeView = (ColorInformationPortModeView) findViewById2(2131231247);
            int currentPosition = getFocusPosition();
            // The focus read here is written back, so the first resume stores the default 1, which
            // is the first sample row after the header.
            Bundle focusArgs = getArguments();
            if (focusArgs != null) {
                focusArgs.putInt("PortMeasurementFragment.BundleKey.CURRENT_FOCUS_POSITION", currentPosition);
            }
            infoPortModeView.scrollToPosition(currentPosition);
            ColorEntry colorEntry = sampleGroup.reference;
            if (colorEntry != null) {
                infoPortModeView.setScanResultColor(colorEntry);
            }
            ClickableRow focusedRow = infoPortModeView.getItem(currentPosition);
            // Any focused item that is not a PortMeasurementRow is handled like a sample row:
            // footer buttons shown, hint and busy indicator visible.
            if (!(focusedRow instanceof PortMeasurementRow)) {
                updateButtons(false);
                setHintVisible(true);
                setBusyVisible(true);
            } else {
                int focusPort = ((PortMeasurementRow) focusedRow).port;
                // Port 3 is the row that follows all samples in buildItems. Focusing it hides the
                // back button and footer and shows the save link.
                boolean isSaveButton = (focusPort == 3);
                updateButtons(isSaveButton);
                setHintVisible(!isSaveButton);
                setBusyVisible(!isSaveButton);
            }
            refreshPalette();
        }
        // Spot scanning restarts on each resume, whether or not the list was rebuilt.
        DeviceController.INSTANCE.startSpotScan();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ScanResultListener2(this, getViewLifecycleOwner(), 16);
        helper = new TaskCallback(this, getViewLifecycleOwner(), 6);
        Context scanContext = getAppContext();
        DeviceInformationView deviceInfoView = (DeviceInformationView) findViewById2(2131231014);
        deviceInfoView.setOnClickListener(new ActionDispatcher(10, this, scanContext));
        deviceInfoView.update(scanContext);
        ((ImageButton) findViewById2(2131230877)).setOnClickListener(new ButtonClickListener2(this, 1));
        ((TextView) findViewById2(2131231530)).setOnClickListener(new ButtonClickListener2(this, 0));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The cast assumes a PortModeActivity host. The title and action bar setup happen before
        // the layout is inflated.
        PortModeActivity activity = (PortModeActivity) getActivity();
        String title = getString(2131820797);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        activity.setupActionBar();
        return layoutInflater.inflate(2131427458, viewGroup, false);
    }

    @Override
    public final void onPositive(BaseDialogFragment baseDialogFragment, int clickId) {
        // Click id 2 belongs to the progress dialog created in startUpload, and ids 3 to 5 to the
        // result dialogs from showResultDialog.
        if (clickId == 1) {
            startUpload();
        } else if (clickId == 2) {
            if (baseDialogFragment instanceof ProgressDialog) {
                PortComError errorCode = ((ProgressDialog) baseDialogFragment).getError();
                showResult(errorCode);
            }
        } else if (clickId == 3) {
            // The selection is cleared before the group is set to null, because clearSelection
            // reads the group from the session.
            clearSelection();
            startActivity(TopActivity.createColorMeasurementIntent(getAppContext()));
            ScanSession.INSTANCE.lastMeasurement = null;
        } else if (clickId == finishDialogId || clickId == 5 || clickId == 4) {
            clearSelection();
            startActivity(TopActivity.createColorMeasurementIntent(getAppContext()));
            ScanSession.INSTANCE.lastMeasurement = null;
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int clickId) {
        if (clickId == 2 && (baseDialogFragment instanceof ProgressDialog)) {
            PortComError errorCode = ((ProgressDialog) baseDialogFragment).getError();
            // A NoError outcome shows nothing here; any other error still gets its result dialog.
            if (PortComError.NoError == errorCode) {
                return;
            }
            showResult(errorCode);
        }
    }

    public final void updateSaveButton() {
        TextView saveLink = (TextView) findViewById2(2131231530);
        SampleGroup current = ScanSession.INSTANCE.lastMeasurement;
        if (current != null) {
            // Save is enabled once there are at least as many results as sample entries; for
            // example, 3 entries need 3 stored results. Otherwise it is dimmed to 0.4 alpha, as it
            // is when no group exists.
            boolean hasTargets = current.entries.size() <= current.results.size();
            saveLink.setEnabled(hasTargets);
            saveLink.setAlpha(hasTargets ? 1.0f : 0.4f);
        } else {
            saveLink.setEnabled(false);
            saveLink.setAlpha(0.4f);
        }
    }

    /**
     * The progress dialog is shown in every case. A missing sample list or device spec resolves it
     * at once through notifyNegative, and a missing session group is not checked before
     * collectSamples.
     */
    public void startUpload() {
        ProgressDialog indicator = ProgressDialog.newInstance(this, 2);
        SampleGroup currentGroup = ScanSession.INSTANCE.lastMeasurement;
        ArrayList<ScanData> measurements = currentGroup.collectSamples();
        if (measurements == null) {
            indicator.notifyNegative();
        } else {
            DeviceInfo deviceSpec = DeviceController.INSTANCE.getDeviceSpec();
            if (deviceSpec == null) {
                indicator.notifyNegative();
            } else {
                ScanData[] rawData = new ScanData[measurements.size()];
                measurements.toArray(rawData);
                ColorProfileRef profileRef = currentGroup.config.factor;
                PortModeManager.instance.getClass();
                PortService portService = PortService.getInstance();
                portService.getClass();
                android.content.Context appContext = (android.content.Context) PortService.contextRef.get();
                // With no network, a ComErrorRunnable is posted to the main looper with zero delay
                // instead of uploading. The error is therefore reported after this method returns.
                boolean deviceNetworkOn = new NetworkMonitor(appContext).isConnected();
                if (!deviceNetworkOn) {
                    android.os.Handler errorHandler = new android.os.Handler(android.os.Looper.getMainLooper());
                    Runnable runnable = new ComErrorRunnable(portService, 2);
                    errorHandler.postDelayed(runnable, 0L);
                } else {
                    appContext = (android.content.Context) PortService.contextRef.get();
                    new PortUtils(appContext);
                    // The payload is built from the raw scan data, the group's colour profile and
                    // the device name. The upload receives the group name and this payload as its
                    // two string arguments.
                    String payload = PortUtils.spectrumJson(rawData, profileRef, deviceSpec.name, null);
                    String[] portArgs = new String[2];
                    portArgs[0] = currentGroup.name;
                    portArgs[1] = payload;
                    appContext = (android.content.Context) PortService.contextRef.get();
                    NorteRaHandler syncHandler = new NorteRaHandler(appContext);
                    syncHandler.state = UploadType.UPLOAD;
                    syncHandler.requestType = 1;
                    syncHandler.timeoutMillis = 0;
                    syncHandler.stringArgs = portArgs;
                    syncHandler.startExecutor();
                }
            }
        }
        indicator.setProgressVisible(true);
        indicator.setCancelable(false);
        indicator.show(getParentFragmentManager(), "indicator");
    }

    public void showResult(PortComError portErrorCode) {
        showResultDialog(portErrorCode, MunsellUtils.getPropertyLabel(getAppContext(), portErrorCode));
    }

    public final void showResultDialog(PortComError portErrorCode, String message) {
        // Maps the outcome to a dialog click id: NoError gives 3, JobNotExist gives 5 and any
        // other error gives 4. onPositive handles all three the same way.
        int dialogId = (portErrorCode == PortComError.NoError) ? 3
                      : (portErrorCode == PortComError.JobNotExist) ? 5
                      : 4;
        PortModeFragment result = this;
        SimpleDialog dialog = SimpleDialog.newInstance(result, dialogId, "", message);
        dialog.setPositiveTitle(getString(2131820653));
        dialog.setCancelable(false);
        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // when a plain commit would throw.
        fragmentTransaction.add(dialog, "complete");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void refreshPalette() {
        updateSaveButton();
    }

    public final void refreshDevice() {
        Context scanContext = getAppContext();
        DeviceInformationView devView = (DeviceInformationView) findViewById2(2131231014);
        devView.update(scanContext);
        updateSaveButton();
    }

    @Override
    public void onPortModeChanged(ColorInformationPortModeView view, int index) {
        // The new index is saved before the type check, so focus is recorded even for rows whose
        // footer state is then left unchanged.
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("PortMeasurementFragment.BundleKey.CURRENT_FOCUS_POSITION", index);
        }
        ClickableRow clickableItem = view.getItem(index);
        if (!(clickableItem instanceof PortMeasurementRow)) {
            return;
        }
        boolean isCursor = ((PortMeasurementRow) clickableItem).port == 3;
        updateButtons(isCursor);
        setHintVisible(!isCursor);
        setBusyVisible(!isCursor);
        updateSaveButton();
    }

    public final void updateButtons(boolean showButtons) {
        ImageButton backButton = (ImageButton) findViewById2(2131230877);
        TextView warningText = (TextView) findViewById2(2131231530);
        ConstraintLayout footerLayout = (ConstraintLayout) findViewById2(2131230970);
        if (showButtons) {
            backButton.setVisibility(View.GONE);
            warningText.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setHintVisible(boolean hintVisible) {
        View hintView = findViewById2(2131231741);
        hintView.setVisibility(hintVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setBusyVisible(boolean busyVisible) {
        View progressBar = findViewById2(2131231080);
        progressBar.setVisibility(busyVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Defaults to 1 because row 0 is the header row that buildItems adds first.
     */
    public final int getFocusPosition() {
        Bundle args = getArguments();
        int position = 1;
        if (args != null) {
            position = args.getInt("PortMeasurementFragment.BundleKey.CURRENT_FOCUS_POSITION", 1);
        }
        return position;
    }

    /**
     * Rows are a port 4 header, one port 1 row per sample entry numbered from 1, then a port 3 row
     * and a port 2 row. For example, 2 entries give 5 rows with the port 3 row at position 3.
     * Without a group an empty list is returned.
     */
    public ArrayList buildItems() {
        ArrayList<ClickableRow> items = new ArrayList<>();
        SampleGroup measurements = ScanSession.INSTANCE.lastMeasurement;
        if (measurements == null) {
            return items;
        }
        items.add(new PortMeasurementRow((ScanEntry) null, 4));
        ArrayList<ColorEntry> entries = measurements.entries;
        for (int index = 0; index < entries.size(); index++) {
            ColorEntry entry = null;
            if (index >= 0 && index < entries.size()) {
                entry = (ColorEntry) entries.get(index);
            }
            // Slots with no stored result get a null reading, which the row shows as not yet
            // measured.
            Pair resultPair = (Pair) measurements.results.get(index);
            ColorEntry reading = null;
            if (resultPair != null) {
                reading = (ColorEntry) resultPair.first;
            }
            ScanEntry scanEntry = new ScanEntry(entry, reading);
            int displayNum = index + 1;
            scanEntry.index = displayNum;
            PortMeasurementRow measureRow = new PortMeasurementRow(scanEntry, 1);
            items.add(measureRow);
        }
        PortMeasurementRow measureRow = new PortMeasurementRow((ScanEntry) null, 3);
        items.add(measureRow);
        PortMeasurementRow historyRow = new PortMeasurementRow((ScanEntry) null, 2);
        items.add(historyRow);
        return items;
    }
}

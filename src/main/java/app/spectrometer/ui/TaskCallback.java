/*
 * Device lifecycle listener bound to one screen: targetId selects the screen and obj holds it.
 * Each overridden callback switches on targetId, casts obj to the type that id stands for, and
 * forwards the event as a refresh, an error display, a dialog or a navigation step; ids a callback
 * does not list are ignored. The casts fix the pairing: 0 BaseActivity, 1 ColorComparisonFragment,
 * 2 PaletteListFragment, 3 LayoutSettingsFragment, 4 DeviceSelectFragment, 5 DeviceWaitFragment, 6
 * PortModeFragment, 7 the app.alnebex PaletteListFragment, 8 HistoryFragment, 9
 * ScanHistoryFragment, 10 SearchResultFragment, 11 ColorSettingsFragment and 12 SettingsFragment.
 */
package app.spectrometer.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.MunsellUtils;
import app.elraren.SampleGroup;
import app.color.ui.ColorComparisonFragment;
import app.color.ui.DeviceWaitFragment;
import app.color.ui.LayoutSettingsFragment;
import app.color.ui.PaletteListFragment;
import app.color.ui.PortModeFragment;
import app.device.cache.DeviceController;
import app.device.cache.DeviceLifecycleListener;
import app.device.cache.ScanSession;
import app.dialog.SimpleDialog;
import app.dialog.WaitDialog;
import app.feature.settings.ActionRunnable;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.DeviceInfo;
import app.measure.DeviceSettings;
import app.scan.ScanData;
import app.settings.ColorSettingsFragment;
import app.settings.SettingsFragment;
import app.task.DispatchRunnable;
import app.ui3.HistoryFragment;
import app.ui3.ScanHistoryFragment;
import app.ui3.SearchResultFragment;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;

import java.io.File;

/**
 * 디바이스 콜백을 처리하는 Task 클래스
 */
public final class TaskCallback extends DeviceLifecycleListener {

    /**
     * Must agree with the runtime type of obj; a mismatch shows up as a ClassCastException only
     * when a callback that lists this id fires.
     */
    public final int targetId;
    public final Object obj;

    public TaskCallback(Object t_obj, androidx.lifecycle.LifecycleOwner t_owner, int t_targetId) {
        super(t_owner);
        targetId = t_targetId;
        obj = t_obj;
    }

    @Override
    public void onMessage(String message)
    {
        // Only the settings screen handles messages: a non-empty message is taken as a file path
        // and shared, while a null or empty one is ignored.
        switch (targetId) {
            case 12:
                if (!TextUtils.isEmpty(message)) {
                    File targetFile = new File(message);
                    app.settings.SettingsFragment settingsFragment = (app.settings.SettingsFragment) this.obj;
                    // The file is turned into a URI through MunsellUtils so that it can be handed
                    // to another app in the share intent.
                    Uri fileUri = MunsellUtils.getFileUri(settingsFragment.getAppContext(), targetFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read
                    // the stream URI.
                    shareIntent.addFlags(1);
                    shareIntent.setType("*/*");
                    settingsFragment.startActivity(shareIntent);
                }
        }
    }

    @Override
    public void onDeviceError(CommandResult commandResult)
    {
        // Most ids only show the error. Id 12 refreshes afterwards, id 6 refreshes its device view
        // before showing it, and ids 0, 1, 8, 9, 10 and any other value ignore errors.
        switch (targetId)
        {
            case 12: {
                app.settings.SettingsFragment settingsFragment = (app.settings.SettingsFragment) obj;
                settingsFragment.showErrorIfAny(commandResult);
                settingsFragment.refresh();
            }
            break;
            case 11:
                ((ColorSettingsFragment) obj).showErrorIfAny(commandResult);
                break;
            case 7:
                ((app.alnebex.PaletteListFragment) obj).showErrorIfAny(commandResult);
            break;
            case 6: {
                PortModeFragment portMeasurementFragment = (PortModeFragment) obj;
                    portMeasurementFragment.refreshDevice();
                    portMeasurementFragment.showErrorIfAny(commandResult);
            }
            break;
            case 5: {
                DeviceWaitFragment deviceWaitFragment = (DeviceWaitFragment) obj;
                // The wait screen is left only when showErrorIfAny returns false.
                if (!deviceWaitFragment.showErrorIfAny(commandResult)) {
                    deviceWaitFragment.popBackOrFinish();
                }
            }
            break;
            case 4:
                ((app.color.ui.DeviceSelectFragment) obj).showErrorIfAny(commandResult);
                break;
            case 3:
                ((LayoutSettingsFragment) obj).showErrorIfAny(commandResult);
                break;
            case 2:
                ((PaletteListFragment) obj).showErrorIfAny(commandResult);
                break;
        }
    }

    @Override
    public void onScanComplete(ScanData scanData, Integer t_Integer)
    {
        // Scan results for ids 6 and 2 are handed to a worker thread; a null result is dropped and
        // the integer argument is never used.
        switch (targetId) {
            case 6:
                 if (scanData != null) {
                    PortModeFragment portMeasurementFragment = (PortModeFragment) this.obj;
                    // The worker HandlerThread is created once per fragment and reused through its
                    // handler field for later scans.
                    if (portMeasurementFragment.handler == null) {
                        HandlerThread handlerThread = new HandlerThread("PortMeasurementFragment.ScanResultWorkerHandler");
                        // The thread must be started before getLooper is called, because getLooper
                        // returns null for a thread that is not running.
                        handlerThread.start();
                        portMeasurementFragment.handler = new Handler(handlerThread.getLooper());
                    }
                    portMeasurementFragment.handler.post(new DispatchRunnable(12, this, scanData));
                }
                break;
            case 2:
                if (scanData != null)
                {
                    PaletteListFragment fragment = (PaletteListFragment) this.obj;
                    if (fragment.handler == null)
                    {
                        HandlerThread handlerThread = new HandlerThread("ColorMeasurementFragment.ScanResultWorkerHandler");
                        handlerThread.start();
                        fragment.handler = new Handler(handlerThread.getLooper());
                    }
                    fragment.handler.post(new DispatchRunnable(11, this, scanData));
                }
                break;
        }
    }

    @Override
    public void onDeviceReady()
    {
        // Only the settings screen reacts, by refreshing.
        switch (targetId)
        {
            case 12:
                ((SettingsFragment) this.obj).refresh();
                break;
        }
    }

    @Override
    public void onReconnect() {
        // Only an activity target reacts, by showing progress with the restore-connection text.
        switch (targetId) {
            case 0: {
                BaseActivity baseActivity = (BaseActivity) this.obj;
                baseActivity.showProgress(baseActivity.getString(R.string.restore_connection));
                break;
            }
        }
    }

    @Override
    public void onDisconnected() {
        switch (targetId) {
            case 6: {
                PortModeFragment fragment = (PortModeFragment) obj;
                // The not-connected dialog appears only while the fragment is resumed; a
                // disconnect in the background shows nothing, and this code does not show it
                // later.
                if (fragment.isResumed()) {
                    SimpleDialog disconnectDialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(R.string.msg_not_connected_device));
                    disconnectDialog.setPositiveTitle(fragment.getString(R.string.close));
                    // Tagged with SimpleDialog's simple class name in the parent fragment manager.
                    disconnectDialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
            }
            break;
            case 2: {
                PaletteListFragment fragment = (PaletteListFragment) obj;
                if (fragment.isResumed()) {
                    SimpleDialog disconnectDialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(R.string.msg_not_connected_device));
                    disconnectDialog.setPositiveTitle(fragment.getString(R.string.close));
                    disconnectDialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void onScanError(CommandResult commandResult) {
        switch (targetId) {
            case 5: {
                DeviceWaitFragment fragment = (DeviceWaitFragment) obj;
                // Same rule as in onDeviceError: the wait screen is left only when showErrorIfAny
                // returns false.
                if (!fragment.showErrorIfAny(commandResult))
                    fragment.popBackOrFinish();
                break;
            }
            case 0: {
                BaseActivity baseActivity = (BaseActivity) this.obj;
                baseActivity.dismissProgressDialog();
                break;
            }
        }
    }

    @Override
    public void onScanStop() {
        switch (targetId) {
            case 12:
                ((SettingsFragment) obj).refresh();
                break;
            case 6: {
                PortModeFragment fragment = (PortModeFragment) obj;
                    fragment.refreshDevice();
                }
                break;
            case 5:
                Activity activity = ((DeviceWaitFragment) obj).getActivity();
                if (activity != null) {
                    // finishAndRemoveTask closes the whole task, not just this activity; a
                    // detached fragment returns no activity and is skipped.
                    activity.finishAndRemoveTask();
                }
                break;
            case 2:
                ((PaletteListFragment) obj).refreshView();
                break;
            case 1:
                    ((ColorComparisonFragment) obj).updateDeviceInfo();
                break;
            case 0: {
                // An activity target acts only while the wait dialog is showing. The dialog is
                // dismissed and an ActionRunnable is posted to the main thread 100 ms later;
                // otherwise the stop is ignored.
                if (WaitDialog.isShowing.get()) {
                    BaseActivity baseActivity = (BaseActivity) this.obj;
                    baseActivity.dismissProgressDialog();
                    new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(baseActivity, 12), 100);
                    break;
                }
            }
        }
    }

    @Override
    public void onPaused()
    {
        // Ids 1 and 2 refresh only when resumed, ids 0 and 7 to 10 act unconditionally, and ids 3
        // to 6, 11 and 12 ignore this event.
        switch (targetId)
        {
            case 10: {
                SearchResultFragment fragment = (SearchResultFragment) obj;
                fragment.updateFilters();
            }
                break;
            case 9: {
                ScanHistoryFragment fragment = (ScanHistoryFragment) obj;
                fragment.refreshScanHistory();
            }
                break;
            case 8: {
                HistoryFragment fragment = (HistoryFragment) obj;
                    fragment.reload();
            }
                break;
            case 7:  {
                app.alnebex.PaletteListFragment fragment = (app.alnebex.PaletteListFragment) obj;
                fragment.updateToolBar();
            }
                break;

            case 2:
                    PaletteListFragment fragment = (PaletteListFragment) obj;
                    if (fragment.isResumed()) {
                        fragment.refreshView();
                    }
                break;
            case 1:
                    ColorComparisonFragment colorComparisonFragment = (ColorComparisonFragment) obj;
                if (colorComparisonFragment.isResumed()) {
                    colorComparisonFragment.updateDeviceInfo();
                }
                break;
            case 0:
                ((BaseActivity) obj).updateKeepScreenOn();
                break;
        }
    }

    @Override
    public void onScanStart()
    {
        // Only ids 6, 2 and 1 react, and each refreshes only when its fragment is resumed.
        switch (targetId) {
            case 6: {
                PortModeFragment fragment = (PortModeFragment) obj;
                if (fragment.isResumed()) {
                    fragment.refreshDevice();
                }
            }
            break;
            case 2: {
                PaletteListFragment fragment = (PaletteListFragment) obj;
                if (fragment.isResumed()) {
                    fragment.refreshView();
                }
            }
            break;
            case 1: {
                ColorComparisonFragment colorComparisonFragment = (ColorComparisonFragment) obj;
                if (colorComparisonFragment.isResumed()) {
                    colorComparisonFragment.updateDeviceInfo();
                }
            }
        }
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo, Integer t_Integer)
    {
        // deviceInfo must be non-null for ids 6 and 2, because its fields are read directly.
        // Status 2 takes precedence and triggers a new status request; only otherwise does
        // connection 2 show the failure dialog.
        switch (targetId) {
            case 6: {
                DeviceController deviceController = DeviceController.INSTANCE;
                if (deviceInfo.status == 2) {
                    deviceController.requestDeviceStatus();
                } else if (deviceInfo.connection == 2) {
                    PortModeFragment fragment = (PortModeFragment) obj;
                    fragment.showMessageDialog(null, fragment.getString(R.string.msg_failed_operation));
                } else {
                    PortModeFragment fragment = (PortModeFragment) obj;
                    ScanSession scanSessionController = ScanSession.INSTANCE;
                    SampleGroup measurement = scanSessionController.lastMeasurement;
                    // With no previous measurement there is nothing to select, so the method
                    // returns without changing the scan mode.
                    if (measurement == null) {
                        return;
                    }
                    // The focus position is shifted down by one: focus 3 selects index 2, and
                    // focus 0 would give -1.
                    int position = fragment.getFocusPosition() - 1;
                    // The selected index and spot-scan mode are set only for a finished
                    // measurement; an unfinished one is left unchanged and no mode change is
                    // requested.
                    if (measurement.done) {
                        measurement.selectedIndex = position;
                        deviceController.setScanMode(ComparisonType.SpotScan);
                    }
                }
                break;
            }
            case 2: {
                DeviceController deviceController = DeviceController.INSTANCE;
                if (deviceInfo.status == 2) {
                    deviceController.requestDeviceStatus();
                } else if (deviceInfo.connection == 2) {
                    PaletteListFragment fragment = (PaletteListFragment) obj;
                    fragment.showMessageDialog(null, fragment.getString(R.string.msg_failed_operation));
                } else {
                    // Unlike id 6, the palette list switches to spot scan without consulting the
                    // last measurement.
                    deviceController.setScanMode(ComparisonType.SpotScan);
                }
            }
        }
    }

    @Override
    public void onSettingsChanged(DeviceSettings deviceSettings)
    {
        // Both ids skip null settings, and every other id ignores this event.
        switch (targetId)
        {
            case 12:
                if (deviceSettings != null) {
                    ((SettingsFragment) obj).refresh();
                }
                break;
            case 11:
                if (deviceSettings != null) {
                    ((ColorSettingsFragment) obj).refreshList();
                }
                break;
        }
    }

    @Override
    public void onPaletteChanged(DeviceInfo deviceInfo)
    {
        // Ids 11 and 12 check deviceInfo for null, while ids 6, 2 and 1 ignore its value and
        // refresh only when resumed.
        switch (targetId) {
            case 11:
                if (deviceInfo != null) {
                    ((ColorSettingsFragment) obj).refreshList();
                }
                break;
            case 6: {
                PortModeFragment fragment = (PortModeFragment) obj;
                if (fragment.isResumed()) {
                    fragment.refreshDevice();
                }
            }
            break;
            case 2: {
                PaletteListFragment fragment = (PaletteListFragment) obj;
                if (fragment.isResumed()) {
                    fragment.refreshView();
                }
            }
            break;
            case 1: {
                ColorComparisonFragment fragmentObj = (ColorComparisonFragment) obj;
                if (fragmentObj.isResumed()) {
                    fragmentObj.updateDeviceInfo();
                }
            }
            break;
            // Because this is the last label, it needs no break to leave the switch.
            case 12:
                if (deviceInfo != null) {
                    ((SettingsFragment) obj).refresh();
                }
        }
    }
}

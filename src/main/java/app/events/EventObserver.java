/*
 * A single Observer class serves several LiveData streams, and the kind fixed at construction
 * picks both the branch in onChanged and the type the target is cast to. Kinds 0, 2 and 6 route
 * Intents by action string to callback methods on the target. Kind 1 reacts to a readiness flag by
 * restoring a login session or starting a polling timer. Kinds 3, 4 and 5 refresh palette lists,
 * and any other kind dismisses a dialog. Every branch except kinds 1 and 3 acts only while its
 * lifecycle owner is RESUMED, and the device branch shares the DeviceController.INSTANCE.busy flag
 * with other code.
 */
package app.events;

import app.analytics.AnalyticsTracker;
import app.colorimetry.ColorInfo;
import app.pelronex.ui.ColorComparisonFragment;
import app.pelronex.ui.ColorComparisonListFragment;
import app.device.cache.DeviceController;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.SafeDismissDialog;
import app.measure.CommandResult;
import app.measure.DeviceInfo;
import app.elraren.MeasureMode;
import app.rows.MenuEntry;
import app.alnebex.PortPaletteFragment;
import app.feature.settings.PollingController;
import app.feature.settings.PollingTask;
import app.nortera.ParseStatus;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.scan.ScanData;
import app.sections.ExpandableSectionAdapter;
import app.callback.MunsellUtils;
import app.wrapper.MultiTypeHolder;

import com.epson.port.backend.data.BackendData;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.LifecycleObserverBase;
import com.epson.spectrometer.activity.TopActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import app.device.cache.ScanSession;

/**
 * The kind must match the runtime type of target, because each branch casts target unchecked; a
 * mismatch throws ClassCastException on the first value delivered.
 */
public final class EventObserver implements Observer {
    /**
     * Selects the branch: 0 PortModeCallbacks, 1 TopActivity, 2 LifecycleObserverBase, 3
     * PortPaletteFragment, 4 ColorComparisonListFragment, 5 ColorComparisonFragment, 6
     * DeviceLifecycleListener, and any other value a MultiTypeHolder.
     */
    public final int kind;
    /**
     * The object whose callbacks are invoked; its expected type depends on kind.
     */
    public final Object target;

    public EventObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Callback for LiveData event observer.
     */
    @Override
    public final void onChanged(Object obj) {
        // The type of obj depends on the stream: an Intent for kinds 0, 2 and 6, a Boolean for
        // kind 1, a String for kinds 4 and 5, and ignored otherwise.
        switch (this.kind) {
            case 6: {
                Intent intent = (Intent) obj;
                DeviceLifecycleListener me = (DeviceLifecycleListener) this.target;
                LifecycleOwner owner = me.owner;
                Lifecycle.State resumedState = Lifecycle.State.RESUMED;

                // LiveData already delivers to owners that are STARTED, so this check also drops
                // values that arrive while the owner is only STARTED; dropped events are not
                // replayed by this code.
                if (owner.getLifecycle().getCurrentState() == resumedState) {
                    String action = intent.getAction();
                    // An error extra takes precedence, so an intent that carries one never reaches
                    // the normal action chain below.
                    CommandResult deviceError = (CommandResult) MunsellUtils.getSerializableExtraCompat(intent,
                            "DeviceProvider.Extra.EXTRA_DEVICE_ERROR", CommandResult.class);
                    if (deviceError != null) {
                        me.onDeviceError(deviceError);
                        // A failed device-info request ends the wait and clears pendingId, so
                        // later device info is not attributed to that request.
                        if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_INFO")) {
                            me.waiting = false;
                            me.pendingId = null;
                        }
                        if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_CHANGE_DEVICE_INFO")) {
                            DeviceController.INSTANCE.getDeviceSpec();
                            me.onScanStart();
                        }
                        if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_FAILED")) {
                            me.onScanError(deviceError);
                        }
                        // busy is released for every error, whatever the action.
                        DeviceController.INSTANCE.busy = false;
                    } else {
                        if (!TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_INFO")
                                && !TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_ON_PRESS_DEVICE_SCAN_BUTTON")) {
                            DeviceController.INSTANCE.busy = false;
                        }
                        // An absent bundle becomes an empty one, so the containsKey and get calls
                        // below return false or null instead of failing.
                        Bundle userInfo = intent.getBundleExtra("DeviceProvider.Extra.EXTRA_USER_INFO");
                        if (userInfo == null) {
                            userInfo = new Bundle();
                        }
                        DeviceController controller = DeviceController.INSTANCE;
                        if (TextUtils.equals(action, "DeviceProvider.Action.UPDATE_DEVICE_CONNECTION_STATE")) {
                            controller.getStateHolder();
                            controller.isConnected();
                            me.onPaused();
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.DID_SCAN")) {
                            // The patch index is passed as null when the key is missing, because
                            // getInt would return 0 and could not be told apart from a real index
                            // 0.
                            me.onScanComplete((ScanData) MunsellUtils.getSerializableCompat(userInfo,
                                    "DeviceProvider.Extra.EXTRA_SPECTRUM", ScanData.class),
                                    userInfo.containsKey("DeviceProvider.Extra.EXTRA_PATCH_INDEX")
                                    ? Integer.valueOf(userInfo.getInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX"))
                                    : null);
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_INFO")) {
                            DeviceInfo deviceInfo = controller.getDeviceSpec();
                            // Only the first device info after a request clears waiting and
                            // reports with pendingId; onPaletteChanged still runs for every device
                            // info.
                            if (me.waiting) {
                                me.waiting = false;
                                me.onDeviceInfoChanged(deviceInfo, me.pendingId);
                                // A status of 2 is the only value that releases busy on this path.
                                if (deviceInfo != null && deviceInfo.status == 2) {
                                    controller.busy = false;
                                }
                                me.pendingId = null;
                            }
                            me.onPaletteChanged(deviceInfo);
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_SETTINGS")) {
                            me.onSettingsChanged(controller.getDeviceSettings());
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_STARTED")) {
                            me.onReconnect();
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_COMPLETE")) {
                            me.onScanStop();
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_FAILED")) {
                            me.onScanError(deviceError);
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_CHANGE_DEVICE_INFO")) {
                            controller.getDeviceSpec();
                            me.onScanStart();
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_SET_DEVICE_SETTINGS")) {
                            controller.getDeviceSettings();
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_DID_SET_COLOR_PALETTE_LIST")) {
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_CALIBRATE")) {
                            me.onDeviceReady();
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_LINE_SCAN")) {
                            // Same patch-index rule as DID_SCAN; the scanned colours come from the
                            // bundle as an ArrayList, or null if absent.
                            me.onPaletteListLoaded((List) MunsellUtils.getSerializableCompat(userInfo,
                                    "DeviceProvider.Extra.EXTRA_SCAN_COLORS", ArrayList.class),
                                    userInfo.containsKey("DeviceProvider.Extra.EXTRA_PATCH_INDEX")
                                    ? Integer.valueOf(userInfo.getInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX"))
                                    : null);
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_RECEIVE_LOG_DATA")) {
                            me.onMessage(userInfo.getString("DeviceProvider.Extra.EXTRA_FILE_PATH"));
                        } else if (TextUtils.equals(action,
                                "DeviceProvider.Action.ACTION_ON_PRESS_DEVICE_SCAN_BUTTON")) {
                            // The scan-button press is re-published as ACTION_REQUEST_SCAN on the
                            // view model's primaryData with the same userInfo; the kind-2 branch
                            // handles that action.
                            Intent requestIntent = new Intent("TopActivityReceiver.LiveData.ACTION_REQUEST_SCAN");
                            requestIntent.putExtra("DeviceProvider.Extra.EXTRA_USER_INFO", userInfo);
                            me.viewModel.primaryData.setValue(requestIntent);
                        } else if (TextUtils.equals(action, "DeviceProvider.Action.ACTION_DID_DEVICE_DISCONNECT")) {
                            me.onDisconnected();
                        }
                    }
                }
                break;
            }
            case 2:
                Intent intent2 = (Intent) obj;
                LifecycleObserverBase me1 = (LifecycleObserverBase) this.target;
                LifecycleOwner owner2 = me1.lifecycleOwner;
                Lifecycle.State state1 = Lifecycle.State.RESUMED;
                if (owner2.getLifecycle().getCurrentState() == state1) {
                    String action1 = intent2.getAction();
                    if (TextUtils.equals("TopActivityReceiver.LiveData.ACTION_REQUEST_SCAN", action1)) {
                        Bundle userInfo = intent2.getBundleExtra("DeviceProvider.Extra.EXTRA_USER_INFO");
                        app.measure.ComparisonType scanMode = null;
                        ColorInfo colorInfo = null;
                        Integer patchIndex = null;

                        if (userInfo != null) {
                            scanMode = (app.measure.ComparisonType) MunsellUtils.getSerializableCompat(userInfo,
                                    "DeviceProvider.Extra.EXTRA_SCAN_MODE", app.measure.ComparisonType.class);
                            colorInfo = (ColorInfo) MunsellUtils.getSerializableCompat(userInfo,
                                    "DeviceProvider.Extra.EXTRA_COLOR_PALETTE", ColorInfo.class);
                            if (userInfo.containsKey("DeviceProvider.Extra.EXTRA_PATCH_INDEX")) {
                                patchIndex = userInfo.getInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX");
                            }
                        }

                        me1.onPaletteChanged(scanMode, colorInfo, patchIndex);
                    } else if (TextUtils.equals("TopActivityReceiver.LiveData.ACTION_OPEN_MENU", action1)) {
                        MenuEntry menuId = (MenuEntry) MunsellUtils.getSerializableExtraCompat(intent2,
                                "TopActivityReceiver.LiveData.KEY_MENU_ID", MenuEntry.class);
                        // A missing flag counts as disabled.
                        boolean enabled = intent2.getBooleanExtra("TopActivityReceiver.LiveData.KEY_USAGE_ENABLE", false);
                        me1.onStateChanged(menuId, enabled);
                    }
                }
                break;
            case 1:
                TopActivity me2 = (TopActivity) this.target;
                Boolean isReady = (Boolean) obj;
                int unsetCode = TopActivity.UNSET_CODE;

                // A null or false value does nothing; the null check also prevents an unboxing
                // NullPointerException.
                if (isReady != null && isReady) {
                    // With a stored login session, it is restored; otherwise polling starts and
                    // the current time is saved under the "login" preference.
                    if (PortService.sharedState.getBackend().hasLoginSession()) {
                        PortService.sharedState.getBackend().restoreLoginSession(true);
                    } else {
                        PollingController helper = AppApplication.munsellHelper;
                        // The timer is created lazily, and running is reset because a fresh timer
                        // has no scheduled task.
                        if (((Timer) helper.timer) == null) {
                            helper.running = false;
                            helper.timer = new Timer();
                        }

                        boolean running = helper.running;
                        // The running flag ensures only one PollingTask is scheduled per timer: it
                        // first runs after 3000 ms and then every 3000 ms.
                        if (!running) {
                            helper.running = !running;
                            PollingTask task = new PollingTask(helper);
                            Timer timer = (Timer) helper.timer;
                            timer.schedule(task, 3000, 3000);
                        }

                        AnalyticsTracker deviceCallback = AppApplication.deviceCallback;
                        long currentTime = System.currentTimeMillis();
                        deviceCallback.setLongPref("login", currentTime);
                    }
                    break;
                }
                break;
            case 3:
                ((PortPaletteFragment) this.target).refreshPalettes();
                return;
            case 4:
                String paletteJson = (String) obj;
                ColorComparisonListFragment listFragment = (ColorComparisonListFragment) this.target;
                LifecycleRegistry lifecycleOwner3 = (LifecycleRegistry) listFragment.getLifecycle();
                Lifecycle.State state3 = Lifecycle.State.RESUMED;

                // The string is only checked for null; the rows themselves are rebuilt from
                // buildItems().
                if (lifecycleOwner3.getCurrentState() == state3 && paletteJson != null) {
                    RecyclerView recyclerView2 = (RecyclerView) listFragment.findViewById(R.id.recyclerView);
                    ExpandableSectionAdapter recyclerAdapter2 = (ExpandableSectionAdapter) recyclerView2.getAdapter();
                    // When no adapter is attached yet, the rebuild is skipped.
                    if (recyclerAdapter2 != null) {
                        // Clearing first keeps sections from being appended twice, and the notify
                        // call comes last so views see the complete list.
                        recyclerAdapter2.clearAll();
                        recyclerAdapter2.appendSections(listFragment.buildItems());
                        recyclerAdapter2.notifyDataChanged();
                    }
                    break;
                }
                break;
            case 5:
                String paletteJson2 = (String) obj;
                ColorComparisonFragment comparisonFragment = (ColorComparisonFragment) this.target;
                LifecycleRegistry lifecycleOwner4 = (LifecycleRegistry) comparisonFragment.getLifecycle();
                Lifecycle.State state4 = Lifecycle.State.RESUMED;

                if (lifecycleOwner4.getCurrentState() == state4 && paletteJson2 != null) {
                    // Same rebuild as kind 4 for the comparison fragment, with its RecyclerView
                    // found by a numeric id.
                    RecyclerView recyclerView3 = (RecyclerView) comparisonFragment.findViewById(2131231461);
                    ExpandableSectionAdapter recyclerAdapter3 = (ExpandableSectionAdapter) recyclerView3.getAdapter();
                    if (recyclerAdapter3 != null) {
                        recyclerAdapter3.clearAll();
                        recyclerAdapter3.appendSections(comparisonFragment.buildItems());
                        recyclerAdapter3.notifyDataChanged();
                    }
                    break;
                }
                break;
            case 0: {
                Intent intent = (Intent) obj;
                PortModeCallbacks callbacks = (PortModeCallbacks) this.target;
                if (callbacks.lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    String action = intent.getAction();
                    // Both error extras are read up front for every action; either may be null.
                    PortComError error = (PortComError) MunsellUtils.getSerializableExtraCompat(intent,
                            "PortModeProvider.Broadcast.EXTRA_PORT_SERVICE_ERROR", PortComError.class);
                    ParseStatus qrError = (ParseStatus) MunsellUtils.getSerializableExtraCompat(intent,
                            "PortModeProvider.Broadcast.EXTRA_QR_ERROR", ParseStatus.class);
                    Bundle userInfo = intent.getBundleExtra("PortModeProvider.Broadcast.EXTRA_USER_INFO");
                    if (userInfo == null) {
                        userInfo = new Bundle();
                    }
                    // The login action matches no callback, so it passes through unhandled.
                    if (!TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_LOGIN", action)) {
                        if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_LOGOUT", action)) {
                            callbacks.onLogout();
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_RECEIVE_GET_PORT_LOGIN_STATUS",
                                action)) {
                            userInfo.getBoolean("PortModeProvider.Broadcast.EXTRA_LOGIN_STATUS", false);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_UPLOAD_DATA", action)) {
                            callbacks.onUploadData(error);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PARSE_QR_CODE", action)) {
                            // The session comes from the PortModeManager singleton rather than
                            // from the intent, so it must be set before this action is broadcast.
                            callbacks.onParseQrCode(PortModeManager.instance.session, qrError);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PARSE_QR_CODE_SAMPLE_COLOR",
                                action)) {
                            // scanResult is likewise read from the singleton and must be set
                            // before the broadcast.
                            callbacks.onParseQrColorSample(PortModeManager.instance.scanResult, qrError, error);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_PALETTE_LIST",
                                action)) {
                            callbacks.onPaletteList(error,
                                    (BackendData.ColorPaletteListResponses) MunsellUtils.getSerializableCompat(userInfo,
                                    "PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_LIST",
                                    BackendData.ColorPaletteListResponses.class));
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_FILE_URL_LIST",
                                action)) {
                            ArrayList list = (ArrayList) MunsellUtils.getSerializableCompat(userInfo,
                                    "PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO_LIST",
                                    ArrayList.class);
                            callbacks.onFileUrlList(error);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_PALETTES",
                                action)) {
                            PortModeManager manager = PortModeManager.instance;
                            BackendData.ColorPaletteDataResponses responses =
                                    (BackendData.ColorPaletteDataResponses) MunsellUtils.getSerializableCompat(userInfo,
                                    "PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_DATA",
                                    BackendData.ColorPaletteDataResponses.class);
                            callbacks.onPaletteData(error);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_ADD_PALETTE",
                                action)) {
                            // getInt yields 0 when the id key is absent.
                            int id = userInfo.getInt("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_ID");
                            callbacks.onAddPalette(error,
                                    (BackendData.ColorPaletteInfoResponse) MunsellUtils.getSerializableCompat(userInfo,
                                    "PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO",
                                    BackendData.ColorPaletteInfoResponse.class), id);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_UPDATE_PALETTE",
                                action)) {
                            BackendData.ColorPaletteInfoResponse response =
                                    (BackendData.ColorPaletteInfoResponse) MunsellUtils.getSerializableCompat(userInfo,
                                    "PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO",
                                    BackendData.ColorPaletteInfoResponse.class);
                        } else if (TextUtils.equals("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_DELETE_PALETTE",
                                action)) {
                            callbacks.onPaletteDeleted(error);
                        }
                    }
                }
                return;
            }
            default:
                // The lifecycle is checked on holder.data, but the dialog dismissed is
                // holder.payload; the two are read separately.
                MultiTypeHolder holder = (MultiTypeHolder) this.target;
                SafeDismissDialog dialogMode = (SafeDismissDialog) holder.data;
                LifecycleRegistry lifecycleOwner = (LifecycleRegistry) dialogMode.getLifecycle();
                Lifecycle.State state2 = Lifecycle.State.RESUMED;

                if (lifecycleOwner.getCurrentState() == state2) {
                    SafeDismissDialog dialogType = (SafeDismissDialog) holder.payload;
                    dialogType.dismiss();
                    break;
                }
                break;
        }
    }
}

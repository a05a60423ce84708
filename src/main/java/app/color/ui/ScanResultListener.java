/*
 * Routes device and scan callbacks to one of four screens chosen by kind: 0 is PaletteFragment2, 1
 * is ColorComparisonGroupFragment, 2 is ColorComparisonLineFragment, and any other value is
 * ColorComparisonSingleFragment. Errors are forwarded to the screen, and a disconnect shows a
 * dialog while the screen is resumed. A device-info change either requests status, shows a
 * warning, or starts a scan or measurement. Scan results and palette lists are processed on a
 * worker Handler that each fragment creates on first use and keeps in its workerHandler field.
 * DeviceController.INSTANCE and ScanSession.INSTANCE carry the connected device, the pending
 * position and the current comparison between these callbacks.
 */
package app.color.ui;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ToggleButton;

import androidx.lifecycle.LifecycleOwner;

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.view.ColorInformationComparisonSingleView;

import java.util.List;
import java.util.Timer;

import app.callback.SwitchTask;
import app.elraren.ComparisonController;
import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonLineFragment;
import app.device.ColorComparisonSingleFragment;
import app.device.MeasureTask;
import app.device.cache.DeviceController;
import app.device.cache.DeviceLifecycleListener;
import app.device.cache.ScanSession;
import app.dialog.SimpleDialog;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.DeviceInfo;
import app.measure.MeasureCallback;
import app.measure.ColorQueryParams;
import app.measure.MeasureTimeoutTask;
import app.rows.GroupRow;
import app.rows.LineChartRow;
import app.scan.ScanData;

public final class ScanResultListener
        extends DeviceLifecycleListener {
    /**
     * Fixed at construction. Each callback casts owner2 to the fragment type for this value, so a
     * mismatch throws ClassCastException.
     */
    public final int kind;
    public final BaseFragment owner2;
    /**
     * Passed to the worker tasks instead of being read from the fragment.
     */
    public final Context context;

    public ScanResultListener(BaseFragment fragment, LifecycleOwner lifecycleOwner, Context context, int kind) {
        super(lifecycleOwner);
        this.kind = kind;
        this.owner2 = fragment;
        this.context = context;
    }

    @Override
    public final void onDeviceError(CommandResult commandResult) {
        // Every kind forwards the result unchanged to the owning fragment's handleCommandResult.
        switch (kind) {
            case 0:
                ((PaletteFragment2) owner2).handleCommandResult(commandResult);
                return;
            case 1:
                ((ColorComparisonGroupFragment) owner2).handleCommandResult(commandResult);
                return;
            case 2:
                ((ColorComparisonLineFragment) owner2).handleCommandResult(commandResult);
                return;
            default:
                ((ColorComparisonSingleFragment) owner2).handleCommandResult(commandResult);
                return;
        }
    }

    @Override
    public final void onDisconnected() {
        switch (kind) {
            case 0: {
                PaletteFragment2 fragment = (PaletteFragment2) owner2;
                // The dialog is shown only while the fragment is resumed. A disconnect that
                // arrives at any other time shows nothing here.
                if (fragment.isResumed()) {
                    SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820897));
                    dialog.setPositiveTitle(fragment.getString(2131820653));
                    dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                return;
            }
            case 1: {
                ColorComparisonGroupFragment fragment = (ColorComparisonGroupFragment) owner2;
                if (fragment.isResumed()) {
                    SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820897));
                    dialog.setPositiveTitle(fragment.getString(2131820653));
                    dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                return;
            }
            case 2: {
                ColorComparisonLineFragment fragment = (ColorComparisonLineFragment) owner2;
                if (fragment.isResumed()) {
                    SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820897));
                    dialog.setPositiveTitle(fragment.getString(2131820653));
                    dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                return;
            }
            default: {
                ColorComparisonSingleFragment fragment = (ColorComparisonSingleFragment) owner2;
                if (fragment.isResumed()) {
                    SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820897));
                    dialog.setPositiveTitle(fragment.getString(2131820653));
                    dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                }
                return;
            }
        }
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo, Integer position) {
        switch (kind) {
            case 0: {
                DeviceController controller = DeviceController.INSTANCE;
                // Every kind uses the same order: status 2 leads to a fresh status request,
                // connection 2 leads to a warning, and only when neither holds does the screen go
                // on. Here that means switching to SpotScan.
                if (deviceInfo.status == 2) {
                    controller.requestDeviceStatus();
                } else if (deviceInfo.connection == 2) {
                    PaletteFragment2 fragment = (PaletteFragment2) owner2;
                    fragment.showMessageDialog(null, fragment.getString(2131820899));
                } else {
                    controller.setScanMode(ComparisonType.SpotScan);
                }
                return;
            }
            case 1: {
                ColorComparisonGroupFragment fragment = (ColorComparisonGroupFragment) owner2;
                ScanSession session = ScanSession.INSTANCE;
                // A group measurement needs a current comparison in ScanSession and a row
                // position; without either, the callback does nothing.
                if (session.scanResult != null && position != null) {
                    DeviceController controller = DeviceController.INSTANCE;
                    if (deviceInfo.status == 2) {
                        controller.requestDeviceStatus();
                    } else if (deviceInfo.connection == 2) {
                        fragment.showMessageDialog(null, fragment.getString(2131820899));
                    } else {
                        int index = position;
                        ComparisonController comparison = session.scanResult;
                        if (comparison != null) {
                            GroupRow groupRow = fragment.getGroupCellItem(index);
                            // A measurement starts only for a row whose groupId is 1, and only
                            // while the comparison is measuring.
                            if (groupRow != null && groupRow.groupId == 1 && comparison.measuring) {
                                app.measure.DeviceController device = controller.getConnectedDevice();
                                if (device != null) {
                                    // The row position is recorded in the controller before any
                                    // result for it is reported.
                                    controller.pendingId = position;
                                    // Instead of measuring, a disconnected device reports
                                    // CommandResult code 2 and a device without query parameters
                                    // reports code 3, both through notifyGroupResult.
                                    if (!device.connected) {
                                        device.notifyGroupResult(null, new CommandResult(2, null));
                                    } else {
                                        ColorQueryParams request = device.request;
                                        if (request != null) {
                                            device.startMeasure(request, index);
                                        } else {
                                            device.notifyGroupResult(null, new CommandResult(3, null));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                ColorComparisonLineFragment fragment = (ColorComparisonLineFragment) owner2;
                ScanSession session = ScanSession.INSTANCE;
                // Uses the same gate as the group screen, and also skips a null deviceInfo.
                if (session.scanResult != null && position != null && deviceInfo != null) {
                    DeviceController controller = DeviceController.INSTANCE;
                    if (deviceInfo.status == 2) {
                        controller.requestDeviceStatus();
                    } else if (deviceInfo.connection == 2) {
                        fragment.showMessageDialog(null, fragment.getString(2131820899));
                    } else {
                        int index = position;
                        ComparisonController comparison = session.scanResult;
                        if (comparison != null) {
                            LineChartRow lineRow = fragment.getSectionItem(index);
                            // The row must have chartId 1, and the comparison must be measuring.
                            if (lineRow != null && lineRow.chartId == 1 && comparison.measuring) {
                                app.measure.DeviceController device = controller.getConnectedDevice();
                                if (device != null) {
                                    controller.pendingId = position;
                                    if (!device.connected) {
                                        device.notifyResult(null, new CommandResult(2, null));
                                    } else {
                                        ColorQueryParams request = device.request;
                                        if (request != null) {
                                            app.measure.DeviceController.busy = true;
                                            CommandResult settingsResult = device.buildSettings(request, index);
                                            // A non-null result from buildSettings ends the
                                            // attempt: that result is reported and no measurement
                                            // starts.
                                            if (settingsResult != null) {
                                                device.notifyResult(null, settingsResult);
                                            } else {
                                                Timer timer = new Timer();
                                                // stops waiting for the measurement notification after 20 s
                                                timer.schedule(new MeasureTimeoutTask(device, timer, 1), 20000L);
                                                // The timeout is scheduled and the callback
                                                // registered before the measurement is started, so a
                                                // notification that arrives immediately still finds
                                                // the callback in place.
                                                MunsellLib.getInstance().registerTempNotifyCallback(new MeasureCallback(device, timer, 1));
                                                int executeResult = MunsellLib.getInstance().executeColorMeasurement();
                                                // A non-zero return means the measurement did not
                                                // start. The timer and callback set up above are
                                                // undone, and the code is reported as a
                                                // CommandResult.
                                                if (executeResult != 0) {
                                                    timer.cancel();
                                                    MunsellLib.getInstance().unregisterTempNotifyCallback();
                                                    device.notifyResult(null, new CommandResult(executeResult));
                                                }
                                            }
                                        } else {
                                            device.notifyResult(null, new CommandResult(3, null));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ColorComparisonSingleFragment fragment = (ColorComparisonSingleFragment) owner2;
                DeviceController controller = DeviceController.INSTANCE;
                if (deviceInfo.status == 2) {
                    controller.requestDeviceStatus();
                } else if (deviceInfo.connection == 2) {
                    fragment.showMessageDialog(null, fragment.getString(2131820899));
                } else {
                    // Chooses SpotScan when the toggle inside the comparison view is checked, and
                    // SpotComparison otherwise.
                    controller.setScanMode(((ToggleButton) ((ColorInformationComparisonSingleView) fragment.findViewById2(2131231766)).findViewById(2131230934)).isChecked() ? ComparisonType.SpotScan : ComparisonType.SpotComparison);
                }
                return;
            }
        }
    }

    @Override
    public void onPaletteListLoaded(List list, Integer position) {
        switch (kind) {
            case 2:
                // Only the line screen handles palette lists; a null list or a null position is
                // ignored.
                if ((list != null) && (position != null)) {
                    ColorComparisonLineFragment fragment = (ColorComparisonLineFragment) owner2;
                    // The worker thread is created on first use and reused afterwards. A Handler
                    // runs posted tasks one at a time in posting order, off the calling thread.
                    if (fragment.workerHandler == null) {
                        HandlerThread thread = new HandlerThread("ColorComparisonLineFragment.ScanResultWorkerHandler");
                        thread.start();
                        fragment.workerHandler = new Handler(thread.getLooper());
                    }
                    fragment.workerHandler.post(new ColorTask(this, context, list, position, 1));
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onScanComplete(ScanData scanData, Integer position) {
        // Kind 2 ignores scan results here; its data arrives through onPaletteListLoaded.
        switch (kind) {
            case 0:
                if (scanData != null) {
                    PaletteFragment2 fragment = (PaletteFragment2) owner2;
                    if (fragment.workerHandler == null) {
                        HandlerThread thread = new HandlerThread("StandardGroupDetailFragment.ScanResultWorkerHandler");
                        thread.start();
                        fragment.workerHandler = new Handler(thread.getLooper());
                    }
                    fragment.workerHandler.post(new SwitchTask(this, context, scanData, 6));
                }
                return;
            case 1:
                if ((scanData != null) && (position != null)) {
                    ColorComparisonGroupFragment fragment = (ColorComparisonGroupFragment) owner2;
                    // The comparison is read now and handed to MeasureTask, so the task keeps the
                    // comparison that was current at scan time even if ScanSession later points
                    // elsewhere.
                    ComparisonController comparison = ScanSession.INSTANCE.scanResult;
                    if (comparison != null) {
                        if (fragment.workerHandler == null) {
                            HandlerThread thread = new HandlerThread("ColorComparisonGroupFragment.ScanResultWorkerHandler");
                            thread.start();
                            fragment.workerHandler = new Handler(thread.getLooper());
                        }
                        fragment.workerHandler.post(new MeasureTask(this, comparison, context, scanData, position));
                    }
                }
                return;
            case 3:
                if (scanData != null) {
                    ColorComparisonSingleFragment fragment = (ColorComparisonSingleFragment) owner2;
                    if (fragment.workerHandler == null) {
                        HandlerThread thread = new HandlerThread("ColorComparisonSingleFragment.ScanResultWorkerHandler");
                        thread.start();
                        fragment.workerHandler = new Handler(thread.getLooper());
                    }
                    fragment.workerHandler.post(new SwitchTask(this, context, scanData, 9));
                }
                return;
            default:
                return;
        }
    }
}

/*
 * Wraps the MunsellLib singleton. It reads error status, device info and settings, configures and
 * starts measurements, and turns each outcome into an event on the DeviceStateMachine listener or
 * a broadcast through that listener's controller. startMeasure runs buildSettings, which applies
 * the settings through setColorMeasurementMode. It then arms a 20-second MeasureTimeoutTask and a
 * MeasureCallback of kind 0 on one Timer, and starts the measurement. Whichever of those two runs
 * first ends the request through notifyScanned, and that method clears the static busy flag. Every
 * notify method sends nothing while listener is null.
 */
package app.measure;

import android.os.Bundle;

import com.epson.munselllib.EPSPMColorMeasurementResult;
import com.epson.munselllib.EPSPMColorMeasurementSettings;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.EPSPMStatus;
import com.epson.munselllib.MunsellLib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;

import app.color.ColorComponent;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;
import app.scan.ScanData;
import app.core.AppContext;
import app.dispatch2.ActionDispatcher;
import app.colordb.ColorDatabase;
import app.elraren.ComparisonController;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.ColorName;
import app.device.cache.DeviceStateMachine;
import app.events.DeviceSessionState;
import app.device.cache.ScanSession;
import app.wrapper.MultiTypeHolder;
import app.enums.FilterType;

public final class DeviceController {
    public String deviceName = null;
    /**
     * Set by onConnected and cleared by disconnect. sendDeviceInfo and sendSettings answer with a
     * flag-2 result instead of querying the library while it is false.
     */
    public boolean connected = false;
    public String deviceModel = null;
    /**
     * Read only by the ordinal-4 branch of buildSettings for its group check; that branch reads
     * this field, not the parameter passed to buildSettings.
     */
    public ColorQueryParams request = null;
    public int lineNumber = 0;
    /**
     * Device slot to measure from. When it is zero or negative, buildSettings calls findSlotNo for
     * every measurement instead.
     */
    public int groupNo = 0;
    /**
     * Receives every event and broadcast. When it is null, notifications are dropped, but the
     * methods that clear busy still clear it.
     */
    public DeviceStateMachine listener = null;
    public final ActionDispatcher handler = new ActionDispatcher(this, 13);

    /**
     * Static, so shared by every controller. It is set when a measurement or device-info read
     * starts and cleared by the notify method that reports it.
     */
    public static boolean busy;

    public static long timestamp;

    /**
     * Returns Other when the status read itself fails and NoError when errorStatus is zero.
     * Otherwise it looks up one bit position in ErrorCode.bitByError, and Other results when no
     * entry has that position. For example, errorStatus 12 (binary 1100) is shifted twice before
     * its low bit is set, so position 2 is looked up.
     */
    public static ErrorCode readErrorCode(DeviceController deviceController) {
        EPSPMStatus ePSPMStatus = new EPSPMStatus();
        ErrorCode errorCode = ErrorCode.NoError;
        if (MunsellLib.getInstance().getStatus(ePSPMStatus) != 0) {
            return ErrorCode.Other;
        }
        long j = ePSPMStatus.errorStatus;
        if (j == 0) {
            return errorCode;
        }
        // the lowest set bit of the error status selects the error code
        for (int i = 0; i < 64; i++) {
            if ((j & 1L) == 1L) {
                ErrorCode errorCode2 = ErrorCode.Other;
                ErrorCode[] values = ErrorCode.values();
                int length = values.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length) {
                        break;
                    }
                    ErrorCode errorCode3 = values[i2];
                    Integer num = (Integer) ErrorCode.bitByError.get(errorCode3);
                    if (num != null && num.intValue() == i) {
                        errorCode2 = errorCode3;
                        break;
                    }
                    i2++;
                }
                return errorCode2;
            }
            // An unsigned shift, so a value with only the top bit set still reaches that bit at
            // position 63.
            j >>>= 1;
        }
        return errorCode;
    }

    /**
     * Converts one library result into a ScanData. The identifier must hold at least four bytes.
     * Sample i is placed at position lowerValue + 10·i, so with lowerValue 400 the sample at index
     * 3 sits at 430.
     */
    public static ScanData toScanData(DeviceController deviceController, EPSPMColorMeasurementResult ePSPMColorMeasumentResult) {
        // the first four identifier bytes are little-endian
        byte[] bArr = ePSPMColorMeasumentResult.identifier;
        // Four zero high bytes keep the id non-negative. For example, identifier bytes 01 02 00 00
        // yield 0x0201 = 513.
        long j = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, bArr[3], bArr[2], bArr[1], bArr[0]}).order(ByteOrder.BIG_ENDIAN).getLong();
        int length = ePSPMColorMeasumentResult.result.length;
        ColorComponent[] colorComponentArr = new ColorComponent[length];
        for (int i = 0; i < length; i++) {
            colorComponentArr[i] = new ColorComponent((i * 10) + ePSPMColorMeasumentResult.lowerValue, ePSPMColorMeasumentResult.result[i]);
        }
        return new ScanData(colorComponentArr, j);
    }

    /**
     * Reads the string values for keys 10 and 11 and then the status. Any non-zero library return
     * makes the method return null, which sendDeviceInfo reports as a flag-3 result. Each status
     * field is mapped to the FilterType value whose code matches, and it is left at 0 when none
     * matches.
     */
    public static DeviceInfo readDeviceInfo() {
        String[] strArr = {""};
        if (MunsellLib.getInstance().getStringValue(10, strArr) != 0) {
            return null;
        }
        String[] strArr2 = {""};
        if (MunsellLib.getInstance().getStringValue(11, strArr2) != 0) {
            return null;
        }
        EPSPMStatus ePSPMStatus = new EPSPMStatus();
        if (MunsellLib.getInstance().getStatus(ePSPMStatus) != 0) {
            return null;
        }
        int i = ePSPMStatus.deviceStatus;
        int deviceStatus = 0;
        // Value 1 matches raw device status 4 and value 2 matches raw status 0; any other raw
        // status keeps 0.
        for (int i2 : FilterType.valuesFor(2)) {
            int code;
            if (i2 == 1) {
                code = 4;
            } else if (i2 == 2) {
                code = 0;
            } else {
                throw null;
            }
            if (code == i) {
                deviceStatus = i2;
                break;
            }
        }
        // Charging status is compared through FilterType.codeOf rather than a fixed table.
        int i3 = ePSPMStatus.chargingStatus;
        int chargingStatus = 0;
        for (int i4 : FilterType.valuesFor(2)) {
            if (FilterType.codeOf(i4) == i3) {
                chargingStatus = i4;
                break;
            }
        }
        // Value 1 matches raw calibration status 2, value 2 matches 0 and value 3 matches 255.
        int i5 = ePSPMStatus.calibrationStatus;
        int calibrationStatus = 0;
        for (int i6 : FilterType.valuesFor(3)) {
            int code;
            if (i6 == 1) {
                code = 2;
            } else if (i6 == 2) {
                code = 0;
            } else if (i6 == 3) {
                code = 255;
            } else {
                throw null;
            }
            if (code == i5) {
                calibrationStatus = i6;
                break;
            }
        }
        int i7 = ePSPMStatus.shutterStatus;
        int shutterStatus = 0;
        for (int i9 : FilterType.valuesFor(2)) {
            if (FilterType.codeOf(i9) == i7) {
                shutterStatus = i9;
                break;
            }
        }
        // The key-11 string is the first constructor argument and the key-10 string the last,
        // while ePSPMStatus.buttery is passed as is.
        return new DeviceInfo(strArr2[0], deviceStatus, ePSPMStatus.buttery, chargingStatus, calibrationStatus, shutterStatus, strArr[0]);
    }

    /**
     * Reads the name (key 5) and the ints for keys 8, 12 and 13, and returns null as soon as any
     * read fails. Each int is matched to the DeviceMode, AutoPowerOffTimeout or Hue with that
     * code, and an unmatched value leaves that field null rather than failing. For example, key 12
     * reading 2 gives After30Min.
     */
    public static DeviceSettings readSettings() {
        String[] strArr = {""};
        if (MunsellLib.getInstance().getStringValue(5, strArr) != 0) {
            return null;
        }
        int[] iArr = {0};
        if (MunsellLib.getInstance().getIntValue(8, iArr) != 0) {
            return null;
        }
        int[] iArr2 = {0};
        if (MunsellLib.getInstance().getIntValue(12, iArr2) != 0) {
            return null;
        }
        int[] iArr3 = {0};
        if (MunsellLib.getInstance().getIntValue(13, iArr3) != 0) {
            return null;
        }
        int i = iArr[0];
        DeviceMode deviceMode = null;
        for (DeviceMode deviceMode2 : DeviceMode.values()) {
            if (deviceMode2.code == i) {
                deviceMode = deviceMode2;
                break;
            }
        }
        int i2 = iArr2[0];
        AutoPowerOffTimeout autoPowerOffTimeout2 = null;
        for (AutoPowerOffTimeout autoPowerOffTimeout3 : AutoPowerOffTimeout.values()) {
            if (autoPowerOffTimeout3.code == i2) {
                autoPowerOffTimeout2 = autoPowerOffTimeout3;
                break;
            }
        }
        int i3 = iArr3[0];
        Hue hue = null;
        for (Hue hue2 : Hue.values()) {
            if (hue2.id == i3) {
                hue = hue2;
                break;
            }
        }
        DeviceSettings deviceSettings = new DeviceSettings();
        // The matched DeviceMode is stored in the field named volume.
        deviceSettings.volume = deviceMode;
        deviceSettings.name = strArr[0];
        deviceSettings.autoPowerOff = autoPowerOffTimeout2;
        deviceSettings.hue = hue;
        return deviceSettings;
    }

    public static double[] getLabs(int i, int i2, int i3) {
        ColorInfo loadColorGroupById = ColorDatabase.loadColorGroupById(i);
        if (loadColorGroupById == null) {
            return new double[]{0.0d, 0.0d, 0.0d};
        }
        ColorEntry[] loadColors = loadColorGroupById.loadColors();
        int i4 = (i2 - 1) * i3;
        int i5 = i3 + i4;
        if (i5 > loadColors.length) {
            i5 = loadColors.length;
        }
        double[] dArr = new double[(i5 - i4) * 3];
        int i6 = 0;
        while (i4 < i5) {
            ColorValue2 labColor = loadColors[i4].getLabColor();
            // Patch i6 occupies slots 3·i6 to 3·i6+2, so the array order follows the color order.
            int i7 = i6 * 3;
            dArr[i7] = labColor.lValue;
            dArr[i7 + 1] = labColor.aValue;
            dArr[i7 + 2] = labColor.bValue;
            i6++;
            i4++;
        }
        return dArr;
    }

    /**
     * Maps a database group id to a device slot. It first finds the group's hardware id, then the
     * device group with that hardware id. It falls back to slot 1 when the hardware id is null or
     * zero, the group query fails, or no device group matches.
     */
    public static int findSlotNo(int i) {
        Integer hardwareId = ColorDatabase.findHardwareId(i);
        if (hardwareId != null && hardwareId.intValue() != 0) {
            EPSPMMeasurementGroups ePSPMMeasurementGroups = new EPSPMMeasurementGroups();
            if (MunsellLib.getInstance().getGroupInformation(ePSPMMeasurementGroups) == 0) {
                int i2 = 0;
                while (true) {
                    EPSPMMeasurementGroup[] ePSPMMeasurementGroupArr = ePSPMMeasurementGroups.groups;
                    if (i2 >= ePSPMMeasurementGroupArr.length) {
                        break;
                    }
                    if (ePSPMMeasurementGroupArr[i2].hardwareId == hardwareId.intValue()) {
                        return ePSPMMeasurementGroups.groups[i2].slotNo;
                    }
                    i2++;
                }
            }
        }
        return 1;
    }

    public static int calcPatchNum(int i, int i2, int i3) {
        int countColorGroupItems = ColorDatabase.countColorGroupItems(i);
        return i2 * i3 > countColorGroupItems ? countColorGroupItems - ((i2 - 1) * i3) : i3;
    }

    /**
     * Clears busy and passes the result to the state machine as event 16.
     */
    public final void finishMeasuring(CommandResult commandResult) {
        busy = false;
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            deviceStateMachine.sendEvent(16, commandResult);
        }
    }

    /**
     * Unregisters the callback before closing the library. Because it checks connected first, a
     * second call does nothing.
     */
    public final void disconnect() {
        if (this.connected) {
            MunsellLib.getInstance().unregisterCallback();
            MunsellLib.getInstance().close();
            this.connected = false;
        }
    }

    /**
     * If buildSettings reports an error, the request ends at once through notifyScanned and the
     * device is never started. Otherwise i is passed on as the line or start patch number.
     */
    public final void startMeasure(ColorQueryParams colorQueryParams, int i) {
        busy = true;
        CommandResult buildSettings = buildSettings(colorQueryParams, i);
        if (buildSettings != null) {
            notifyScanned(null, buildSettings);
            return;
        }
        Timer timer = new Timer();
        // The timeout is armed before the start, so a device that never answers still ends the
        // request after 20000 ms with a flag-5 result.
        timer.schedule(new MeasureTimeoutTask(this, timer, 0), 20000L);
        // The callback is registered before executeColorMeasurement so that a quick notification
        // is not missed.
        MunsellLib.getInstance().registerTempNotifyCallback(new MeasureCallback(this, timer, 0));
        int executeColorMeasurement = MunsellLib.getInstance().executeColorMeasurement();
        // A failed start undoes both hooks, so neither the timer nor the callback fires later, and
        // then the library code is reported as the scan result.
        if (executeColorMeasurement != 0) {
            timer.cancel();
            MunsellLib.getInstance().unregisterTempNotifyCallback();
            notifyScanned(null, new CommandResult(executeColorMeasurement));
        }
    }

    /**
     * Broadcasts ACTION_DID_CALIBRATE. MeasureCallback passes null on success and a result
     * otherwise, and the timeout passes flag 5.
     */
    public final void notifyCalibrated(CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            deviceStateMachine.controller.broadcast("DeviceProvider.Action.ACTION_DID_CALIBRATE", commandResult, null);
        }
    }

    /**
     * A non-zero library result marks the controller disconnected and sends event 3 carrying that
     * result. On zero, event 2 goes out only if the state machine's current device reports
     * connected; otherwise event 3 goes out without a result.
     */
    public final void onConnected(int result) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            if (result != 0) {
                this.connected = false;
                deviceStateMachine.sendEvent(3, new CommandResult(result));
                return;
            }
            this.connected = true;
            DeviceController device = deviceStateMachine.getDevice();
            boolean z = device != null ? device.connected : false;
            if (z) {
                deviceStateMachine.sendEvent(2, null);
            } else {
                deviceStateMachine.sendEvent(3, null);
            }
        }
    }

    /**
     * Sets busy only after the connection check; notifyDeviceInfo clears it on both paths. A
     * failed read is reported as flag 3.
     */
    public final void sendDeviceInfo() {
        if (!this.connected) {
            notifyDeviceInfo(null, new CommandResult(2, (FilterType) null));
            return;
        }
        busy = true;
        DeviceInfo readDeviceInfo = readDeviceInfo();
        if (readDeviceInfo != null) {
            notifyDeviceInfo(readDeviceInfo, null);
        } else {
            notifyDeviceInfo(null, new CommandResult(3, (FilterType) null));
        }
    }

    /**
     * Exactly one argument is expected to be non-null. Info goes out as event 8; otherwise
     * commandResult goes out as event 9 and must then be non-null.
     */
    public final void notifyDeviceInfo(DeviceInfo deviceInfo, CommandResult commandResult) {
        busy = false;
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            if (deviceInfo != null) {
                deviceStateMachine.sendEvent(8, deviceInfo);
            } else {
                Objects.toString(commandResult.error);
                deviceStateMachine.sendEvent(9, commandResult);
            }
        }
    }

    /**
     * Follows the same pattern as sendDeviceInfo but never touches busy: flag 2 when not connected
     * and flag 3 when the read fails.
     */
    public final void sendSettings() {
        if (!this.connected) {
            notifySettings(null, new CommandResult(2, (FilterType) null));
            return;
        }
        DeviceSettings readSettings = readSettings();
        if (readSettings != null) {
            notifySettings(readSettings, null);
        } else {
            notifySettings(null, new CommandResult(3, (FilterType) null));
        }
    }

    /**
     * Settings go out as event 10. Otherwise commandResult goes out as event 11 and must then be
     * non-null.
     */
    public final void notifySettings(DeviceSettings deviceSettings, CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            if (deviceSettings != null) {
                deviceStateMachine.sendEvent(10, deviceSettings);
            } else {
                Objects.toString(commandResult.error);
                deviceStateMachine.sendEvent(11, commandResult);
            }
        }
    }

    /**
     * Broadcasts the log file path under EXTRA_FILE_PATH together with the given result.
     */
    public final void sendLogData(String str, CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            app.device.cache.DeviceController deviceProvider = deviceStateMachine.controller;
            Bundle bundle = new Bundle();
            bundle.putString("DeviceProvider.Extra.EXTRA_FILE_PATH", str);
            deviceProvider.broadcast("DeviceProvider.Action.ACTION_DID_RECEIVE_LOG_DATA", commandResult, bundle);
        }
    }

    /**
     * Ends a line measurement and judges it. The method needs the comparison held by ScanSession,
     * the state holder and a pending patch index; without any of them it returns false and
     * broadcasts nothing. A null array broadcasts commandResult as the failure. Otherwise it
     * averages the color difference between each scan and the stored color at the same position on
     * that line, broadcasts the converted scans, and returns whether the average is within the
     * group threshold. MeasureCallback hands that boolean back to the device.
     */
    public final boolean handleLineScan(ScanData[] scanDataArr, CommandResult commandResult) {
        busy = false;
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            app.device.cache.DeviceController deviceProvider = deviceStateMachine.controller;
            DeviceSessionState stateHolder = deviceProvider.getStateHolder();
            ComparisonController comparisonController = ScanSession.INSTANCE.scanResult;
            if (comparisonController != null && stateHolder != null && deviceProvider.pendingId != null) {
                if (scanDataArr == null) {
                    deviceProvider.broadcast("DeviceProvider.Action.ACTION_DID_LINE_SCAN", commandResult, null);
                    return false;
                }
                int intValue = deviceProvider.pendingId.intValue();
                ColorInfo colorInfo = comparisonController.history.colorInfo;
                ArrayList arrayList = null;
                int countColors = colorInfo.countColors();
                int pageSize = comparisonController.pageSize;
                int i = (intValue - 1) * pageSize;
                if (countColors > i) {
                    arrayList = new ArrayList();
                    for (int i2 = i; i2 < i + pageSize && countColors > i2; i2++) {
                        arrayList.add(colorInfo.getColorAt(i2));
                    }
                }
                ColorQueryParams colorQueryParams = comparisonController.request;
                int length = scanDataArr.length;
                // Every scanned entry is named after the connected device's id.
                String str = ((DeviceInfo) stateHolder.deviceInfo).deviceId;
                ColorName colorName = new ColorName(str, null, null, null, null);
                ColorProfileRef colorParser = AppContext.getInstance().queryParams.factor;
                double d = 0.0d;
                // Scans and stored colors are paired by position, and the loop stops at the
                // shorter list. Each deltaE uses the app-wide light source, observer and formula
                // read on each pass.
                for (int i3 = 0; i3 < scanDataArr.length && i3 < arrayList.size(); i3++) {
                    ScanData scanData = scanDataArr[i3];
                    ColorEntry colorEntry = new ColorEntry(scanData, colorName);
                    colorEntry.material = colorParser;
                    new Date();
                    ColorConditions colorConditions = AppContext.getInstance().queryParams.conditions.colorDiffFormula;
                    ColorModeConverter colorModeConverter = AppContext.getInstance().queryParams.conditions.lightSource;
                    ObserverAngle observerAngle = AppContext.getInstance().queryParams.conditions.viewingAngle;
                    ColorEntry colorEntry2 = (ColorEntry) arrayList.get(i3);
                    d += colorEntry2.getLabFor(colorModeConverter, observerAngle).deltaE(colorEntry.getLabFor(colorModeConverter, observerAngle), colorConditions);
                }
                Double d2 = null;
                try {
                    // The sum is divided by the count of all scans, including any beyond the
                    // stored colors. An empty array gives 0/0 = NaN.
                    d2 = Double.valueOf(d / length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A NaN average broadcasts nothing and returns false.
                if (d2 != null && !Double.isNaN(d2.doubleValue())) {
                    ArrayList arrayList2 = new ArrayList();
                    for (ScanData scanData2 : scanDataArr) {
                        // Each scan is converted into a request carrying the comparison's query
                        // params and the device info before it is broadcast.
                        arrayList2.add(ScanSession.createRequest(scanData2, colorQueryParams, (DeviceInfo) stateHolder.deviceInfo, null));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceProvider.Extra.EXTRA_SCAN_COLORS", new ArrayList(arrayList2));
                    bundle.putInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX", intValue);
                    deviceProvider.broadcast("DeviceProvider.Action.ACTION_DID_LINE_SCAN", null, bundle);
                    // For example, an average of 1.8 against a threshold of 2.0 returns true.
                    return d2.doubleValue() <= colorInfo.threshold;
                }
            }
        }
        return false;
    }

    /**
     * Clears busy and broadcasts DID_SCAN with the spectrum, which is null on failure, and the
     * pending patch index when one is set. A non-null scan with a null result is the success case.
     */
    public final void notifyScanned(ScanData scanData, CommandResult commandResult) {
        busy = false;
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            app.device.cache.DeviceController deviceProvider = deviceStateMachine.controller;
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProvider.Extra.EXTRA_SPECTRUM", scanData);
            if (deviceProvider.pendingId != null) {
                bundle.putInt("DeviceProvider.Extra.EXTRA_PATCH_INDEX", deviceProvider.pendingId.intValue());
            }
            deviceProvider.broadcast("DeviceProvider.Action.DID_SCAN", commandResult, bundle);
        }
    }

    /**
     * Ends the history sync: a null result sends event 6 (sync done), any other result event 7.
     */
    public final void onHistorySynced(CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            if (commandResult == null) {
                deviceStateMachine.sendEvent(6, null);
                return;
            }
            deviceStateMachine.sendEvent(7, commandResult);
        }
    }

    /**
     * Broadcasts the outcome of setting the color palette list.
     */
    public final void notifyColorPaletteSet(CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            deviceStateMachine.controller.broadcast("DeviceProvider.Action.ACTION_DID_SET_COLOR_PALETTE_LIST", commandResult, null);
        }
    }

    /**
     * Broadcasts the outcome of setting the device settings.
     */
    public final void notifyDeviceSettingsSet(CommandResult commandResult) {
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            deviceStateMachine.controller.broadcast("DeviceProvider.Action.ACTION_DID_SET_DEVICE_SETTINGS", commandResult, null);
        }
    }

    /**
     * Calls MultiTypeHolder.notifyUi(false) even when there is no listener. It then sends event 6
     * for a null result or event 7 carrying the result.
     */
    public final void finishCalibration(CommandResult commandResult) {
        MultiTypeHolder.notifyUi(false);
        DeviceStateMachine deviceStateMachine = this.listener;
        if (deviceStateMachine != null) {
            if (commandResult == null) {
                deviceStateMachine.sendEvent(6, null);
                return;
            }
            Objects.toString(commandResult.error);
            deviceStateMachine.sendEvent(7, commandResult);
        }
    }

    /**
     * Fills the library settings according to the method ordinal and applies them, returning null
     * on success or the failing result. Ordinals 0, 1 and 3 send the factor, light source and
     * viewing angle. Ordinal 1 adds the formula and threshold; ordinal 2 measures from a device
     * slot starting at patch i; ordinal 3 sends the patch count and Lab references for line i.
     */
    public final CommandResult buildSettings(ColorQueryParams colorQueryParams, int i) {
        EPSPMColorMeasurementSettings ePSPMColorMeasumentSettings = new EPSPMColorMeasurementSettings();
        ComparisonType comparisonType = colorQueryParams.method;
        // Starts from the enum's code; the ordinal-4 branch overwrites it with 5 or 7.
        ePSPMColorMeasumentSettings.measurementMethod = comparisonType.code;
        int ordinal = comparisonType.ordinal();
        ColorMeasurementConditions colorMeasurementConditions2 = colorQueryParams.conditions;
        switch (ordinal) {
            case 0:
                ePSPMColorMeasumentSettings.saveResult = 1;
                ePSPMColorMeasumentSettings.mFactor = colorQueryParams.factor.code;
                ePSPMColorMeasumentSettings.lightSource = colorMeasurementConditions2.lightSource.code;
                ePSPMColorMeasumentSettings.viewingAngle = colorMeasurementConditions2.viewingAngle.code;
                break;
            case 1:
                ePSPMColorMeasumentSettings.saveResult = 1;
                ePSPMColorMeasumentSettings.mFactor = colorQueryParams.factor.code;
                ePSPMColorMeasumentSettings.lightSource = colorMeasurementConditions2.lightSource.code;
                ePSPMColorMeasumentSettings.viewingAngle = colorMeasurementConditions2.viewingAngle.code;
                ePSPMColorMeasumentSettings.colorDiffFormula = colorMeasurementConditions2.colorDiffFormula.code;
                ePSPMColorMeasumentSettings.colorDiffThreshold = colorMeasurementConditions2.colorDiffThreshold;
                break;
            case 2:
                ePSPMColorMeasumentSettings.saveResult = 1;
                // A positive groupNo overrides the slot lookup.
                int i2 = this.groupNo;
                if (i2 <= 0) {
                    i2 = findSlotNo(colorQueryParams.groupId);
                }
                ePSPMColorMeasumentSettings.groupNo = i2;
                ePSPMColorMeasumentSettings.startPatchNo = i;
                break;
            case 3:
                ePSPMColorMeasumentSettings.saveResult = 0;
                ePSPMColorMeasumentSettings.mFactor = colorQueryParams.factor.code;
                ePSPMColorMeasumentSettings.lightSource = colorMeasurementConditions2.lightSource.code;
                ePSPMColorMeasumentSettings.viewingAngle = colorMeasurementConditions2.viewingAngle.code;
                ePSPMColorMeasumentSettings.patchNum = calcPatchNum(colorQueryParams.groupId, i, colorQueryParams.patchesPerLine());
                ePSPMColorMeasumentSettings.patchBorder = 0;
                ePSPMColorMeasumentSettings.labs = getLabs(colorQueryParams.groupId, i, colorQueryParams.patchesPerLine());
                ePSPMColorMeasumentSettings.lineNo = i;
                break;
            case 4:
                // A non-positive group returns flag 7 without touching the device. request must be
                // set before an ordinal-4 call.
                if (this.request.groupId <= 0) {
                    return new CommandResult(7, (FilterType) null);
                }
                // small groups are read from the device's stored slots, large ones are compared against the Lab values
                if (ColorDatabase.countColorGroupItems(colorQueryParams.groupId) <= 80) {
                    ePSPMColorMeasumentSettings.measurementMethod = 5;
                    ePSPMColorMeasumentSettings.saveResult = 1;
                    int i3 = this.groupNo;
                    if (i3 <= 0) {
                        i3 = findSlotNo(colorQueryParams.groupId);
                    }
                    ePSPMColorMeasumentSettings.groupNo = i3;
                    ePSPMColorMeasumentSettings.patchNum = calcPatchNum(colorQueryParams.groupId, i, colorQueryParams.patchesPerLine());
                    ePSPMColorMeasumentSettings.startPatchNo = ((i - 1) * colorQueryParams.patchesPerLine()) + 1;
                    ePSPMColorMeasumentSettings.lineNo = i;
                } else {
                    ePSPMColorMeasumentSettings.measurementMethod = 7;
                    ePSPMColorMeasumentSettings.saveResult = 0;
                    ePSPMColorMeasumentSettings.mFactor = colorQueryParams.factor.code;
                    ePSPMColorMeasumentSettings.lightSource = colorMeasurementConditions2.lightSource.code;
                    ePSPMColorMeasumentSettings.viewingAngle = colorMeasurementConditions2.viewingAngle.code;
                    ePSPMColorMeasumentSettings.colorDiffFormula = colorMeasurementConditions2.colorDiffFormula.code;
                    ePSPMColorMeasumentSettings.colorDiffThreshold = colorMeasurementConditions2.colorDiffThreshold;
                    ePSPMColorMeasumentSettings.patchNum = calcPatchNum(colorQueryParams.groupId, i, colorQueryParams.patchesPerLine());
                    ePSPMColorMeasumentSettings.patchBorder = 1;
                    ePSPMColorMeasumentSettings.labs = getLabs(colorQueryParams.groupId, i, colorQueryParams.patchesPerLine());
                    ePSPMColorMeasumentSettings.lineNo = i;
                    break;
                }
                break;
        }
        // Any non-zero library code is turned into a CommandResult through the code-to-error
        // lookup.
        int colorMeasurementMode = MunsellLib.getInstance().setColorMeasurementMode(ePSPMColorMeasumentSettings);
        if (colorMeasurementMode != 0) {
            return new CommandResult(colorMeasurementMode);
        }
        return null;
    }

    /** Reports the result of buildSettings: an error (non-null) ends the request as notifyScanned does. */
    public final void applySettings(CommandResult commandResult) {
        notifyScanned(null, commandResult);
    }

    /** Reports a failed start of a group measurement (library code or code 7) as a failed scan. */
    public final void handleResult(CommandResult commandResult) {
        notifyScanned(null, commandResult);
    }

    /** Ends one group-row measurement as a scan (DID_SCAN with the pending patch index). */
    public final void notifyGroupResult(ScanData scanData, CommandResult commandResult) {
        notifyScanned(scanData, commandResult);
    }

    /** Ends one line measurement as a line scan; a null array reports commandResult as the failure. */
    public final void notifyResult(ScanData[] scanDataArr, CommandResult commandResult) {
        handleLineScan(scanDataArr, commandResult);
    }
}

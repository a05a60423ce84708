/*
 * Handles the library notification for a measurement started together with a MeasureTimeoutTask on
 * the same Timer. Each branch cancels that timer first, which discards the pending timeout, and
 * then reads results from the library cache and hands them to the controller according to kind.
 * Kind 0 reports the first result through notifyScanned. Kind 1 builds one ScanData per result for
 * handleLineScan and sends the judgement back to the device. Other kinds check the error status
 * after a calibration. When a result carries a gettingResult of 0, the error status and device
 * info are re-read so that the state machine gets fresh info alongside the failure.
 */
package app.measure;

import com.epson.munselllib.EPSPMColorMeasurementResult;
import com.epson.munselllib.EPSPMColorMeasurementResults;
import com.epson.munselllib.MunsellLib;

import java.util.Timer;

import app.scan.ScanData;
import app.notify.AppNotifyCallback;
import app.enums.FilterType;

public final class MeasureCallback implements AppNotifyCallback {
    // 0: single scan, 1: line scan, otherwise calibration
    public final int kind;
    public final DeviceController controller;
    public final Timer timer;

    public MeasureCallback(DeviceController deviceController, Timer timer, int i) {
        this.kind = i;
        this.controller = deviceController;
        this.timer = timer;
    }

    /**
     * For kinds 0 and 1, only notification 193 leads to reading results; any other code ends the
     * request as a flag-3 failure.
     */
    @Override
    public final void onNotify(int i) {
        switch (this.kind) {
            case 0:
                this.timer.cancel();
                DeviceController deviceController = this.controller;
                if (i != 193) {
                    deviceController.notifyScanned(null, new CommandResult(3, (FilterType) null));
                    return;
                }
                EPSPMColorMeasurementResults ePSPMColorMeasumentResults = new EPSPMColorMeasurementResults();
                // A non-zero return from the cache read is turned into the error through
                // CommandResult's code lookup.
                int colorMeasurementResultFromCache = MunsellLib.getInstance().getColorMeasurementResultFromCache(ePSPMColorMeasumentResults);
                if (colorMeasurementResultFromCache != 0) {
                    deviceController.notifyScanned(null, new CommandResult(colorMeasurementResultFromCache));
                    return;
                }
                // Only the first result is used. A gettingResult of 0 ends the scan with the
                // device's current error, and the re-read info then goes to the state machine.
                if (ePSPMColorMeasumentResults.results[0].gettingResult == 0) {
                    ErrorCode readErrorCode = DeviceController.readErrorCode(deviceController);
                    DeviceInfo readDeviceInfo = DeviceController.readDeviceInfo();
                    deviceController.notifyScanned(null, new CommandResult(readErrorCode));
                    deviceController.listener.updateDeviceInfo(readDeviceInfo, new CommandResult(readErrorCode));
                    return;
                }
                deviceController.notifyScanned(DeviceController.toScanData(deviceController, ePSPMColorMeasumentResults.results[0]), null);
                return;
            case 1:
                this.timer.cancel();
                DeviceController deviceController2 = this.controller;
                if (i != 193) {
                    deviceController2.notifyScanned(null, new CommandResult(3, (FilterType) null));
                    return;
                }
                EPSPMColorMeasurementResults ePSPMColorMeasumentResults2 = new EPSPMColorMeasurementResults();
                int colorMeasurementResultFromCache2 = MunsellLib.getInstance().getColorMeasurementResultFromCache(ePSPMColorMeasumentResults2);
                if (colorMeasurementResultFromCache2 != 0) {
                    // A failed cache read ends the line through handleLineScan, so busy is cleared
                    // and ACTION_DID_LINE_SCAN carries the failure.
                    deviceController2.handleLineScan(null, new CommandResult(colorMeasurementResultFromCache2));
                    return;
                }
                int length = ePSPMColorMeasumentResults2.results.length;
                ScanData[] scanDataArr = new ScanData[length];
                for (int i3 = 0; i3 < length; i3++) {
                    EPSPMColorMeasurementResult ePSPMColorMeasumentResult = ePSPMColorMeasumentResults2.results[i3];
                    // The first result with a gettingResult of 0 aborts the whole line. It is
                    // reported through notifyScanned rather than handleLineScan, and the device is
                    // given no success-or-failure answer.
                    if (ePSPMColorMeasumentResult.gettingResult != 0) {
                        scanDataArr[i3] = DeviceController.toScanData(deviceController2, ePSPMColorMeasumentResult);
                    } else {
                        ErrorCode readErrorCode2 = DeviceController.readErrorCode(deviceController2);
                        DeviceInfo readDeviceInfo2 = DeviceController.readDeviceInfo();
                        deviceController2.notifyScanned(null, new CommandResult(readErrorCode2));
                        deviceController2.listener.updateDeviceInfo(readDeviceInfo2, new CommandResult(readErrorCode2));
                        return;
                    }
                }
                boolean handleLineScan = deviceController2.handleLineScan(scanDataArr, null);
                // Sends 1 when the line's average color difference is within the threshold, and 0
                // otherwise, including when handleLineScan broadcast nothing.
                MunsellLib.getInstance().notifyColorMeasurementSuccessOrFailure(handleLineScan ? 1 : 0);
                return;
            default:
                this.timer.cancel();
                // Only notification 195 is acted on; any other code just stops the timer.
                if (i == 195) {
                    DeviceController deviceController3 = this.controller;
                    DeviceInfo readDeviceInfo3 = DeviceController.readDeviceInfo();
                    ErrorCode readErrorCode3 = DeviceController.readErrorCode(deviceController3);
                    CommandResult commandResult = new CommandResult(readErrorCode3);
                    // An error other than NoError updates the device info with that result, while
                    // NoError reports calibration success through a null result.
                    if (commandResult.flag != 1 || commandResult.error != ErrorCode.NoError) {
                        deviceController3.listener.updateDeviceInfo(readDeviceInfo3, commandResult);
                        return;
                    } else {
                        deviceController3.notifyCalibrated(null);
                        return;
                    }
                }
                return;
        }
    }
}

/*
 * Filters BLE scan results and reports accepted devices to the BluetoothDriver. A result needs a
 * scan record, a non-empty name, a service UUID and an RSSI from -75 up to 126; when
 * addBluetoothDeviceList returns true, the list's last entry goes to scanCallback.
 */
package com.epson.munselllib.ble;

import app.dispatch2.ActionDispatcher;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.List;

public final class ScanResultHandler extends ScanCallback {

    public final BluetoothScanner scanner;

    public ScanResultHandler(BluetoothScanner scanner) {

        this.scanner = scanner;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        ScanRecord record = result.getScanRecord();

        if (record == null) {
            return;
        }

        byte[] scanRecord = new byte[0];
        BluetoothScanner s = scanner;
        String deviceName = s.getDeviceName(result);
        String uuidString = s.getServiceUuid(record);
        // Example: RSSI -80 is dropped and -75 passes; 127 fails the upper bound.
        if (deviceName != null && !deviceName.isEmpty() && uuidString != null && result.getRssi() >= -75 && result.getRssi() < 127) {
            if (s.addBluetoothDeviceList(result.getDevice(), result.getRssi(), deviceName, scanRecord, uuidString)) {

                if (s.mBluetoothScannedDeviceList.size() > 0 && s.mBluetoothScanCallback != null) {

                    ScanListener ls = s.mBluetoothScanCallback;
                    List<BluetoothScannedDevice> list = s.mBluetoothScannedDeviceList;

                    // The listener must be an ActionDispatcher whose target is a BluetoothDriver,
                    // or these casts throw ClassCastException.
                    ActionDispatcher dispatcher = (ActionDispatcher) ls;

                    Object callback = dispatcher.target;

                    BluetoothScannedDevice device = list.get(list.size() - 1);
                    BluetoothDriver driver = (BluetoothDriver) callback;
                    driver.scanCallback(device);
                }
            }
        }
    }
}

/*
 * Runs a Bluetooth LE scan through one shared instance and keeps the devices it finds, one entry
 * per device address. init binds the platform adapter and LE scanner, stops any scan already
 * running and empties the list. search or startBluetoothScan then starts a scan whose results go
 * to a ScanResultHandler built around this instance. Package-level helpers record a device, pick
 * its display name and pick its service UUID. The list is copy-on-write so it can be read while
 * results arrive, and getBluetoothScannedDeviceList returns a copy of it.
 */
package com.epson.munselllib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothScanner {

    /**
     * Filter id for a scan with no filter, so every advertising device is reported.
     */
    public static final int FILTER_ID_NONE = 0;

    /**
     * Filter id for a scan that reports only devices advertising MUNSELL_EPSON_SERVICE_UUID;
     * startBluetoothScan builds this same filter for any id other than FILTER_ID_NONE.
     */
    public static final int FILTER_ID_DEFAULT = 1;

    private volatile BluetoothAdapter mBluetoothAdapter;

    private volatile BluetoothLeScanner mBluetoothLeScanner;

    /**
     * Devices found since the last init, unique by address; copy-on-write, so iterating while
     * another thread adds does not throw.
     */
    List<BluetoothScannedDevice> mBluetoothScannedDeviceList = new CopyOnWriteArrayList<BluetoothScannedDevice>();

    /**
     * Listener stored by search; each search call replaces the earlier one.
     */
    ScanListener mBluetoothScanCallback = null;

    /**
     * The same callback object is passed to startScan and stopScan, and the platform matches a
     * stop to its scan by this instance, so it must not be replaced between the two calls.
     */
    private ScanCallback mScanCallback = new ScanResultHandler(this);

    /**
     * Lazily creates the one instance; synchronized so two threads making the first call get the
     * same object.
     */
    public synchronized static BluetoothScanner getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothScanner();
        }
        return sInstance;
    }

    private BluetoothScanner() {

    }

    private static BluetoothScanner sInstance;

    /**
     * Returns true only for a device not yet listed. A null device or a null address stores
     * nothing and returns false. For example, when the same address is reported twice, the second
     * call only updates that entry's RSSI and returns false.
     */
    final boolean addBluetoothDeviceList(BluetoothDevice device, int rssi,
                                         String deviceName, byte[] uuid, String serviceUuid) {

        if (device == null) {
            return false;
        } else if (device.getAddress() == null) {
            return false;
        }

        for (int i = 0; i < mBluetoothScannedDeviceList.size(); i++) {
            BluetoothScannedDevice listDevice = mBluetoothScannedDeviceList
                    .get(i);
            if (device.getAddress().equals(
                    listDevice.getBluetoothDevice().getAddress())) {
                mBluetoothScannedDeviceList.get(i).setRssi(rssi);
                return false;
            }
        }

        mBluetoothScannedDeviceList.add(new BluetoothScannedDevice(device, rssi, deviceName, uuid, serviceUuid));
        return true;
    }



    /**
     * Prefers the name in the advertisement's scan record. It falls back to the device's own name
     * when there is no record or the name is empty, and it may still return null.
     */
    final String getDeviceName(ScanResult result) {

        String name = null;
        if (result.getScanRecord() != null){
            name = result.getScanRecord().getDeviceName();
        }

        if(name == null || name.isEmpty() == true){
            name = result.getDevice().getName();
        }

        return name;
    }


    /**
     * Returns the first advertised service UUID that equals MUNSELL_EPSON_SERVICE_UUID, ignoring
     * case, in UUID.toString form. It returns null for a missing record, an empty UUID list or no
     * match.
     */
    final String getServiceUuid(ScanRecord record) {
        if (record == null) {
            return null;
        }
        List<ParcelUuid> uuidList = record.getServiceUuids();
        if (uuidList == null || uuidList.size() <= 0) {
            return null;
        }
        for (ParcelUuid uuid : uuidList) {
            String uuidString = uuid.getUuid().toString();
            if (uuidString.equalsIgnoreCase(BluetoothUuid.MUNSELL_EPSON_SERVICE_UUID)) {
                return uuidString;
            }
        }
        return null;
    }

    /**
     * Returns a new ArrayList, so the caller can change it without touching the scanner's own
     * list.
     */
    public ArrayList<BluetoothScannedDevice> getBluetoothScannedDeviceList() {
        return new ArrayList<BluetoothScannedDevice>(
                mBluetoothScannedDeviceList);
    }

    /**
     * Returns false, without starting anything, when LE is not supported, no manager is available,
     * Bluetooth is off or there is no LE scanner. On success any scan started earlier is stopped
     * before the list is cleared, so results from it are not mixed into the new list.
     */
    public boolean init(Context context) {
        if (BluetoothUtility.isBluetoothSupported(context) == false) {
            return false;
        }
        BluetoothManager bluetoothManager = BluetoothUtility
                .getBluetoothManager(context);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter.isEnabled() == false) {
            return false;
        }
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mBluetoothLeScanner == null) {
            return false;
        }

        stopBluetoothScan();
        mBluetoothScannedDeviceList.clear();
        return true;
    }

    public void search(int filterId, ScanListener callback) {
        mBluetoothScanCallback = callback;
        startBluetoothScan(filterId);
    }

    /**
     * Does nothing until init has set the adapter. It scans in balanced mode.
     */
    public void startBluetoothScan(int filterId) {
        if (mBluetoothAdapter == null) {
            return;
        }

        ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
        if (filterId == FILTER_ID_NONE) {
            filters.clear();
        } else if (filterId == FILTER_ID_DEFAULT) {
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(
                            ParcelUuid
                                    .fromString(BluetoothUuid.MUNSELL_EPSON_SERVICE_UUID))
                    .build();
            filters.add(filter);
        } else {
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(
                            ParcelUuid
                                    .fromString(BluetoothUuid.MUNSELL_EPSON_SERVICE_UUID))
                    .build();
            filters.add(filter);
        }

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.startScan(filters, settings,
                    mScanCallback);
        }
    }

    /**
     * No-op until init has set both the adapter and the scanner.
     */
    public void stopBluetoothScan() {
        if (mBluetoothAdapter == null || mBluetoothLeScanner == null) {
            return;
        }
        mBluetoothLeScanner.stopScan(mScanCallback);
    }
}

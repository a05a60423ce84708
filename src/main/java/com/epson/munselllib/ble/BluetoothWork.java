/*
 * Manages one GATT connection to a selected device through a shared instance, with mCommandStatus
 * as the state that waiting tasks poll. init records the device and callback, builds the
 * characteristic map and opens the connection under INIT_PROCESSING; platform events arrive at a
 * GattEventHandler built around this instance. A write splits the data into MTU_SIZE chunks: the
 * first chunk is sent at once and the rest waits in mWriteData for further calls to the
 * no-argument writeCharacteristic. Received bytes wait in mNotificationData until
 * readNotificationData takes them from the front. failedProcess turns any failure into the status
 * that fits the command in progress.
 */
package com.epson.munselllib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;

import compat.GattWriter;
import app.colordata.ColorStoreAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class BluetoothWork {
    /**
     * Status codes grouped by hundreds: init 1 to 3, write 101 to 104, read 200 to 203, and 300
     * after a deliberate disconnect.
     */
    static final int NO_STATUS = 0;
    static final int INIT_PROCESSING = 1;
    static final int INIT_FAILED = 2;
    static final int INIT_SUCCESS = 3;

    static final int WRITE_PROCESSING = 101;
    static final int WRITE_FAILED = 102;
    static final int WRITE_TIMEOUT = 103;
    static final int WRITE_SUCCESS = 104;

    static final int READ_PROCESSING = 200;
    static final int READ_TIMEOUT = 201;
    static final int READ_INSUFFICIENT_BUFFER = 202;
    static final int READ_SUCCESS = 203;

    static final int MANUAL_DISCONNECTED = 300;

    private static BluetoothWork sInstance;

    public synchronized static BluetoothWork getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothWork();
        }
        return sInstance;
    }

    /**
     * Bytes received and not yet read; reads and releases replace the array rather than change it
     * in place.
     */
    byte[] mNotificationData = {};

    NotificationCallback mNotificationCallback;

    private BluetoothScannedDevice mSelectedDevice;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothDevice mBluetoothDevice;

    /* package */ BluetoothGatt mBluetoothGatt;

    /**
     * Service UUID of the pending write; only MUNSELL_EPSON_SERVICE_UUID leads to a send.
     */
    private String mWriteServiceUUID = "";

    /**
     * Bytes of the pending write not yet sent.
     */
    byte[] mWriteData = {};

    /* package */ Map<String, BluetoothGattCharacteristic> mGattCharsMap;

    /**
     * Pause in milliseconds between retries of a GATT write.
     */
    private static final int GATT_DELAY = 500;

    /**
     * Last connection state, compared against BluetoothProfile constants; it starts at a value
     * matching none of them.
     */
    int mStatus = -100;

    /**
     * Maximum bytes sent in one characteristic write.
     */
    int MTU_SIZE = 20;

    private final BluetoothGattCallback mGattCallback = new GattEventHandler(
            this);

    int mCommandStatus = NO_STATUS;

    // Sends the next chunk of at most MTU_SIZE bytes of the pending write data
    final void writeCharacteristic() {
        // For example, with 45 bytes pending and MTU_SIZE 20, the first call sends bytes 0 to 19
        // and keeps 25, the next sends 20 and keeps 5, and the third sends the last 5 and leaves
        // mWriteData empty.
        byte[] sendData = mWriteData;
        if (sendData.length > 0 && sendData.length <= MTU_SIZE) {
            mWriteData = new byte[0];
        } else {
            sendData = new byte[MTU_SIZE];
            System.arraycopy(mWriteData, 0, sendData, 0, MTU_SIZE);

            int nextDataLen = mWriteData.length - MTU_SIZE;
            if (nextDataLen > 0) {
                byte[] nextData = new byte[nextDataLen];
                System.arraycopy(mWriteData, MTU_SIZE, nextData, 0, nextDataLen);
                mWriteData = nextData;
            } else {
                mWriteData = new byte[0];
            }
        }
        // The chunk is sent only for the MUNSELL_EPSON_SERVICE_UUID service with a resolved write
        // characteristic.
        if (mWriteServiceUUID.equalsIgnoreCase(BluetoothUuid.MUNSELL_EPSON_SERVICE_UUID)) {
            BluetoothGattCharacteristic characteristic = mGattCharsMap.get(BluetoothUuid.MUNSELL_WRITE_CHAR_UUID);
            if (characteristic != null) {
                BluetoothUtility.byteToString(sendData);
                gattWriteCharacteristic(characteristic, sendData);
            }
        }
    }

    /**
     * Always starts a new map, so entries from an earlier device are dropped. A null device leaves
     * the map empty, and then initNotifySet finds no null values and goes on.
     */
    private void createGattCharsMap(BluetoothScannedDevice device) {
        mGattCharsMap = new HashMap<String, BluetoothGattCharacteristic>();

        if (device == null) {
            return;
        }
        if (device.getServiceUuid().equalsIgnoreCase(BluetoothUuid.MUNSELL_EPSON_SERVICE_UUID)) {
            mGattCharsMap.put(BluetoothUuid.MUNSELL_CHAR_UUID, null);
            mGattCharsMap.put(BluetoothUuid.MUNSELL_WRITE_CHAR_UUID, null);
        }
    }

    /**
     * A failed init disconnects, closes the connection and clears received data. INIT_FAILED is
     * assigned after disconnect, which sets MANUAL_DISCONNECTED, so the init waiter sees
     * INIT_FAILED. A failed write only becomes WRITE_FAILED and keeps the connection. Any other
     * failure, unless the disconnect was deliberate, tears down and tells the driver
     * IO_NOTIFY_DISCONNECTED.
     */
    final synchronized void failedProcess() {
        if (mCommandStatus == INIT_PROCESSING) {
            disconnect(true);
            mCommandStatus = INIT_FAILED;
            releaseNotificationData();
        } else if (mCommandStatus == WRITE_PROCESSING) {
            mCommandStatus = WRITE_FAILED;
        } else {
            if (mCommandStatus != MANUAL_DISCONNECTED) {
                if (mNotificationCallback != null) {
                    disconnect(true);
                    releaseNotificationData();
                    ((BluetoothDriver) ((ColorStoreAdapter) mNotificationCallback).payload)
                            .notifyCallback(IOEntryDef.IO_NOTIFY_DISCONNECTED);
                }
            }
        }
    }

    /**
     * WRITE_PROCESSING is set before the first chunk is sent, so a failure during that send turns
     * it into WRITE_FAILED for the waiting task.
     */
    public synchronized void writeCharacteristic(String uuid, byte[] data) {
        String strData = BluetoothUtility.byteToString(data);

        mWriteServiceUUID = uuid;
        mWriteData = data;
        mCommandStatus = WRITE_PROCESSING;
        writeCharacteristic();
    }

    /**
     * Tries up to three times, sleeping 500 ms after each failure, so it can block the caller for
     * about 1.5 s. A missing connection or characteristic, or three failed tries, goes to
     * failedProcess.
     */
    private void gattWriteCharacteristic(BluetoothGattCharacteristic characteristic,
            byte[] writeData) {
        if (mBluetoothGatt == null || characteristic == null) {
            failedProcess();
            return;
        }
        for (int retry = 0; retry < 3; retry++) {
            if (setBluetoothGattCharacteristicValue(characteristic, writeData)) {
                return;
            }
            try {
                Thread.sleep(GATT_DELAY);
            } catch (InterruptedException e) {
            }
        }
        failedProcess();
    }

    /**
     * Returns while any characteristic in the map is unresolved, and enables notification only
     * when the uuid is MUNSELL_SERVICE_UUID.
     */
    final void initNotifySet(String uuid) {
        if (mGattCharsMap.containsValue(null)) {
            return;
        }
        BluetoothGattCharacteristic characteristic = null;
        if (uuid.equalsIgnoreCase(BluetoothUuid.MUNSELL_SERVICE_UUID)) {
            characteristic = mGattCharsMap.get(BluetoothUuid.MUNSELL_CHAR_UUID);
        }

        if (characteristic != null) {
            notifySet(characteristic);
        }
    }

    /**
     * Turns notification on locally, then writes ENABLE_NOTIFICATION_VALUE to the configuration
     * descriptor so the device starts sending; three tries with the same retry rules as a write.
     */
    private void notifySet(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt.setCharacteristicNotification(characteristic, true) == false) {
            failedProcess();
            return;
        }

        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID.fromString(BluetoothUuid.CLIENT_CHARACTERISTIC_CONFIG));

        for (int retry = 0; retry < 3; retry++) {
            if (setBluetoothGattDescriptorValue(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            try {
                Thread.sleep(GATT_DELAY);
            } catch (InterruptedException e) {
            }
        }
        failedProcess();
    }

    /**
     * From API 33 it uses the write call that takes the value and checks for a success status
     * code; older releases store the value on the characteristic and then write it. requireNonNull
     * throws if the connection was closed in the meantime.
     */
    private boolean setBluetoothGattCharacteristicValue(
            BluetoothGattCharacteristic characteristic, byte[] value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return GattWriter.writeCharacteristic(Objects.requireNonNull(mBluetoothGatt), characteristic,
                    value) == BluetoothStatusCodes.SUCCESS;
        } else {
            characteristic.setValue(value);
            return Objects.requireNonNull(mBluetoothGatt).writeCharacteristic(characteristic);
        }

    }

    private boolean setBluetoothGattDescriptorValue(
            BluetoothGattDescriptor descriptor, byte[] value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mBluetoothGatt.writeDescriptor(descriptor,
                    value) == BluetoothStatusCodes.SUCCESS;
        } else {
            descriptor.setValue(value);
            return mBluetoothGatt.writeDescriptor(descriptor);
        }

    }

    /**
     * Sets MANUAL_DISCONNECTED first, so a later failedProcess does not report a disconnect.
     * disconnect() is skipped when the link is already disconnecting or disconnected. With close
     * true the connection is also closed and set to null, so the next init opens a new one.
     */
    public synchronized void disconnect(boolean close) {

        if (mBluetoothGatt == null) {
            return;
        }

        // manual disconnected
        mCommandStatus = MANUAL_DISCONNECTED;

        if (mStatus != BluetoothProfile.STATE_DISCONNECTING && mStatus != BluetoothProfile.STATE_DISCONNECTED) {
            mBluetoothGatt.disconnect();
        }

        if (close == true) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
        return;
    }

    public synchronized int getCommandStatus() {
        return mCommandStatus;
    }

    /**
     * Status, mode, callback, device and characteristic map are all set before connecting, so
     * events from the new connection find them ready. An existing connection is closed and
     * replaced, and connect and discoverServices are then called on the new one at once.
     */
    public synchronized void init(Context context, NotificationCallback notificationCallback,
                                  BluetoothScannedDevice selectedDevice) {

        mCommandStatus = INIT_PROCESSING;
        mNotifyEventMode = IOEntryDef.IO_NOTIFY_EVENT_ENABLE;
        mNotificationCallback = notificationCallback;
        mSelectedDevice = selectedDevice;

        createGattCharsMap(mSelectedDevice);

        BluetoothManager mBluetoothManager = BluetoothUtility.getBluetoothManager(context);
        if(mBluetoothManager == null){
            failedProcess();
            return;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        mBluetoothDevice = mSelectedDevice.getBluetoothDevice();
        if (mBluetoothDevice == null) {
            failedProcess();
            return;
        }

        if (mBluetoothGatt == null) {
            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback);
            mStatus = BluetoothProfile.STATE_CONNECTING;
        } else {
            mBluetoothGatt.close();
            mBluetoothGatt = mBluetoothDevice.connectGatt(context, false, mGattCallback);
            mBluetoothGatt.connect();
            mBluetoothGatt.discoverServices();
        }
        return;
    }

    /**
     * IO_NOTIFY_EVENT_ENABLE or IO_NOTIFY_EVENT_IGNORE; each init resets it to enable.
     */
    int mNotifyEventMode = IOEntryDef.IO_NOTIFY_EVENT_ENABLE;

    public synchronized void setCommandStatus(int status) {
        mCommandStatus = status;
    }

    public synchronized void setNotifyEventMode(int status) {
        mNotifyEventMode = status;
    }

    /**
     * For example, with 10 bytes buffered, size 16 gives READ_PROCESSING, size 10 gives
     * READ_SUCCESS and size 4 gives READ_INSUFFICIENT_BUFFER, because more than the asked size has
     * arrived.
     */
    public int isEnableReadNotificationData(int size) {
        synchronized (this) {
            if (mNotificationData.length < size) {
                return READ_PROCESSING;
            }

            if (mNotificationData.length != size) {
                return READ_INSUFFICIENT_BUFFER;
            }
            return READ_SUCCESS;
        }
    }

    /**
     * Returns an empty array and leaves the buffer as it is while fewer than size bytes are held.
     * Otherwise it removes and returns the first size bytes; with 10 held and size 4, it returns
     * the first 4 and keeps 6.
     */
    public byte[] readNotificationData(int size) {
        synchronized (this) {
            byte[] data = {};
            if (mNotificationData.length < size) {
                return data;
            }
            data = new byte[size];
            System.arraycopy(mNotificationData, 0, data, 0, data.length);
            int nextDataLen = mNotificationData.length - data.length;

            if (nextDataLen > 0) {
                byte[] work = new byte[nextDataLen];
                System.arraycopy(mNotificationData, data.length, work, 0, nextDataLen);
                mNotificationData = work;
            } else {
                releaseNotificationData();
            }

            String strData = BluetoothUtility.byteToString(data);

            return data;
        }
    }

    public void releaseNotificationData() {
        synchronized (this) {
            mNotificationData = new byte[0];
        }
    }

    /**
     * Acts only after init has set a notification callback. It closes the connection at once,
     * without waiting for the disconnect event.
     */
    public synchronized void stopProcess() {
        if (mNotificationCallback != null) {
            mCommandStatus = MANUAL_DISCONNECTED;

            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            releaseNotificationData();
        }
    }
}

/*
 * Bridges the native library to Bluetooth LE work through a process-wide singleton. It starts a
 * scanner task and forwards scan results and notification status bytes to native callbacks. Device
 * init, notification waits and writes each run as a task on a short-lived single-thread executor,
 * and the task result is mapped to small return codes. The BluetoothWork obtained in
 * initBluetoothDevice is shared state: until it is set, reads and writes return 100,
 * getNotificationData returns an empty array, and release, close and mode calls do nothing.
 * closeInstance clears it again.
 */
package com.epson.munselllib.ble;

import app.dispatch2.ActionDispatcher;
import app.colordata.ColorStoreAdapter;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothDriver {
    private static final String BLUETOOTH_DRIVER = "BluetoothDriver";
    private static BluetoothDriver sInstance = null;
    private BluetoothScannerAsyncTask mBluetoothScannerAsyncTask = null;
    /**
     * volatile, so a value set or cleared on one thread is seen by other threads without locking.
     */
    volatile BluetoothWork mBluetoothWork = null;
    Context mContext;
    /**
     * Guards the single retry in initBluetoothDevice. It is set before the recursive call and
     * reset once a result is settled, so one call makes at most two attempts.
     */
    private boolean isInitRetry = false;
    NotificationCallback mNotificationCallback = new ColorStoreAdapter(this, 27);

    public native void startDiscoveryCallback(BluetoothScannedDevice bluetoothScannedDevice);

    static {
        System.loadLibrary("munsell-lib");
    }

    private BluetoothDriver(Context context) {
        this.mContext = context;
    }

    /**
     * The context from the first call is kept, and contexts passed later are ignored.
     */
    public static synchronized BluetoothDriver getInstance(Context context) {
        BluetoothDriver bluetoothDriver;
        synchronized (BluetoothDriver.class) {
            if (sInstance == null) {
                sInstance = new BluetoothDriver(context);
            }
            bluetoothDriver = sInstance;
        }
        return bluetoothDriver;
    }

    /**
     * Returns 1 while a scan task is running. Returns 100 when a task exists that is neither
     * running nor finished. Otherwise it creates, initializes and executes a fresh task and
     * returns 0, so a finished task is replaced rather than restarted.
     */
    public int scanBluetoothDevice() {
        if (this.mBluetoothScannerAsyncTask == null || !this.mBluetoothScannerAsyncTask.isStatusRunning()) {
            if (this.mBluetoothScannerAsyncTask == null || this.mBluetoothScannerAsyncTask.isStatusFinished()) {
                this.mBluetoothScannerAsyncTask = new BluetoothScannerAsyncTask(this.mContext, new ActionDispatcher(this, 25));
                this.mBluetoothScannerAsyncTask.init();
                this.mBluetoothScannerAsyncTask.execute();
                return 0;
            }
            return 100;
        }
        return 1;
    }

    public void scanCallback(BluetoothScannedDevice device) {
        device.getDeviceName();
        startDiscoveryCallback(device);
    }

    public void stopScanBluetoothDevice() {
        if (this.mBluetoothScannerAsyncTask != null) {
            this.mBluetoothScannerAsyncTask.stop();
        }
    }

    /**
     * Returns an empty array rather than null when no work object exists.
     */
    public byte[] getNotificationData(int WriteTimeout) {
        if (this.mBluetoothWork == null) {
            return new byte[0];
        }
        return this.mBluetoothWork.readNotificationData(WriteTimeout);
    }

    /**
     * A null device returns 4 before any state changes. Otherwise mBluetoothWork is set even if
     * init later fails. Task code 3 releases stale notification data and returns 0. Code 2, or a
     * null task result, retries once after 100 ms, and any other code returns 100. For example,
     * first 2 then 3 gives 0, while 2 then 2 gives 100. The command status is reset to 0 before
     * returning.
     */
    public int initBluetoothDevice(BluetoothScannedDevice bluetoothScannedDevice) throws InterruptedException, ExecutionException {
        int Result;
        if (bluetoothScannedDevice == null) {
            return 4;
        }
        this.mBluetoothWork = BluetoothWork.getInstance();
        ExecutorService eService = Executors.newSingleThreadExecutor();
        Future<?> future = eService.submit(new InitDeviceTask(0, this, bluetoothScannedDevice));
        try {
            Integer taskResult = (Integer) future.get();
            if (taskResult != null) {
                Result = taskResult.intValue();
            } else {
                Result = 2;
            }
        } finally {
            // Stops the one-off executor even when get throws, so no executor is left running from
            // this call.
            eService.shutdownNow();
        }
        if (Result == 3) {
            releaseNotificationData();
        } else if (!this.isInitRetry && Result == 2) {
            Thread.sleep(100);
            this.isInitRetry = true;
            return initBluetoothDevice(bluetoothScannedDevice);
        }
        this.isInitRetry = false;
        this.mBluetoothWork.setCommandStatus(0);
        if (Result != 3) {
            return 100;
        }
        return 0;
    }

    /**
     * Timeout is multiplied by 1000 before the waiter gets it, so 5 becomes 5000. Waiter codes map
     * as 203 to 0 and 202 to 3. Anything else, including a null result that leaves the default
     * 201, maps to 5.
     */
    public int readNotificationData(BluetoothScannedDevice bluetoothScannedDevice, int notifyEventId, int Timeout) throws InterruptedException, ExecutionException {
        if (bluetoothScannedDevice == null) {
            return 4;
        }
        if (this.mBluetoothWork == null) {
            return 100;
        }
        int[] buf = new int[1];
        buf[0] = 0;
        ExecutorService eService = Executors.newSingleThreadExecutor();
        Future<?> future = eService.submit(new NotificationWaiter(this, notifyEventId, buf, Timeout * 1000));
        int resultCode = 201;
        try {
            Integer Result = (Integer) future.get();
            if (Result != null) {
                resultCode = Result.intValue();
            }
        } finally {
            eService.shutdownNow();
        }
        if (resultCode == 203) {
            return 0;
        }
        return resultCode == 202 ? 3 : 5;
    }

    public int writeBluetoothDevice(BluetoothScannedDevice bluetoothScannedDevice, byte[] data, int Timeout) throws InterruptedException, ExecutionException {
        int Result;
        if (bluetoothScannedDevice == null) {
            return 4;
        }
        if (this.mBluetoothWork == null) {
            return 100;
        }
        int[] buf = new int[1];
        buf[0] = 0;
        // Drops any pending notification data before the write task is submitted.
        releaseNotificationData();
        ExecutorService eService = Executors.newSingleThreadExecutor();
        Future<?> future = eService.submit(new WriteDeviceTask(this, bluetoothScannedDevice, data, buf, Timeout * 1000));
        try {
            Integer taskResult = (Integer) future.get();
            if (taskResult != null) {
                Result = taskResult.intValue();
            } else {
                Result = 102;
            }
        } finally {
            // Executor shutdown and the command-status reset run even when get throws. Codes map
            // as 104 to 0 and 103 to 5; any other code, or a null result (which becomes 102), maps
            // to 100.
            eService.shutdownNow();
            this.mBluetoothWork.setCommandStatus(0);
        }
        if (Result == 104) {
            return 0;
        }
        return Result == 103 ? 5 : 100;
    }

    public void releaseNotificationData() {
        if (this.mBluetoothWork != null) {
            this.mBluetoothWork.releaseNotificationData();
        }
    }

    /**
     * Relays the status byte to the native notificationCallback on the calling thread.
     */
    public void notifyCallback(byte status) {
        notificationCallback(status);
    }

    public native void notificationCallback(byte b);

    /**
     * Requests disconnect(true) but keeps the work reference; only closeInstance drops it.
     */
    public void closeBluetoothDevice() {
        if (this.mBluetoothWork != null) {
            this.mBluetoothWork.disconnect(true);
        }
    }

    /**
     * Stops any running scan, then drops the scanner task and the work object. After this, reads
     * and writes return 100 until initBluetoothDevice runs again, while the singleton and its
     * context remain.
     */
    public void closeInstance() {
        stopScanBluetoothDevice();
        this.mBluetoothScannerAsyncTask = null;
        this.mBluetoothWork = null;
    }

    public void setEventNotificationMode(int mode) {
        if (this.mBluetoothWork != null) {
            this.mBluetoothWork.setNotifyEventMode(mode);
        }
    }
}

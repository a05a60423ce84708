/*
 * Sends data to the device through BluetoothWork and waits, checking every 50 ms, until the write
 * leaves WRITE_PROCESSING or the time allowed runs out. elapsedMillis[0] is increased in place, so
 * whoever holds the same array sees the time spent waiting.
 */
package com.epson.munselllib.ble;

import java.util.concurrent.Callable;

public final class WriteDeviceTask implements Callable {

    public final BluetoothDriver driver;

    public final BluetoothScannedDevice device;

    public final byte[] data;

    public final int[] elapsedMillis;

    public final int timeoutMillis;

    public WriteDeviceTask(BluetoothDriver driver, BluetoothScannedDevice device, byte[] data, int[] elapsedMillis, int timeoutMillis) {
        this.driver = driver;
        this.device = device;
        this.data = data;
        this.elapsedMillis = elapsedMillis;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object call() throws InterruptedException {
        BluetoothDriver driver = this.driver;
        driver.mBluetoothWork.writeCharacteristic(this.device.getServiceUuid(),
                this.data);
        // Only sleep time is counted. For example, with timeoutMillis 120 and elapsed 0, the count
        // reaches 150 after three sleeps, the received data is cleared and WRITE_TIMEOUT is
        // returned. If the status changes first, that status is returned, such as WRITE_SUCCESS or
        // WRITE_FAILED.
        while (driver.mBluetoothWork.getCommandStatus() == BluetoothWork.WRITE_PROCESSING) {
            Thread.sleep(50L);
            int[] elapsed = this.elapsedMillis;
            elapsed[0] = elapsed[0] + 50;
            if (this.elapsedMillis[0] <= this.timeoutMillis) continue;
            driver.mBluetoothWork.releaseNotificationData();
            return BluetoothWork.WRITE_TIMEOUT;
        }
        return driver.mBluetoothWork.getCommandStatus();
    }
}

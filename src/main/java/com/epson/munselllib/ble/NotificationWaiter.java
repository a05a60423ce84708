/*
 * Blocks a worker thread until BluetoothWork reports notification data for a read type as ready,
 * polling every 50 ms. It returns the last code from isEnableReadNotificationData, or 201 after a
 * timeout, when held data is also released.
 */
package com.epson.munselllib.ble;

import java.util.concurrent.Callable;

/**
 * 通知データが読み出し可能になるまで、タイムアウトまで待機する
 */
public final class NotificationWaiter implements Callable {

    public final BluetoothDriver driver;
    /**
     * One-element array shared with the caller: each sleep adds 50 to element 0, so a reused array
     * carries elapsed time over.
     */
    public final int[] elapsedMillis;
    public final int readType;
    public final int timeoutMillis;

    public NotificationWaiter(BluetoothDriver driver, int readType, int[] elapsedMillis, int timeoutMillis) {
        this.driver = driver;
        this.readType = readType;
        this.elapsedMillis = elapsedMillis;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object call() throws InterruptedException {

        BluetoothDriver driver = this.driver;
        BluetoothWork work = driver.mBluetoothWork;
        int readType = this.readType;
        int works = work.isEnableReadNotificationData(readType);

        while (works == 200) {
            works = driver.mBluetoothWork.isEnableReadNotificationData(readType);
            if (works != 200) {
                break;
            }
            Thread.sleep(50);
            int[] works2 = elapsedMillis;

            works2[0] += 50;
            // Strict comparison: with a limit of 1000 starting at 0, 20 sleeps reach 1000 and
            // polling goes on; the 21st reaches 1050 and returns 201.
            if (works2[0] > timeoutMillis) {
                driver.mBluetoothWork.releaseNotificationData();
                works = 201;
                break;
            }
        }


        return works;
    }
}

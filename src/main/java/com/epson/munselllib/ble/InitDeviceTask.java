/*
 * Runs a device job chosen by taskId on a caller-supplied thread. Kind 0 treats target as a
 * BluetoothDriver and argument as the selected BluetoothScannedDevice. It starts
 * BluetoothWork.init, waits until the status leaves INIT_PROCESSING, and returns that final status
 * as an Integer, such as INIT_SUCCESS or INIT_FAILED.
 */
package com.epson.munselllib.ble;

import java.util.concurrent.Callable;

public final class InitDeviceTask implements Callable {

    public final int taskId;

    public final Object target;

    public final Object argument;

    public InitDeviceTask(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() throws InterruptedException {
        switch (this.taskId) {
            case 0: {
                BluetoothDriver driver = (BluetoothDriver) this.target;
                driver.mBluetoothWork.init(
                        driver.mContext,
                        driver.mNotificationCallback,
                        (BluetoothScannedDevice) this.argument);
                // 1 is INIT_PROCESSING; an interrupt during the sleep throws InterruptedException
                // out of call.
                while (driver.mBluetoothWork.getCommandStatus() == 1) {
                    Thread.sleep(50L);
                }
                return driver.mBluetoothWork.getCommandStatus();
            }
            // Kinds 1, 2 and the default served the analytics library's measurement service
            // internals; no code of the app creates them.
            default:
                return null;
        }
    }

}

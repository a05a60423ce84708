package com.epson.munselllib.ble;

import android.os.Bundle;

import com.google.android.gms.common.internal.J_2;

import java.util.concurrent.Callable;

import l2.B0_2;
import l2.G0_2;
import l2.H0_2;
import l2.Q1_2;
import l2.W1_2;
import l2.i_2;
import l2.n_2;

/**
 * One Callable whose behaviour is chosen by taskId; target and argument must match the casts of
 * that branch.
 */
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
            // Polls every 50 ms with no timeout until BluetoothWork leaves INIT_PROCESSING (1).
            // Then returns the final command status, such as INIT_SUCCESS or INIT_FAILED.
            case 0: {
                BluetoothDriver driver = (BluetoothDriver) this.target;
                driver.mBluetoothWork.init(
                        driver.mContext,
                        driver.mNotificationCallback,
                        (BluetoothScannedDevice) this.argument);
                while (driver.mBluetoothWork.getCommandStatus() == 1) {
                    Thread.sleep(50L);
                }
                return driver.mBluetoothWork.getCommandStatus();
            }
            case 1: {
                B0_2 service = (B0_2) this.target;
                service.a.j();
                n_2 store = service.a.c;
                Q1_2.L(store);
                return store.r((String) this.argument);
            }
            case 2: {
                B0_2 service = (B0_2) this.target;
                service.a.j();
                String appId = ((W1_2) this.argument).a;
                Bundle bundle = service.a.d0(appId);
                return new i_2(bundle);
            }
            // Any taskId other than 0, 1 or 2 takes this branch.
            default: {
                W1_2 parcel = (W1_2) this.argument;
                String appId = parcel.a;
                J_2.h(appId);
                Q1_2 manager = (Q1_2) this.target;
                H0_2 consent = manager.n0(appId);
                G0_2 storage = G0_2.ANALYTICS_STORAGE;
                String instanceId;
                // If either check fails, the message below is logged and null is returned.
                if (consent.k(storage) && H0_2.e(100, parcel.v).k(storage)) {
                    instanceId = manager.f0(parcel).d();
                } else {
                    manager.f().o.a("Analytics storage consent denied. Returning null app instance id");
                    instanceId = null;
                }
                return instanceId;
            }
        }
    }

}

/*
 * Drives the BLE link from connection to a ready state and routes incoming notifications, keeping
 * its shared state in the BluetoothWork object and mostly locking on it. The callbacks form a
 * chain: a successful connect starts service discovery, discovery fills mGattCharsMap from one
 * service and asks for a 512-byte MTU, the MTU result sets MTU_SIZE and enables notifications, and
 * the descriptor write sets command status 3. A failing status at any step calls failedProcess
 * instead of the next step.
 */
package com.epson.munselllib.ble;

import app.colordata.ColorStoreAdapter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * GATT操作のコールバック処理をまとめたハンドラ
 */
public final class GattEventHandler extends BluetoothGattCallback {

    /**
     * Shared with the driver; each callback except the two empty read handlers reads or updates
     * its fields.
     */
    public final BluetoothWork work;

    public GattEventHandler(BluetoothWork work) {
        this.work = work;
    }

    /**
     * ペアリング状態変化のコールバック処理
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        synchronized (work) {
            // Status 0 is GATT_SUCCESS. Only this branch stores the gatt, and onServicesDiscovered
            // later needs mBluetoothGatt for its requestMtu call.
            if (status == 0 && newState == BluetoothProfile.STATE_CONNECTED) {
                work.mStatus = newState;
                work.mBluetoothGatt = gatt;
                try {
                    // Waits half a second while still holding the work lock, so other threads
                    // synchronizing on work block meanwhile. A null gatt or an interrupt is
                    // swallowed and discovery is then not started.
                    Thread.sleep(500);
                    Objects.requireNonNull(work.mBluetoothGatt).discoverServices();
                } catch (NullPointerException | InterruptedException ignored) {
                }
            } else if (status == 0 && newState != BluetoothProfile.STATE_DISCONNECTED) {
                // On success with any state other than connected or disconnected, only
                // disconnecting and connecting are recorded; nothing else happens.
                if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    work.mStatus = newState;
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    work.mStatus = newState;
                }
            } else {
                // Reached on any non-zero status or on a disconnect: status 0 with
                // STATE_DISCONNECTED also lands here, so a normal disconnect calls failedProcess
                // too.
                work.mStatus = newState;
                work.failedProcess();
            }
        }
    }

    /**
     * サービス/キャラクタリスティック情報取得のコールバック処理
     * mGattCharsMapに特定キャラクタリスティックを保存を行う
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            try {
                synchronized (work) {
                    // Only the service with the matching UUID is searched. Each map key is a UUID
                    // string whose value is replaced by the characteristic found there; a key the
                    // service lacks keeps its old value.
                    for (BluetoothGattService service : gatt.getServices()) {
                        if (service != null && service.getUuid() != null &&
                                "49535343-fe7d-4ae5-8fa9-9fafd205e455".equalsIgnoreCase(service.getUuid().toString())) {
                            service.getUuid().toString();
                            service.getUuid().toString();
                            for (Map.Entry<String, BluetoothGattCharacteristic> entry : work.mGattCharsMap.entrySet()) {
                                final String uuidStr = entry.getKey();
                                BluetoothGattCharacteristic characteristic;
                                characteristic = service.getCharacteristic(UUID.fromString(uuidStr));
                                if (characteristic != null) {
                                    entry.setValue(characteristic);
                                }
                            }
                        }
                    }
                    // A null value left in the map, for example when the matching service was
                    // never offered, aborts setup through failedProcess.
                    if (work.mGattCharsMap.containsValue(null)) {
                        throw new Exception("mGattCharsMap : get characteristic error...");
                    }

                    if (work.mBluetoothGatt == null) {
                        throw new Exception("mBluetoothGatt : requestMtu failed... mBluetoothGatt is null...");
                    }
                    // Uses the handle stored at connect time, not the gatt argument; the result
                    // arrives in onMtuChanged.
                    work.mBluetoothGatt.requestMtu(512);
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                work.failedProcess();
            }
        } else {
            work.failedProcess();
        }
    }

    /**
     * MTU設定のコールバック処理
     */
    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            synchronized (work) {
                // The ATT header takes 3 bytes of each packet, so a granted MTU of 512 leaves an
                // MTU_SIZE of 509.
                work.MTU_SIZE = mtu - 3;

                // Notificationリクエスト
                work.initNotifySet("49535343-fe7d-4ae5-8fa9-9fafd205e455");
            }
        } else {
            work.failedProcess();
        }
    }

    /**
     * Characteristicに対する[Write]が正常に終了したことを通知
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {

            String characteristicUUID = characteristic.getUuid().toString();
            characteristic.getUuid().toString();

            switch (characteristicUUID) {
                case "49535343-8841-43f4-a8d4-ecbe34729bb3": {
                    synchronized (work) {
                        // Continues a multi-part write: while mCommandStatus is 101, each
                        // confirmed write either calls writeCharacteristic again or, once
                        // mWriteData is empty, sets the status to 104. Other statuses and
                        // characteristics are ignored.
                        if (work.mCommandStatus == 101) {
                            if (work.mWriteData.length == 0) {
                                work.mCommandStatus = 104;
                            } else {
                                work.writeCharacteristic();
                            }
                        }
                    }
                    break;
                }
            }

        } else {
            // A failed write on any characteristic ends in failedProcess.
            work.failedProcess();
        }
    }

    /**
     * Characteristicに対する[Read]が正常に終了したことを通知
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    /**
     * Characteristicに対する[Read]が正常に終了したことを通知
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
    }

    /**
     * Characteristic通知を通知
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Older platform overload; passes the characteristic's stored value so both overloads
        // share one handler.
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    /**
     * Characteristic通知を通知
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {

        String characteristicUUID = characteristic.getUuid().toString();

        switch (characteristicUUID) {
            case "49535343-1e4d-4bd9-ba61-23c647249616": {
                synchronized (work) {
                    // Notifications that arrive while no gatt is stored are dropped.
                    if (work.mBluetoothGatt != null) {
                        characteristic.getUuid().toString();
                        // Mode 0 streams: held data is released first, then each byte goes one at
                        // a time to the driver. The casts require mNotificationCallback to be a
                        // ColorStoreAdapter whose payload is a BluetoothDriver.
                        if (work.mNotifyEventMode == 0) {
                            work.releaseNotificationData();
                            for (byte b : value) {
                                ((BluetoothDriver) ((ColorStoreAdapter) work.mNotificationCallback).payload).notifyCallback(b);
                            }
                        } else {
                            // Any other mode accumulates: 5 held bytes plus a 3-byte packet give
                            // an 8-byte buffer with the older bytes first, kept in
                            // mNotificationData.
                            byte[] buf = new byte[work.mNotificationData.length + value.length];
                            System.arraycopy(work.mNotificationData, 0, buf, 0, work.mNotificationData.length);
                            System.arraycopy(value, 0, buf, work.mNotificationData.length, value.length);
                            work.mNotificationData = buf;
                            BluetoothUtility.byteToString(value);
                            BluetoothUtility.byteToString(buf);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Descriptorに対する[Write]が正常に終了したことを通知
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            String characteristicUUID = descriptor.getCharacteristic().getUuid().toString();

            switch (characteristicUUID) {
                case "49535343-1e4d-4bd9-ba61-23c647249616": {
                    descriptor.getCharacteristic().getUuid().toString();
                    // Ends the setup chain begun in onMtuChanged; this status is set without
                    // taking the work lock.
                    work.setCommandStatus(3);
                    break;
                }
            }
        } else {
            descriptor.getCharacteristic().getUuid().toString();
            // A failed write on any descriptor ends in failedProcess, while success on other
            // characteristics' descriptors is ignored.
            work.failedProcess();
        }
    }
}

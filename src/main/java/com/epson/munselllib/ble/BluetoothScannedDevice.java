/*
 * Holds one Bluetooth LE scan result: the device, its address, signal strength, name, hardware
 * type bytes and service UUID. It is Parcelable so it can travel inside Android Parcels and
 * Intents. The parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * both must change together.
 */
package com.epson.munselllib.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothScannedDevice implements Parcelable {
    public static final Creator<BluetoothScannedDevice> CREATOR = new Creator<BluetoothScannedDevice>() {
        @Override
        public BluetoothScannedDevice createFromParcel(Parcel in) {
            return new BluetoothScannedDevice(in);
        }

        @Override
        public BluetoothScannedDevice[] newArray(int size) {
            return new BluetoothScannedDevice[size];
        }
    };
    /**
     * Signal levels where less negative means stronger: -60 is above -70, which is above -75.
     */
    public static final int HIGH_SIGNAL = -60;
    public static final int INVALID_SIGNAL = 127;
    public static final int LOW_SIGNAL = -75;
    public static final int MID_SIGNAL = -70;
    private BluetoothDevice mBluetoothDevice;
    private String mDeviceName;
    private byte[] mHardwareType;
    private String mMacAddress;
    private int mRssi;
    private String mServiceUuid;

    /**
     * The address is read from the device at once, so a null device throws NullPointerException. A
     * null or empty name is stored as "Unknown", so objects built here never have a null name.
     */
    public BluetoothScannedDevice(BluetoothDevice bluetoothDevice, int rssi, String deviceName, byte[] hardwareType, String serviceUuid) {
        mBluetoothDevice = bluetoothDevice;
        mMacAddress = bluetoothDevice.getAddress();
        mRssi = rssi;
        mDeviceName = deviceName;
        String name = mDeviceName;
        if (name == null || name.isEmpty()) {
            deviceName = "Unknown";
        }
        mDeviceName = deviceName;
        mHardwareType = hardwareType;
        mServiceUuid = serviceUuid;
    }

    /**
     * The typed readParcelable overload exists only from API 33, so older releases fall back to
     * the untyped call and a cast. The name is taken as written, without the "Unknown"
     * substitution.
     */
    public BluetoothScannedDevice(Parcel in) {
        if (Build.VERSION.SDK_INT >= 33) {
            mBluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader(), BluetoothDevice.class);
        } else {
            mBluetoothDevice = (BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader());
        }
        mMacAddress = in.readString();
        mRssi = in.readInt();
        mDeviceName = in.readString();
        mServiceUuid = in.readString();
        mHardwareType = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order device, address, RSSI, name, UUID, then hardware bytes.
        // createByteArray on the read side pairs with writeByteArray and restores a null array as
        // null.
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeString(mMacAddress);
        dest.writeInt(mRssi);
        dest.writeString(mDeviceName);
        dest.writeString(mServiceUuid);
        dest.writeByteArray(mHardwareType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public byte[] getHardwareType() {
        return mHardwareType;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * The only field with a setter, so a kept scan result can take a newer signal reading.
     */
    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getServiceUuid() {
        return mServiceUuid;
    }
}

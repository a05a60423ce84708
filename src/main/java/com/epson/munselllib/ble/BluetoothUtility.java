/*
 * Static helpers for Bluetooth system access and hex formatting: they fetch the BluetoothManager
 * service, check the LE hardware feature, and turn bytes or an int into hex text.
 */
package com.epson.munselllib.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothUtility {

    public static BluetoothManager getBluetoothManager(Context context){
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static boolean isBluetoothSupported(Context context){
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Two lower-case hex digits per byte, using the byte's unsigned value; for example {0x0A,
     * (byte) 0xFF} gives "0aff".
     */
    public static String byteToString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (byte byteChar : data) {
            sb.append(String.format("%02x", byteChar));
        }
        return sb.toString();
    }

    /**
     * Uses only the low 8 bits and pads to two upper-case digits; for example 10 gives "0A" and
     * 0x1AB gives "AB".
     */
    public static String IntToHex2(int i) {
        char hex_2[] = {Character.forDigit((i >> 4) & 0x0f, 16),
                Character.forDigit(i & 0x0f, 16)};
        String hex_2_str = new String(hex_2);
        return hex_2_str.toUpperCase();
    }

}

/*
 * UUID strings for the GATT service, the notify and write characteristics, and the configuration
 * descriptor, used by the scanner and the connection code; they are compared ignoring case.
 */
package com.epson.munselllib.ble;

public class BluetoothUuid {

    public static final String MUNSELL_SERVICE_UUID = "49535343-fe7d-4ae5-8fa9-9fafd205e455";

    //NotifyCharacteristic
    public static final String MUNSELL_CHAR_UUID = "49535343-1e4d-4bd9-ba61-23c647249616";

    //Write
    public static final String MUNSELL_WRITE_CHAR_UUID = "49535343-8841-43f4-a8d4-ecbe34729bb3";

    /**
     * Standard Client Characteristic Configuration descriptor; notifySet writes to it to turn
     * notifications on.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String MUNSELL_EPSON_SERVICE_UUID = "4d756e73-656c-6cde-92b1-3b0cb21f4bf7";
}

/*
 * Single-method callback interface that is handed a DeviceController.
 */
package app.measure;

public interface DeviceListener {
    void onDeviceReady(DeviceController deviceController);
}

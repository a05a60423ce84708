/*
 * Callback that receives the DeviceInformationView whose action was triggered.
 */
package app.spectrum.ui;

import com.epson.spectrometer.view.DeviceInformationView;

public interface DeviceInfoActionListener {
    public abstract void onDeviceInfoAction(DeviceInformationView dview);
}

package callbacks;

import android.content.Intent;
import android.text.TextUtils;

import app.device.cache.DeviceController;
import app.measure.DeviceListener;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.TopActivity;

import measure.DeviceConnectionInfo;

import java.util.Timer;

/**
 * Device search result on the start screen: when the last linked spectrometer is found, the
 * search timeout is cancelled, the connection is started and the top screen opens with the
 * progress dialog shown.
 */
public final class ConnectCallback implements DeviceListener {
    public final PreparationActivity activity;
    public final DeviceConnectionInfo deviceInfo;
    public final Timer timer;
    public final DeviceController controller;

    public ConnectCallback(PreparationActivity activity, DeviceConnectionInfo deviceInfo, Timer timer,
            DeviceController controller) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.timer = timer;
        this.controller = controller;
    }

    @Override
    public void onDeviceReady(app.measure.DeviceController device) {
        // Other spectrometers found by the search are ignored; the timeout still applies.
        if (!TextUtils.equals(device.deviceModel, deviceInfo.interfaceType) || activity.isFinishing()) {
            return;
        }
        timer.cancel();
        synchronized (controller) {
            controller.stateMachine.sendEvent(1, device);
        }
        Intent intent = TopActivity.createColorMeasurementIntent(activity);
        intent.putExtra("showProgress", true);
        activity.startActivity(intent);
        activity.finish();
    }
}

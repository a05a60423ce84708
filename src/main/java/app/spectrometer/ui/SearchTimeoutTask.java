/*
 * Timer task that ends a device search for a PreparationActivity. It cancels its own timer, stops
 * the search if the listener flag is set, then opens the colour measurement screen without
 * progress and finishes the activity.
 */
package app.spectrometer.ui;

import android.content.Intent;

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.TopActivity;

import app.device.cache.DeviceController;
import app.measure.ListenerHolder;

import java.util.Timer;
import java.util.TimerTask;

public final class SearchTimeoutTask extends TimerTask {

    public final PreparationActivity activity;
    public final Timer timer;
    public final DeviceController searchController;

    public SearchTimeoutTask(PreparationActivity activity, Timer timer, DeviceController deviceController) {
        super();
        this.activity = activity;
        this.timer = timer;
        this.searchController = deviceController;
    }

    @Override
    public final void run() {
        // Cancelling first discards any further scheduled runs on this timer.
        timer.cancel();
        ListenerHolder listenerHolder = ListenerHolder.instance;
        boolean isEnabled = listenerHolder.enabled;
        if (isEnabled) {
            // The flag stays set only if stopSearchDevice returns non-zero.
            listenerHolder.enabled = MunsellLib.getInstance().stopSearchDevice() != 0;
        }
        Intent intent = TopActivity.createColorMeasurementIntent(activity);
        intent.putExtra("showProgress", false);
        activity.startActivity(intent);
        activity.finish();
    }
}

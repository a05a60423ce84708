package app.device.cache;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

/**
 * In-app channel of the device "broadcasts": DeviceController.broadcast posts each Intent here on
 * the main thread, and every DeviceLifecycleListener observes it while its owner is alive.
 */
public final class SpanSizer {
    private static SpanSizer sInstance;
    public final MutableLiveData<Intent> deviceEvents = new MutableLiveData<>();

    public static synchronized SpanSizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpanSizer();
        }
        return sInstance;
    }
}

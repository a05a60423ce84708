package app.feature.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import app.palette.PaletteInfoMessage;

/**
 * The port measurement presenter that screens observe (AppApplication.munsellHelper.presenter).
 * handler receives the port service's answer about a palette (message 1005, a PaletteInfoMessage
 * whose second field is null when no request could be made) and publishes it on updates.
 */
public final class MeasurePresenter {
    public final MutableLiveData<PaletteInfoMessage> updates = new MutableLiveData<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1005) {
                updates.setValue((PaletteInfoMessage) msg.obj);
            }
        }
    };
}

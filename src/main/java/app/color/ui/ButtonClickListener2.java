/*
 * Routes clicks from two PortModeFragment buttons by the action code fixed at construction. Code 0
 * starts an upload on the owner. Any other code checks the shared DeviceController: when it
 * reports connected and ready, the fragment's lifecycle helper is asked for a connection;
 * otherwise a disconnected-device dialog is shown.
 */
package app.color.ui;

import android.view.View;

import app.device.cache.DeviceController;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.SimpleDialog;

import com.epson.spectrometer.R;

import app.codec.ColorCodec;

// PortModeFragment の「upload」ボタン (action=0) と「reconnect」ボタン (それ以外) の
// クリック処理を担うリスナー。
public final class ButtonClickListener2 implements View.OnClickListener {
    /**
     * Only 0 is matched explicitly, so every other value takes the reconnect path.
     */
    public final int action;
    public final PortModeFragment owner;

    public ButtonClickListener2(PortModeFragment owner, int action) {
        this.action = action;
        this.owner  = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // upload ボタン
                owner.startUpload();
                break;
            }
            default: {
                // reconnect ボタン: デバイスが接続・準備完了ならすぐ接続をリクエストする。
                // 未接続の場合は案内ダイアログを表示する。
                PortModeFragment f = owner;
                DeviceController dc = DeviceController.INSTANCE;
                if (dc.isConnected() && dc.isReady()) {
                    DeviceLifecycleListener listener = f.helper;
                    // The helper can be null, and then the click does nothing even though the
                    // device is ready.
                    if (listener != null) {
                        listener.requestConnection(null);
                    }
                } else {
                    // Both strings are read from the fragment's resources, so the fragment must
                    // still be attached when the click arrives, or getString throws.
                    SimpleDialog dlg = SimpleDialog.newInstance(null, 0, "", f.getString(R.string.error_message_device_disconnected));
                    dlg.setPositiveTitle(f.getString(R.string.ok));
                    ColorCodec.show(dlg, f.getParentFragmentManager());
                }
                break;
            }
        }
    }
}

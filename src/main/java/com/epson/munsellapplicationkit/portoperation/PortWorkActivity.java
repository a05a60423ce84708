/*
 * A transparent activity that runs a PortActivity session and passes its outcome on. In onCreate
 * it reads the showUI and logout extras. When showUI is false and logout is true, or the network
 * is connected, it registers a PortWorkContext in the shared PortService.pendingRequests and
 * starts PortActivity for a result. Otherwise it may report DeviceComError through the connection
 * manager, and then it finishes. onActivityResult looks up and removes that context by request
 * code. It then broadcasts an error mapped from the result code, or returns the logout or
 * LoginState result to its caller. The other lifecycle overrides only call super.
 */
package com.epson.munsellapplicationkit.portoperation;

import app.events.PortModeManager;
import app.network.NetworkMonitor;

import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.PortWorkContext;
import app.nortera.ResponseSink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.SparseArray;

import com.epson.port.activity.PortActivity;

public class PortWorkActivity extends Activity implements ResponseSink {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PortService.getInstance2();

        // A fully transparent background keeps this activity invisible over the screen beneath it.
        final PaintDrawable d = new PaintDrawable(Color.argb(0, 0, 0, 0));
        getWindow().setBackgroundDrawable(d);

        final Intent intent = getIntent();
        // When the extras are absent, showUI defaults to true and logout to false.
        final boolean showUI = intent.getBooleanExtra("showUI", true);
        final boolean logout = intent.getBooleanExtra("logout", false);

        // && binds tighter than ||, so this reads (!showUI && logout) || connected.
        if (!showUI && logout || new NetworkMonitor(this).isConnected()) {
            // PortActivity を起動し、結果は onActivityResult で受け取る

            final Intent i = new Intent(this, com.epson.port.activity.PortActivity.class);

            // Both flags are forwarded unchanged so PortActivity sees the same request.
            i.putExtra("showUI", showUI);
            i.putExtra("logout", logout);

            // onActivityResult later reads this context's activity and retry fields to decide
            // whether to broadcast or to set a result.
            final PortWorkContext pwc = new PortWorkContext(this, showUI);

            final PortService s = PortService.getInstance2();
            // The request code is the current count of pending entries; onActivityResult looks it
            // up and removes it under the same code.
            // While a pending entry still holds that code (an earlier one came back out of
            // order), the next free code is taken instead.
            int requestCode = s.pendingRequests.size();
            // For example, if the map holds only key 1, its size is 1, so code 1 is taken and the
            // loop settles on 2.
            while (s.pendingRequests.indexOfKey(requestCode) >= 0) {
                requestCode++;
            }
            s.pendingRequests.put(requestCode, pwc);

            PortWorkActivity.this.startActivityForResult(i, requestCode);

        } else {
            // The failure is reported only when showUI is true; a silent request just finishes
            // with no broadcast.
            if (showUI) {
                final PortModeManager mm = PortService.getInstance2().connection;
                if (mm != null) {
                    final PortComError e = PortComError.DeviceComError;
                    e.toString();
                    // lastError is set before the broadcast, so listeners that read it see this
                    // error.
                    mm.lastError = e;
                    mm.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_LOGIN", e, null);
                }
            }
            PortWorkActivity.this.finish();
        }

        // With no UI, the opening transition is suppressed so the launch is not animated.
        if (!showUI) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void finish() {
        super.finish();
        // Every exit suppresses the closing animation, including the finish calls in onCreate and
        // onActivityResult.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only codes registered by onCreate are handled here; any other code goes to the default
     * handling.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        PortWorkContext pwc = null;
        final SparseArray<PortWorkContext> prs = PortService.getInstance2().pendingRequests;

        // The entry is removed once it is found, so the same code can be reused by a later launch.
        if (prs.indexOfKey(requestCode) >= 0) {
            pwc = prs.get(requestCode);
            prs.remove(requestCode);
        }

        if (pwc != null) {
            // Cancel is the fallback: in the retry branch any result code other than RESULT_OK, 1,
            // 2 or 3 is broadcast as Cancel, for example RESULT_CANCELED, which is 0.
            PortComError ec = PortComError.Cancel;

            final PortWorkActivity a = pwc.activity;

            final PortModeManager mm = PortService.getInstance2().connection;

            if (pwc.retry && mm != null) {
                // 結果コードをエラーコードに変換して通知する
                if (resultCode == Activity.RESULT_OK) {
                    ec = PortComError.NoError;
                } else if (resultCode == 1) {
                    ec = PortComError.ServiceUnregistered;
                } else if (resultCode == 2) {
                    ec = PortComError.DeviceComError;
                } else if (resultCode == 3) {
                    ec = PortComError.ServerError;
                }
                ec.toString();
                mm.lastError = ec;
                mm.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_LOGIN", ec, null);

            } else {
                // This branch runs when retry is false or there is no connection manager.
                if (data != null && data.getBooleanExtra("isLogout", false)) {
                    // ログアウト処理の場合はデータなしで結果を返して終了する
                    a.setResult(Activity.RESULT_OK);
                    a.finish();
                    return;
                } else if (data != null) {
                    // 結果を返す
                    final boolean loginState = data.getBooleanExtra("LoginState", false);
                    final Intent i = new Intent();
                    i.putExtra("LoginState", loginState);
                    a.setResult(Activity.RESULT_OK, i);
                    a.finish();
                    return;
                }
            }
            // This is reached after a broadcast, or when data is null, and it finishes the stored
            // activity without setting any result here.
            a.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void accept(final Object[] results) {
        // does nothing.
    }

}

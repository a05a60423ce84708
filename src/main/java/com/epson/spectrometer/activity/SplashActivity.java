/*
 * Shows the splash layout while a dispatch task runs on a single-thread executor. The answer is
 * expected through onInformationsReceived, which is reached by setting this activity as the
 * InformationManager listener. A null array posts message 10000 to the timeout handler. A non-null
 * array is encoded and opens NewsActivity through signupLauncher. onPause drops a pending 10000
 * message, and onDestroy unregisters the listener only if it is still this activity.
 */
package com.epson.spectrometer.activity;

import app.colordata.ColorStoreAdapter;

import news.InformationJson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.epson.spectrometer.R;

import app.spectrometer.ui.DeviceStateHandler;

import app.dispatch2.ActionDispatcher;
import app.task.DispatchRunnable;

import com.epson.munsellapplicationkit.popup.FetchResult;
import com.epson.munsellapplicationkit.popup.InformationCallback;
import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munsellapplicationkit.popup.PopupScreen;
import com.epson.munsellapplicationkit.popup.information;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends BaseActivity implements InformationCallback {
    public DeviceStateHandler mTimeoutHandler;
    public final ActivityResultLauncher<Intent> signupLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ColorStoreAdapter(this, 24));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTimeoutHandler = new DeviceStateHandler(this, getMainLooper(), 0);

        // The listener is set before the task is submitted, so a fast answer still finds this
        // activity registered.
        InformationManager.getInstance().listener = this;
        // 非同期で呼び出す
        // インフォメーション取得通信終了後にコールバックが呼び出される
        ActionDispatcher task = new ActionDispatcher(this, 23);
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DispatchRunnable(7, task, handler));
        // shutdown only refuses new tasks. The submitted task still runs, and the thread ends
        // after it.
        executor.shutdown();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the pending message keeps the timeout handling from running while this activity
        // is paused.
        if (mTimeoutHandler.hasMessages(10000)) {
            mTimeoutHandler.removeMessages(10000);
        }
    }

    @Override
    public final void onDestroy() {
        // The singleton keeps no reference to a finished splash screen.
        if (InformationManager.getInstance().listener == this) {
            InformationManager.getInstance().listener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onInformationsReceived(information[] informations, FetchResult fetchResult) {
        Objects.toString(fetchResult);
        //NullPointerチェック
        if (informations == null) {
            // A null array is handled by the 10000 message instead of opening the news screen.
            mTimeoutHandler.sendEmptyMessage(10000);
            return;
        }

        // ニュース画面へのインテント作成
        Intent intent = new Intent(this, NewsActivity.class);
        // インフォメーションより表示するデータを取得
        InformationJson informationJson = new InformationJson();
        // The items are sent encoded by InformationJson. PopupScreen.SPLASH goes under
        // NEWS_DISPLAY_FROM_AREA to mark the splash screen as the opener.
        intent.putExtra("INFORMATION", informationJson.encode(informations));
        intent.putExtra("NEWS_DISPLAY_FROM_AREA", PopupScreen.SPLASH);
        signupLauncher.launch(intent);
    }
}

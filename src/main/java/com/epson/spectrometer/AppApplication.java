/*
 * Runs process-wide startup: it records itself as the static instance, forces dark mode,
 * subscribes to process lifecycle events and builds shared singletons. A null check on
 * MultiTypeHolder runs the setup of the context holder, MunsellLib, PortService and
 * InformationManager only once, each given the application context. It then wires the device
 * controller and port mode manager and creates the PollingController and AnalyticsTracker held in
 * static fields.
 */
package com.epson.spectrometer;

import app.analytics.AnalyticsTracker;
import app.device.cache.DeviceController;
import app.device.cache.SpanSizer;
import app.events.AppViewModel;
import app.events.PortModeManager;
import app.nortera.PortService;
import app.feature.settings.PollingController;
import app.wrapper.MultiTypeHolder;

import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munselllib.MunsellLib;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.ref.WeakReference;

/**
 * Applicationを継承したシングルトンクラス
 */
public class AppApplication extends Application implements DefaultLifecycleObserver, ViewModelStoreOwner {

    /**
     * Set at the start of onCreate and never cleared.
     */
    public static AppApplication instance;
    /**
     * Never cleared here, so ViewModels kept through this owner live as long as the process.
     */
    public final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public final ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // ProcessLifecycleOwner sends ON_STOP when the whole app goes to the background; it
        // becomes event 15 for the device controller's state machine, and onStart sends 14 the
        // same way.
        DeviceController.INSTANCE.stateMachine.sendEvent(15, null);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        DeviceController.INSTANCE.stateMachine.sendEvent(14, null);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        instance = this;

        // ナイトモードを変更し、起動中の各デリゲートに反映する
        // Only a change of mode updates the running delegates, so later calls skip the update.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // This registration is what makes onStart and onStop get called.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        Context contextMain = getApplicationContext();

        // BaseActivity.onResume writes payload under the same lock and dereferences instance, so
        // it must exist by then; Application.onCreate runs before any activity.
        synchronized (MultiTypeHolder.class) {
            if (MultiTypeHolder.instance == null) {
                MultiTypeHolder.instance = new MultiTypeHolder(0);
                // Holds the application context, not an activity, so it stays valid for the whole
                // process; later steps cast it back to Context.
                MultiTypeHolder.instance.data = contextMain;
                MunsellLib.getInstance().createInstance((Context) MultiTypeHolder.instance.data);
                PortService.init((Context) MultiTypeHolder.instance.data);
                Context context = (Context) MultiTypeHolder.instance.data;
                synchronized (InformationManager.class) {
                    // The weak reference does not keep the context alive; a manager is created
                    // only if none exists, starting with no listener.
                    InformationManager.contextRef = new WeakReference<>(context);
                    if (InformationManager.instance == null) {
                        InformationManager manager = new InformationManager();
                        manager.listener = null;
                        InformationManager.instance = manager;
                    }
                }
            }
        }

        DeviceController deviceController = DeviceController.INSTANCE;
        deviceController.getClass();
        deviceController.spanSizer = SpanSizer.getInstance();

        PortModeManager portModeManager = PortModeManager.instance;
        portModeManager.host = AppViewModel.obtain();


        synchronized (initLock) {
        }

        // Both static fields are assigned in onCreate, which Android runs once per process.
        munsellHelper = new PollingController();
        deviceCallback = new AnalyticsTracker(this);
    }

    public static AnalyticsTracker deviceCallback;
    public static PollingController munsellHelper;
    public static final Object initLock = new Object();

}

package com.epson.spectrometer;

import app.analytics.AnalyticsTracker;
import app.device.cache.DeviceController;
import device.StateHolder;
import app.events.AppViewModel;
import app.events.PortModeManager;
import app.nortera.PortService;
import settings.ColorParser;
import app.wrapper.MultiTypeHolder;

import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munselllib.MunsellLib;

import f.D_2;
import f.q_2;

import s.a_2;
import s.f_2;

import android.app.Application;
import android.content.Context;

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
     * This is assigned in onCreate and is null before then.
     */
    public static AppApplication instance;
    public final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public final ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * Lifecycle events from the process observer registered in onCreate arrive here, sending event
     * 15 to the device state machine.
     */
    @Override
    public final void d(LifecycleOwner owner) {
        DeviceController.INSTANCE.stateMachine.sendEvent(15, null);
    }

    /**
     * Sends event 14 to the device state machine.
     */
    @Override
    public final void e(LifecycleOwner owner) {
        DeviceController.INSTANCE.stateMachine.sendEvent(14, null);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        instance = this;

        // ナイトモードを変更し、起動中の各デリゲートに反映する
        if (q_2.b != 2) {
            // q_2.b is set before the loop, so later calls skip the update. Delegates whose weak
            // reference has been cleared are skipped.
            q_2.b = 2;
            Object delegatesLock = q_2.i;
            synchronized (delegatesLock) {
                f_2 delegates = q_2.h;
                a_2 iterator = new a_2(delegates);
                while (iterator.hasNext()) {
                    q_2 delegate = (q_2) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((D_2) delegate).o(true, true);
                    }
                }
            }
        }
        // This registration is what makes d and e get called.
        ProcessLifecycleOwner.i.f.a(this);

        Context contextMain = getApplicationContext();

        // The instance check makes the library, the port service and InformationManager start only
        // once per process. data must be set before those calls read it back.
        synchronized (MultiTypeHolder.class) {
            if (MultiTypeHolder.instance == null) {
                MultiTypeHolder.instance = new MultiTypeHolder(0);
                MultiTypeHolder.instance.data = contextMain;
                MunsellLib.getInstance().createInstance((Context) MultiTypeHolder.instance.data);
                PortService.init((Context) MultiTypeHolder.instance.data);
                Context context = (Context) MultiTypeHolder.instance.data;
                synchronized (InformationManager.class) {
                    // contextRef is replaced every time, but the manager is created only once.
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
        deviceController.stateOwner = StateHolder.obtain();

        PortModeManager portModeManager = PortModeManager.instance;
        portModeManager.viewModel = AppViewModel.obtain();


        synchronized (initLock) {
        }

        // These statics stay null until onCreate reaches this point.
        munsellHelper = new ColorParser(0);
        deviceCallback = new AnalyticsTracker(this);
    }

    public static AnalyticsTracker deviceCallback;
    public static ColorParser munsellHelper;
    public static final Object initLock = new Object();

}

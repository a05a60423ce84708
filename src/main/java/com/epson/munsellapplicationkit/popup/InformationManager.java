/*
 * Holds shared popup-information state: the singleton instance, a weak context reference, the
 * registered listener and the last delivered information array. fetchInformations clears that
 * cache, gathers the last used device's model and firmware, and submits an InformationFetchTask on
 * a new cached thread pool.
 */
package com.epson.munsellapplicationkit.popup;

import app.colordb.ColorDatabase;
import app.database.model.Device;
import app.dispatch.TaskRunnable;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * InformationManager is a class to be used in UI components.
 * They must implement {@link InformationCallback} to receive information arrays asynchronously.
 */
public final class InformationManager {
    public static volatile InformationManager instance;
    public static information[] cachedInformations;
    public static WeakReference contextRef;
    public Object listener;

    public static synchronized InformationManager getInstance() {
        // Both statics must already be set; otherwise every call throws.
        if (InformationManager.contextRef == null || InformationManager.instance == null) {
            throw new UnsupportedOperationException("Use getInstance(Context context) instead.");
        } else {
            return InformationManager.instance;
        }
    }

    public static void fetchInformations(boolean connectedOnly) {
        // Cleared first, so readers see null until the next delivery.
        cachedInformations = null;
        Device lastDevice = ColorDatabase.getLastUsedDevice();
        // Defaults when no device has been used: model "SD-10" and empty firmware; a null firmware
        // also becomes empty.
        String model = "SD-10";
        String network_version = "";
        if (lastDevice != null) {
            model = lastDevice.productName;
            network_version = lastDevice.firmwareVersion != null ? lastDevice.firmwareVersion : "";
        }
        InformationFetchTask informationFetchTask = new InformationFetchTask(
                (Context) InformationManager.contextRef.get(),
                model, network_version, connectedOnly);
        ExecutorService executor = Executors.newCachedThreadPool();
        informationFetchTask.executor = executor;
        executor.submit(new TaskRunnable(informationFetchTask));
    }
}

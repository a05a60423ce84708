/*
 * Carries the device model, firmware version and connectedOnly flag for one information fetch.
 * deliverResult turns the raw outcome into what the registered InformationCallback receives. It
 * caches the unfiltered array in InformationManager, then, unless connectedOnly is set, narrows it
 * to a lone END_OF_APP entry or drops entries listed as never-show.
 */
package com.epson.munsellapplicationkit.popup;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class InformationFetchTask {
    /**
     * Static and shared by every instance; each construction replaces it with the newest context.
     */
    public static WeakReference contextRef;
    public final String deviceId;
    public final String firmwareVersion;
    public final boolean connectedOnly;
    public final WeakReference<InformationFetchTask> selfRef;
    public ExecutorService executor;

    public InformationFetchTask(Context context,
                                String model, String network_version,
                                boolean connectedOnly) {
        InformationFetchTask.contextRef = new WeakReference<>(context);
        this.selfRef = new WeakReference<>(this);
        this.deviceId = model;
        this.firmwareVersion = network_version;
        this.connectedOnly = connectedOnly;
    }

    /**
     * Expects results[0] to be a List<information> and results[1] a FetchResult. With no listener
     * registered, nothing happens, not even a cache update.
     */
    public final void deliverResult(Object[] results) {
        Object listener = InformationManager.getInstance().listener;
        if (listener != null) {
            //noinspection unchecked
            List<information> info_arr = (List<information>) results[0];
            FetchResult result = (FetchResult) results[1];
            // Non-null only for NoError with at least one entry; the size check is skipped for
            // other results.
            information[] info_results =
                    result == FetchResult.NoError && info_arr.size() != 0 ?
                            info_arr.toArray(new information[0]) : null;

            synchronized (InformationManager.class) {
                // The cache keeps the array as it was before any END_OF_APP or never-show
                // filtering.
                InformationManager.cachedInformations = info_results;
            }

            if (!connectedOnly) {
                InformationManager.getInstance().getClass();
                if (info_results != null) {
                    boolean endOfApp = false;
                    // The first END_OF_APP entry wins: types "1", "2", "2" deliver only the middle
                    // entry.
                    for (information info : info_results) {
                        if (info.getInfoType() == InfoType.END_OF_APP) {
                            info_results = new information[]{info};
                            endOfApp = true;
                            break;
                        }
                    }

                    // An END_OF_APP entry is delivered alone, without the never-show filter
                    if (!endOfApp) {
                        String[] shown_contents_id = ColorDatabaseHelper.getNeverShowIds();
                        if (shown_contents_id != null) {
                            List<information> list = new ArrayList<>();
                            for (information info : info_results) {
                                if (!Arrays.asList(shown_contents_id).contains(info.getContentsID())) {
                                    list.add(info);
                                }
                            }
                            // Example: never-show ids {"3"} with entries "1" and "3" deliver only
                            // "1"; if every entry is filtered out, the callback gets null.
                            info_results = list.size() > 0 ? list.toArray(new information[0]) : null;
                        }
                    }
                }
            }
            ((InformationCallback) listener).onInformationsReceived(info_results, result);
        }
    }
}

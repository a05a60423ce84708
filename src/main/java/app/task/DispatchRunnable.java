/*
 * Runs one of several background jobs, chosen by an integer kind, and casts the stored target and
 * payload to the types that kind expects. Most cases do blocking work such as a connectivity
 * check, content-provider queries, location lookups or file deletion. They then hand the result
 * back by posting a follow-up runnable to a Handler, to the fragment's UI thread, or to a
 * callback. The kind, target and payload are fixed at construction and must match one another, and
 * a mismatch shows up as a ClassCastException only when run() executes. Kinds with no case, such
 * as 6 and 10, do nothing.
 */
package app.task;

import app.database.model.ColorGroupRecords;

import app.feature.settings.ActionRunnable;
import app.feature.settings.ColorFileFilter;
import app.feature.settings.MeasurePresenter;
import app.feature.settings.PaletteSyncPresenter;

import app.database.RawQueryContract;
import app.database.FieldExtractor;
import app.database.EntryKeyPredicate;

import app.colorimetry.BaseRecord;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.LightnessChroma;

import app.palette.PaletteInfoMessage;

import app.database.model.ColorRelation;
import app.database.model.ColorInfoIdsAndPhotos;

import app.measure.ColorQueryParams;
import app.measure.DeviceInfo;

import app.dispatch2.ActionDispatcher;

import app.nortera.NorteRaHandler;
import app.nortera.PortService;


import app.color.ui.ColorTask;
import app.color.ui.PortModeFragment;
import app.color.ui.PaletteListFragment;
import app.color.ui.DeferredAction;
import app.color.ui.AsyncTaskRunner;
import app.color.ui.SpotColorsAndSamplesEditFragment;
import app.color.ui.ColorTextFormatter;
import app.color.ui.HistoryFileDeleter;
import app.color.ui.PaletteRefreshTask;
import app.color.ui.StandardGroupDetailEditFragment;
import app.color.ui.ScanResultListener;
import app.color.ui.PaletteFragment2;

import app.device.ComparisonTarget;
import app.device.ColorComparisonSingleFragment;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;

import app.callback.MunsellUtils;

import app.analytics.AnalyticsTracker;

import app.colordb.ColorDatabase;

import app.colordata.ColorStoreAdapter;

import app.spectrum.ui.BitmapCallback;

import app.spectrometer.ui.TaskCallback;


import app.wrapper.MultiTypeHolder;

import app.network.NetworkMonitor;

import app.scan.ScanData;


import app.codec.ColorCodec;

import app.core.AppContext;

import app.sync.ComparisonHistoryIds;

import app.elraren.ComparisonController;







import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import com.epson.database.MunsellContentProvider;
import com.epson.mobilephone.common.license.webapi.ConcurrentTask;
import com.epson.munselllib.ble.BluetoothScannerAsyncTask;
import com.epson.port.backend.data.BackendData;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.SplashActivity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;
import app.auth.ResultCallback;
import app.main.CallbackAdapter;
import com.journeyapps.barcodescanner.CaptureActivity;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run() and with it the types that target and payload are cast to.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on, for example a runner, presenter, dispatcher or fragment;
     * its concrete type depends on kind.
     */
    public final Object target;
    /**
     * Per-kind argument: a result list or array for kinds 0 to 2, a Handler to post back on for
     * kinds 4, 7 and 9, an ExecutorService shut down at the end of kinds 13 and 14, and scan data,
     * a bitmap or a color entry elsewhere.
     */
    public final Object payload;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // There is no default branch, so a kind without a case returns without doing anything.
        switch (kind) {
            case 0: {
                // Kinds 0, 1 and 2 forward a loaded result to three different consumers on the
                // runner's loader: a list to dataSource, a ColorInfo array to store and a list to
                // sink.
                AsyncTaskRunner runner = (AsyncTaskRunner) target;
                runner.loader.dataSource.deliver((ArrayList) payload);
                break;
            }
            case 1: {
                AsyncTaskRunner runner = (AsyncTaskRunner) target;
                runner.loader.store.deliver((ColorInfo[]) payload);
                break;
            }
            case 2: {
                AsyncTaskRunner runner = (AsyncTaskRunner) target;
                runner.loader.sink.deliver((List) payload);
                break;
            }
            case 3: {
                MeasurePresenter presenter = (MeasurePresenter) target;
                PortService.getInstance().getClass();
                // Connectivity is checked with the context that PortService holds through a weak
                // reference.
                boolean available = new NetworkMonitor((Context) PortService.contextRef.get()).isConnected();
                Handler h = presenter.handler;
                ColorInfo lab = (ColorInfo) payload;
                // When offline, the presenter's handler gets message 1005 at once, with a
                // PaletteInfoMessage that carries no response, so the caller receives a message on
                // both paths.
                if (!available) {
                    h.sendMessage(h.obtainMessage(1005, new PaletteInfoMessage(lab, null)));
                } else {
                    // When online, the color, the handler and the same code 1005 used on the
                    // offline path are packed as the arguments of request type 10.
                    Object[] init = {
                        lab, h, 1005
                    };
                    Context ctx = (Context) PortService.contextRef.get();
                    new NorteRaHandler(ctx).startRequest(10, init);
                }
                break;
            }
            case 4: {
                PaletteSyncPresenter presenter = (PaletteSyncPresenter) target;
                // Maps each upload URL to the local file to send to it; LinkedHashMap keeps the
                // palette photo first, then color photos in response order.
                LinkedHashMap map = new LinkedHashMap();
                ColorInfo lab = (ColorInfo) presenter.info.first;
                // info pairs the palette color with the server's response, and both the photo file
                // and the color file infos come from that response.
                BackendData.ColorPaletteInfoResponse response = (BackendData.ColorPaletteInfoResponse) presenter.info.second;
                BackendData.PhotoFile photoFile = response.getPhotoFile();
                String photoUrl = photoFile.getUrl();
                // Only URLs whose type is PUT are collected, both here and for each color file
                // below, and getUrlType() is called without a null check, so the response must
                // supply it.
                boolean needPut = photoFile.getUrlType().equals("PUT");
                BackendData.ColorFileInfo[] fileInfos = response.getColorFileInfo();

                // The palette photo is added only when the server gave a URL, the color has an
                // image and the URL type is PUT.
                if (photoUrl != null && lab.image != null && needPut) {
                    map.put(photoUrl, lab.image.path);
                }

                ColorEntry[] colors = lab.loadColors();

                // Color photos are matched only when both the response's file list and the
                // palette's colors are non-empty.
                if (fileInfos != null && fileInfos.length > 0 && colors != null && colors.length > 0) {
                    for (BackendData.ColorFileInfo cfi : fileInfos) {
                        if (cfi.getPhotoFile() == null) continue;
                        if (!cfi.getPhotoFile().getUrlType().equals("PUT")) continue;

                        // ColorFileFilter with mode 1 selects the colors that belong to this file
                        // info, and only the first match's picture path is mapped to its URL; if
                        // two file infos share a URL, the later put replaces the earlier path.
                        List filtered = (List) Arrays.stream(colors)
                                .filter(new ColorFileFilter(cfi, 1))
                                .collect(Collectors.toList());
                        if (filtered != null && !filtered.isEmpty()) {
                            // The path is read through picture.file without null checks, so a
                            // matching color must carry a picture file.
                            String colorPath = ((ColorEntry) filtered.get(0)).picture.file.path;
                            map.put(cfi.getPhotoFile().getUrl(), colorPath);
                        }
                    }
                }

                presenter.colorMap = map;
                presenter.colorMap.size();
                // The map is stored on the presenter before applyResult receives it together with
                // the presenter's key and state.
                presenter.applyResult(presenter.key, presenter.colorMap, presenter.state);

                // Completion is signalled by posting ActionRunnable action 0 to the Handler given
                // as payload, and this happens only after applyResult returns.
                ActionRunnable task = new ActionRunnable(presenter, 0);
                ((Handler) payload).post(task);
                break;
            }
            case 5: {
                ColorStoreAdapter adapter = (ColorStoreAdapter) target;
                // The adapter holds its callback weakly, so if the callback has been collected the
                // bitmap is dropped and no callback runs.
                BitmapCallback cb = (BitmapCallback) ((WeakReference) adapter.payload).get();
                if (cb != null) {
                    cb.onBitmapLoaded((Bitmap) payload);
                }
                break;
            }
            case 7: { // init DB, keeping the splash screen up for at least one second
                ActionDispatcher dispatcher = (ActionDispatcher) target;
                // Timing starts before the provider call so that the one-second floor includes the
                // init time: an init of 300 ms leaves a 700 ms sleep, and one of 1200 ms gives a
                // negative remainder and no sleep.
                long startTs = System.currentTimeMillis();
                ContentResolver resolver = ((SplashActivity) dispatcher.target).getApplicationContext()
                        .getContentResolver();
                UriMatcher matcher = MunsellContentProvider.URI_MATCHER;
                // ContentResolver.call with the method name init runs the database setup
                // synchronously on this thread.
                resolver.call(Uri.parse("content://com.epson.database.munsellcontentprovider/"), "init", null, null);
                long elapsed = System.currentTimeMillis() - startTs;
                long remaining = 1000L - elapsed;
                if (remaining > 0L) {
                    // An interrupt cuts the wait short and processing goes on to the posting step.
                    try { Thread.sleep(remaining); } catch (InterruptedException ignored) {}
                }
                // Action 13 on the dispatcher is posted to the payload Handler only after init and
                // the wait have both finished.
                ActionRunnable task = new ActionRunnable(dispatcher, 13);
                ((Handler) payload).post(task);
                break;
            }
            case 8: {
                ConcurrentTask task = (ConcurrentTask) target;
                // Publishes payload as the concurrent task's progress through its static helper.
                ConcurrentTask.invokePublishProgress(task, payload);
                break;
            }
            case 9: {
                Handler h = (Handler) payload;
                // Starts the scanner task and gives it the payload Handler to report on.
                BluetoothScannerAsyncTask.runTask((BluetoothScannerAsyncTask) target, h);
                break;
            }
            case 11: {
                // Handles a finished scan for the palette list: it builds a color entry, records
                // analytics, stores the entry directly or through batching, and returns to the UI
                // only if the fragment is still resumed.
                TaskCallback outer = (TaskCallback) target;
                PaletteListFragment fragment = (PaletteListFragment) outer.obj;
                Context ctx = fragment.getAppContext();
                AppContext appCtx = AppContext.getInstance();
                ColorQueryParams params = appCtx.queryParams;
                DeviceInfo deviceInfo = DeviceController.INSTANCE.getDeviceSpec();
                LightnessChroma chroma = null;
                // The location is looked up on this background thread only when enabled in
                // settings, and a null location leaves chroma null, so the entry is built without
                // coordinates.
                if (appCtx.locationEnabled) {
                    Location loc = MunsellUtils.getLocationBlocking(ctx);
                    if (loc != null) {
                        chroma = new LightnessChroma(loc.getLatitude(), loc.getLongitude());
                    }
                }
                ScanSession session = ScanSession.INSTANCE;
                ScanData scanData = (ScanData) payload;
                // createRequest builds the entry from the scan data, the query settings, the
                // device spec and the optional location before any storing or analytics.
                ColorEntry entry = ScanSession.createRequest(scanData, params, deviceInfo, chroma);

                // analytics
                AnalyticsTracker analytics = AppApplication.deviceCallback;
                // A null pendingResult counts as a prod measurement and anything else as a spec
                // measurement; each path increments a base counter plus ones suffixed _w and _m.
                if (fragment.pendingResult == null) {
                    analytics.incrementCounter("colorimetry_prod_measure");
                    analytics.incrementCounter("colorimetry_prod_measure_w");
                    analytics.incrementCounter("colorimetry_prod_measure_m");
                } else {
                    analytics.incrementCounter("colorimetry_spec_measure");
                    analytics.incrementCounter("colorimetry_spec_measure_w");
                    analytics.incrementCounter("colorimetry_spec_measure_m");
                }
                // Logs the entry's L value with the query's factor, light source and viewing
                // angle.
                analytics.logColorimetry(entry.getLabColor().l, params.factor,
                    params.conditions.lightSource, params.conditions.viewingAngle);

                // selectedMode serves as a batch size: 0 or 1 stores each entry at once, and a
                // larger value such as 3 passes the entry to addToBatch, with nothing stored on
                // any call where addToBatch returns null.
                int batchSize = appCtx.selectedMode;
                ColorEntry saved = null;
                if (batchSize <= 1) {
                    ColorStoreAdapter.storeMeasurement(entry);
                    saved = entry;
                } else {
                    ColorEntry batched = session.addToBatch(entry, params, deviceInfo, chroma, batchSize);
                    if (batched != null) {
                        ColorStoreAdapter.storeMeasurement(batched);
                        saved = batched;
                    }
                }
                // The UI follow-up runs only while the fragment is resumed; otherwise the
                // measurement stays stored but currentRequest is not updated and no action 18 is
                // posted.
                if (fragment.isResumed()) {
                    if (saved != null) {
                        // The write is synchronized on the session singleton so it does not
                        // interleave with other code that locks the same object.
                        synchronized (session) {
                            session.currentRequest = saved;
                        }
                    }
                    ActionRunnable task = new ActionRunnable(outer, 18);
                    fragment.runOnUi(task);
                }
                break;
            }
            case 12: {
                TaskCallback outer = (TaskCallback) target;
                PortModeFragment fragment = (PortModeFragment) outer.obj;
                Context ctx = fragment.getContext();
                AppContext appCtx = AppContext.getInstance();
                DeviceInfo deviceInfo = DeviceController.INSTANCE.getDeviceSpec();
                // Without a device spec nothing happens: there is no location lookup and no UI
                // task.
                if (deviceInfo != null) {
                    LightnessChroma chroma = null;
                    if (appCtx.locationEnabled) {
                        Location loc = MunsellUtils.getLocationBlocking(ctx);
                        if (loc != null) {
                            chroma = new LightnessChroma(loc.getLatitude(), loc.getLongitude());
                        }
                    }
                    // ColorTask 0 is built from the scan, the device info and the optional
                    // location, and it is handed to the UI thread only while the fragment is
                    // resumed.
                    if (fragment.isResumed()) {
                        ScanData scanData = (ScanData) payload;
                        ColorTask task = new ColorTask(outer, scanData, deviceInfo, chroma, 0);
                        fragment.runOnUi(task);
                    }
                }
                break;
            }
            case 13: { // delete the selected color groups and the records depending on them
                SpotColorsAndSamplesEditFragment fragment = (SpotColorsAndSamplesEditFragment) target;
                ScanSession session = ScanSession.INSTANCE;
                ComparisonController scanResult = session.scanResult;
                // The group open in the scan session is captured before deletion so its result can
                // be cleared if that group is among those deleted.
                BaseRecord currentGroup;
                if (scanResult != null) {
                    currentGroup = scanResult.history.info;
                } else {
                    currentGroup = null;
                }

                // The first query returns one row per group and linked color through left joins,
                // so a group with no colors still yields a row.
                String sql = "SELECT color_group._id as color_group__id, " +
                    "color_info_color_group._id as color_info_color_group__id, " +
                    "color_info._id as color_info__id FROM color_group " +
                    "   left outer join color_info_color_group " +
                    "       on color_info_color_group.color_group_id = color_group._id " +
                    "   left outer join color_info " +
                    "       on color_info._id = color_info_color_group.color_info_id " +
                    "   left outer join measurement_history " +
                    "       on measurement_history._id = color_info.measurement_history_id " +
                    "   left outer join color_info_color_sample_detail " +
                    "       on color_info_color_sample_detail.color_sample_detail_id = color_info.color_sample_detail_id " +
                    "       and color_info_color_sample_detail.m_factor = color_group.m_factor " +
                    "       and color_info_color_sample_detail.illuminant = color_group.illuminant " +
                    "       and color_info_color_sample_detail.standard_observer = color_group.standard_observer " +
                    "   left outer join created_color_info " +
                    "       on created_color_info._id = color_info.created_color_info_id " +
                    "WHERE color_group._id in(";
                // The selected ids become the IN list; an empty selection gives in(), which SQLite
                // treats as matching no rows.
                String groupIds = String.join(",",
                    (List) fragment.selectedIds.stream()
                    .map(new FieldExtractor(0))
                    .collect(Collectors.toList()));
                sql = ColorCodec.concat(sql, groupIds, ") ");
                Uri uri = RawQueryContract.CONTENT_URI;
                Cursor c = MultiTypeHolder.getContext().getContentResolver()
                    .query(uri, null, sql, null, null);

                // The three lists are filled in parallel row by row, so an id repeats once for
                // every joined row it appears in.
                ArrayList<Integer> measurementIds = new ArrayList<>();
                ArrayList<Integer> colorInfoColorGroupIds = new ArrayList<>();
                ArrayList<Integer> colorGroupIds = new ArrayList<>();
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            colorGroupIds.add(c.getInt(0));
                            colorInfoColorGroupIds.add(c.getInt(1));
                            measurementIds.add(c.getInt(2));
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                // Counts how often each color_info id occurs across the deleted groups; for
                // example, a color in two selected groups counts 2, and this count caps how many
                // of its relations are removed below.
                Map<Integer, Long> countMap = measurementIds.stream().collect(
                    Collectors.groupingBy(Function.identity(), Collectors.counting()));

                String groupIdStr = String.join(",",
                    (Iterable) colorGroupIds.stream()
                    .map(new FieldExtractor(0))
                    .collect(Collectors.toList()));
                String measurementIdStr = String.join(",",
                    (Iterable) measurementIds.stream()
                    .map(new FieldExtractor(0))
                    .collect(Collectors.toList()));

                sql = "SELECT group_comparison_history_id, " +
                    "group_comparison_history_detail._id as group_comparison_history_detail__id, " +
                    "comparison_history_id, base_color_id, sample_color_id FROM color_group " +
                    "   LEFT OUTER JOIN group_comarison_history " +
                    "   ON color_group._id = group_comarison_history.color_group_id " +
                    "   LEFT OUTER JOIN group_comparison_history_detail " +
                    "   ON group_comparison_history_detail.group_comparison_history_id = group_comarison_history._id " +
                    "   LEFT OUTER JOIN comparison_history " +
                    "   ON comparison_history._id = group_comparison_history_detail.comparison_history_id " +
                    "WHERE color_group._id in(";
                // This query uses groupIdStr, built from the first query's rows rather than from
                // the selection, so it covers only the groups that query found.
                sql += groupIdStr + ")";
                // The helper splits the rows into detail ids, comparison history ids, group
                // history ids, and base and sample color ids.
                ColorGroupRecords records = ColorDatabaseHelper.getGroupComparisonData(sql);
                // Base and sample ids are counted together, so a color that is the base in one
                // comparison and the sample in another counts 2.
                ArrayList<Integer> allTagged = new ArrayList<>();
                allTagged.addAll((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).baseColorIds);
                allTagged.addAll((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).sampleColorIds);
                Map<Integer, Long> taggedCount = allTagged.stream().collect(
                    Collectors.groupingBy(Function.identity(), Collectors.counting()));

                // Sample color ids from comparisons are appended to the measurement ids, which
                // makes their color_info rows deletion candidates too; base ids are only counted.
                String combinedMeasurementIds = ColorTextFormatter.concat(measurementIdStr, ",",
                    String.join(",",
                        (Iterable) ((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).sampleColorIds).stream()
                        .map(new FieldExtractor(0))
                        .collect(Collectors.toList())));

                // Palette photo paths are read now, before any rows are removed, and the files are
                // deleted only if the table call succeeds.
                sql = "SELECT photo_path FROM color_group " +
                    "WHERE color_group._id in (";
                sql = ColorCodec.concat(sql, groupIdStr, ") and photo_path is not NULL");
                c = MultiTypeHolder.getContext().getContentResolver()
                    .query(uri, null, sql, null, null);
                ArrayList<String> paletteImagePaths = new ArrayList<>();
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            paletteImagePaths.add(c.getString(0));
                        } while (c.moveToNext());
                    }
                    c.close();
                }

                // Keeps only the candidate colors that have no relation row of a type other than 3
                // or 4.
                sql = "SELECT color_info._id FROM color_info " +
                    "left outer join color_info_relation " +
                    "on color_info._id = color_info_relation.color_info_id and " +
                    "color_info_relation.relation_type <> 3 and color_info_relation.relation_type <> 4 " +
                    "WHERE color_info._id in (";
                sql += combinedMeasurementIds + ") and color_info_relation._id is NULL";
                ArrayList<Integer> colorInfoIdList = ColorDatabaseHelper.getIdList(sql);
                ArrayList<Integer> colorInfoColorSampleDetailIdList = new ArrayList<>();

                // Fetches the type 3 and type 4 relations of the same ids so they can be matched
                // against the usage counts below.
                sql = ColorDatabase.buildRelationQuery(combinedMeasurementIds, "3,4");
                Collection<ColorRelation> relations = ColorDatabaseHelper.getColorRelations(sql);

                // For each color, relations are removed only up to its usage count: a count of 1
                // with 3 matching relations removes 1 relation and keeps the color_info row, while
                // a count of 3 with 2 relations removes both and leaves the row in the deletion
                // list.
                for (Map.Entry<Integer, Long> entry : countMap.entrySet()) {
                    List<ColorRelation> matching = (List<ColorRelation>) relations.stream()
                        .filter(new EntryKeyPredicate(entry, 0))
                        .collect(Collectors.toList());
                    long count;
                    if (entry.getValue() < matching.size()) {
                        count = entry.getValue();
                        // getKey() is an Integer, so this calls remove(Object) and drops that id's
                        // first occurrence rather than the element at that index.
                        colorInfoIdList.remove(entry.getKey());
                    } else {
                        count = matching.size();
                    }
                    for (int i = 0; i < count; i++) {
                        colorInfoColorSampleDetailIdList.add(matching.get(i).id);
                    }
                }

                // The same capping applies to comparison usage, with EntryKeyPredicate in mode 1
                // instead of mode 0.
                for (Map.Entry<Integer, Long> entry : taggedCount.entrySet()) {
                    List<ColorRelation> matching = (List<ColorRelation>) relations.stream()
                        .filter(new EntryKeyPredicate(entry, 1))
                        .collect(Collectors.toList());
                    long count;
                    if (entry.getValue() < matching.size()) {
                        count = entry.getValue();
                        colorInfoIdList.remove(entry.getKey());
                    } else {
                        count = matching.size();
                    }
                    for (int i = 0; i < count; i++) {
                        colorInfoColorSampleDetailIdList.add(matching.get(i).id);
                    }
                }

                // The color ids still in the list drive the lookups of their measurement history
                // and photo paths, spectrum values and created color info.
                String ciList = String.join(",",
                    (Iterable) colorInfoIdList.stream()
                    .map(new FieldExtractor(0))
                    .collect(Collectors.toList()));

                sql = ColorDatabase.buildMeasurementPhotoQuery(ciList);
                ColorInfoIdsAndPhotos ciIdsAndPhotos = ColorDatabaseHelper.getColorInfoIdsAndPhotos(sql);
                ArrayList<Integer> measurementHistoryIdList = (ArrayList) ciIdsAndPhotos.measurements;
                ArrayList<String> measurementHistoryPhotoPathList = (ArrayList) ciIdsAndPhotos.photoPaths;

                sql = ColorDatabase.buildSpectrumQuery(ciList);
                ArrayList<Integer> spectrumValueIdList = ColorDatabaseHelper.getIdList(sql);

                sql = ColorDatabase.buildCreatedColorInfoQuery(ciList);
                ArrayList<Integer> createdColorInfoIdList = ColorDatabaseHelper.getIdList(sql);

                // The LinkedHashMap passes the tables in exactly this insertion order, so
                // reordering these puts changes the order in which the tables are handed over.
                LinkedHashMap tableMap = new LinkedHashMap();
                tableMap.put("group_comparison_history_detail", (ArrayList) records.detailIds);
                tableMap.put("comparison_history", (ArrayList) ((ComparisonHistoryIds) records.comparisonIds).historyIds);
                tableMap.put("group_comarison_history", (ArrayList) records.groupHistoryIds);
                tableMap.put("color_info_color_group", colorInfoColorGroupIds);
                tableMap.put("color_info_relation", colorInfoColorSampleDetailIdList);
                tableMap.put("color_info", colorInfoIdList);
                tableMap.put("spectrum_value", spectrumValueIdList);
                tableMap.put("measurement_history", measurementHistoryIdList);
                tableMap.put("created_color_info", createdColorInfoIdList);
                tableMap.put("color_group", colorGroupIds);

                // Photo files are removed and the selection is cleared only when the call returns
                // true; on false the selection is kept and nothing on disk changes.
                boolean deleted = ColorDatabase.insertAllSettings(tableMap);
                if (deleted) {
                    for (String path : measurementHistoryPhotoPathList) {
                        File f = new File(path);
                        if (f.exists()) f.delete();
                    }
                    for (String path : paletteImagePaths) {
                        File f = new File(path);
                        if (f.exists()) f.delete();
                    }
                    // If the session's open group was among the deleted ones, its scan result is
                    // dropped so the session no longer refers to it.
                    if (currentGroup != null && fragment.selectedIds.contains(currentGroup.id)) {
                        session.scanResult = null;
                    }
                    fragment.selectedIds.clear();
                }

                // Both UI actions are posted whether or not deletion succeeded, and the executor
                // given as payload is shut down last, from inside its own task.
                Handler handler = fragment.mainHandler;
                handler.post(new DeferredAction(fragment, 0));
                handler.post(new DeferredAction(fragment, 1));
                ((ExecutorService) payload).shutdownNow();
                break;
            }
            case 14: {
                StandardGroupDetailEditFragment fragment = (StandardGroupDetailEditFragment) target;
                // Each checked item goes to HistoryFileDeleter before the set is cleared; the
                // palette is then registered, and three refresh tasks are queued on the UI thread
                // in the order 0, 1, 2.
                fragment.checkedItems.forEach(new HistoryFileDeleter(fragment));
                fragment.checkedItems.clear();
                fragment.registerMeasurement(fragment.colorPalette);
                fragment.runOnUi(new PaletteRefreshTask(fragment, 0));
                fragment.runOnUi(new PaletteRefreshTask(fragment, 1));
                fragment.runOnUi(new PaletteRefreshTask(fragment, 2));
                ((ExecutorService) payload).shutdownNow();
                break;
            }
            case 15: {
                ScanResultListener listener = (ScanResultListener) target;
                PaletteFragment2 fragment = (PaletteFragment2) listener.owner2;
                ColorEntry entry = (ColorEntry) payload;
                // The palette is capped at 80 colors, and at 80 or more a dialog is shown instead
                // of saving, so the 81st scan is refused.
                if (80 <= fragment.palette.countColors()) {
                    fragment.showInputDialog(fragment.getString(2131820742), 1024, fragment.getString(2131820745));
                } else {
                    fragment.palette.saveColor(entry);
                    fragment.registerMeasurement(fragment.palette);
                    fragment.updateItemCount();
                }
                // The refresh runs whether the color was saved or refused.
                fragment.refreshTasks();
                break;
            }
            case 16: {
                ScanResultListener listener = (ScanResultListener) target;
                ColorComparisonSingleFragment fragment = (ColorComparisonSingleFragment) listener.owner2;
                ColorEntry entry = (ColorEntry) payload;
                // A non-null entry is applied and the scan input mode is reset to NONE, while a
                // null entry only refreshes the list and leaves the input mode as it was.
                if (entry != null) {
                    fragment.onColorReceived(entry);
                    fragment.setScanInputMode(ComparisonTarget.NONE);
                } else {
                    fragment.refreshList();
                }
                break;
            }
        }
    }
}

/*
 * Holds a role code in kind and an untyped target whose class depends on how the instance was
 * built, so each method works only when target has the type it casts to. exportComparisonHistory
 * is static and needs no instance: it loads the chosen comparison_history rows joined with both
 * color_info records, turns each pair into a ColorEntry under the app-wide measurement conditions,
 * and writes one CSV row per pair with its colour difference. onNotify treats target as a
 * DeviceController and reacts to numeric device notifications by closing, reporting device info or
 * starting a scan. createHarmonicColors treats target as a ColorValue2 and asks MunsellLib for
 * related Lab colours.
 */
package app.dispatch2;

import app.core.AppContext;
import app.measure.ColorMeasurementConditions;
import app.codec.ColorCodec;
import app.colorimetry.ColorEntry;
import app.colorimetry.SearchCondition;
import app.colordb.ColorDatabase;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;
import app.database.ArrayFactory;
import app.database.ExportRow;
import app.database.RawQueryContract;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.DeviceController;
import app.measure.DeviceInfo;

import app.wrapper.MultiTypeHolder;
import app.database.model.ColorInfo;
import app.database.model.ComparisonEntry;
import app.database.model.ComparisonHistory;
import app.notify.AppNotifyCallback;
import app.device.cache.DeviceStateMachine;

import android.content.Context;
import android.database.Cursor;
import android.view.GestureDetector;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.pelronex.AbPickChangeListener;
import com.epson.munselllib.EPSPMColorMeasurementSettings;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.munselllib.ble.ScanListener;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import app.auth.ColorGroupRecords;
import app.colordata.ColorStoreAdapter;
import R.ViewPredicate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import popup.ActionMenu;

/**
 * Implements three listener interfaces; the callback shown here, onNotify, reads target as a
 * DeviceController, so only instances built around one should be registered for it.
 */
public final class ActionDispatcher implements AppNotifyCallback, AbPickChangeListener, ScanListener {
    // Selects which role this instance plays; the type of target depends on it.
    public final int kind;
    /**
     * Cast without checks: onNotify needs a DeviceController, createHarmonicColors a ColorValue2,
     * and a mismatched type fails with ClassCastException at the first line of that method.
     */
    public Object target;

    /**
     * Sets kind 12 and wraps the listener in a new GestureDetector, passing a null Handler.
     */
    public ActionDispatcher(Context context, GestureDetector.OnGestureListener gestureHandler) {
        this.kind = 12;
        this.target = new GestureDetector(context, gestureHandler, null);
    }

    /**
     * General form: the caller pairs an arbitrary target with its own kind code, and nothing here
     * checks that they agree.
     */
    public ActionDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Sets kind 10 with an empty SearchCondition array, so code reading the target sees zero
     * conditions rather than null.
     */
    public ActionDispatcher() {
        this.kind = 10;
        this.target = new SearchCondition[0];
    }

    /**
     * Sets kind 18 and keeps only the progress bar as target.
     */
    public ActionDispatcher(ConstraintLayout constraintLayout, ProgressBar progressBar) {
        this.kind = 18;
        this.target = progressBar;
    }

    /**
     * Leaves target null, so it must be assigned before any method that casts it is called.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Exports comparisons in update_datetime order, oldest first; ids with no matching row produce
     * nothing, and when no rows result no CSV is written.
     */
    public static void exportComparisonHistory(String title, int[] idArray) {
        // Each id is mapped through ArrayFactory(2) and the results are joined with commas to form
        // the IN list; color_info is joined twice under the aliases bci (base) and sci (sample) so
        // one row carries both colours.
        String query = ColorCodec.concat("SELECT comparison_history._id, comparison_history.update_datetime, base_color_id, base_color_m_factor,    bci.create_method as bci_create_method,    bci.favorite as bci_favorite,    bci.measurement_history_id as bci_measurement_history_id,    bci.color_sample_detail_id as bci_color_sample_detail_id,    bci.created_color_info_id as bci_created_color_info_id,    bci.registered_datetime as bci_registered_datetime,    bci.port_cid as bci_port_cid, sample_color_id, sample_color_m_factor,    sci.create_method as sci_create_method,    sci.favorite as sci_favorite,    sci.measurement_history_id as sci_measurement_history_id,    sci.color_sample_detail_id as sci_color_sample_detail_id,    sci.created_color_info_id as sci_created_color_info_id,    sci.registered_datetime as sci_registered_datetime,    sci.port_cid as sci_port_cid FROM comparison_history    LEFT OUTER JOIN color_info bci    ON bci._id = comparison_history.base_color_id    LEFT OUTER JOIN color_info sci    ON sci._id = comparison_history.sample_color_id WHERE comparison_history._id in (",
                String.join(",", (Iterable) Arrays.stream(idArray).mapToObj(new ArrayFactory(2)).collect(Collectors.toList())),
                ")    ORDER BY         comparison_history.update_datetime ASC");
        ArrayList<ComparisonEntry> arrayList = new ArrayList<>();
        Context context = MultiTypeHolder.getContext();
        // Runs the SQL through the content resolver as the selection argument of
        // RawQueryContract.CONTENT_URI, with no projection or bind arguments.
        Cursor cursorQuery = context.getContentResolver().query(RawQueryContract.CONTENT_URI, null, query, null, null);
        // A null cursor or one with no first row skips the loop, and the else branch still closes
        // a non-null empty cursor.
        if (cursorQuery != null && cursorQuery.moveToFirst()) {
            do {
                ComparisonHistory comparisonHistory = new ComparisonHistory();
                comparisonHistory.id = cursorQuery.getInt(cursorQuery.getColumnIndex("_id"));
                comparisonHistory.updateDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("update_datetime"));
                comparisonHistory.baseColorId = cursorQuery.getInt(cursorQuery.getColumnIndex("base_color_id"));
                comparisonHistory.baseColorMFactor = cursorQuery.getInt(cursorQuery.getColumnIndex("base_color_m_factor"));
                comparisonHistory.sampleColorId = cursorQuery.getInt(cursorQuery.getColumnIndex("sample_color_id"));
                comparisonHistory.sampleColorMFactor = cursorQuery.getInt(cursorQuery.getColumnIndex("sample_color_m_factor"));
                ColorInfo colorInfo = new ColorInfo();
                // The colour ids come from the history columns, not from the joined tables, so
                // they are set even when the join finds no color_info row.
                colorInfo.id = comparisonHistory.baseColorId;
                colorInfo.createMethod = cursorQuery.getInt(cursorQuery.getColumnIndex("bci_create_method"));
                colorInfo.favorite = cursorQuery.getInt(cursorQuery.getColumnIndex("bci_favorite"));
                colorInfo.measurementHistoryId = ColorCodec.getLong(cursorQuery, "bci_measurement_history_id");
                colorInfo.colorSampleDetailId = ColorCodec.getLong(cursorQuery, "bci_color_sample_detail_id");
                colorInfo.createdColorInfoId = ColorCodec.getLong(cursorQuery, "bci_created_color_info_id");
                colorInfo.registeredDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("bci_registered_datetime"));
                colorInfo.portCid = cursorQuery.getString(cursorQuery.getColumnIndex("bci_port_cid"));
                ColorInfo colorInfo2 = new ColorInfo();
                colorInfo2.id = comparisonHistory.sampleColorId;
                colorInfo2.createMethod = cursorQuery.getInt(cursorQuery.getColumnIndex("sci_create_method"));
                colorInfo2.favorite = cursorQuery.getInt(cursorQuery.getColumnIndex("sci_favorite"));
                colorInfo2.measurementHistoryId = ColorCodec.getLong(cursorQuery, "sci_measurement_history_id");
                colorInfo2.colorSampleDetailId = ColorCodec.getLong(cursorQuery, "sci_color_sample_detail_id");
                colorInfo2.createdColorInfoId = ColorCodec.getLong(cursorQuery, "sci_created_color_info_id");
                colorInfo2.registeredDatetime = cursorQuery.getString(cursorQuery.getColumnIndex("sci_registered_datetime"));
                colorInfo2.portCid = cursorQuery.getString(cursorQuery.getColumnIndex("sci_port_cid"));
                ComparisonEntry comparisonEntry = new ComparisonEntry();
                comparisonEntry.history = comparisonHistory;
                comparisonEntry.baseColor = colorInfo;
                comparisonEntry.sampleColor = colorInfo2;
                arrayList.add(comparisonEntry);
            } while (cursorQuery.moveToNext());
            // Closed only after the loop has moved past the last row, so all entries are built
            // before the cursor is released.
            cursorQuery.close();
        } else if (cursorQuery != null) {
            cursorQuery.close();
        }
        ArrayList arrayList2 = new ArrayList();
        // Read once, so every row uses the same light source, viewing angle and difference
        // formula, whatever was in effect when the comparison was recorded.
        ColorMeasurementConditions colorSettings = AppContext.getInstance().queryParams.conditions;
        for (ComparisonEntry comparisonEntry2 : arrayList) {
            ColorInfo baseColor = comparisonEntry2.baseColor;
            // Builds each side with its own stored m_factor but the current light source and
            // viewing-angle codes.
            ColorEntry baseEntry = ColorDatabase.buildColorEntry(baseColor, baseColor.colorSampleDetailId, comparisonEntry2.history.baseColorMFactor, colorSettings.lightSource.code, colorSettings.viewingAngle.code);
            ColorInfo sampleColor = comparisonEntry2.sampleColor;
            ColorEntry sampleEntry = ColorDatabase.buildColorEntry(sampleColor, sampleColor.colorSampleDetailId, comparisonEntry2.history.sampleColorMFactor, colorSettings.lightSource.code, colorSettings.viewingAngle.code);
            ColorDatabase.parseDateTime(comparisonEntry2.history.updateDatetime);
            int historyId = comparisonEntry2.history.id;
            ColorEntry colorEntry = baseEntry;
            ColorEntry colorEntry2 = sampleEntry;
            // Base colour columns go into a new row under index 1, then sample columns are added
            // to that same returned row under index 2.
            ExportRow row = app.callback.ColorExportWriter.putColorColumns(sampleEntry, 2,
                    app.callback.ColorExportWriter.putColorColumns(baseEntry, 1, new ExportRow()));
            row.category = "Comparison";
            row.illuminant = colorSettings.lightSource.toString();
            row.environmentInfo = app.callback.ColorExportWriter.exportDate();
            row.systemInfo = app.callback.ColorExportWriter.exportTime();
            ColorConditions colorConditions = colorSettings.colorDiffFormula;
            ColorModeConverter colorModeConverter = colorSettings.lightSource;
            ObserverAngle observerAngle = colorSettings.viewingAngle;
            // Difference is the deltaE from the base Lab to the sample Lab, both taken under the
            // same converter and observer angle, using the configured formula, stored as its
            // decimal string.
            row.difference = String.valueOf(colorEntry.getLabFor(colorModeConverter, observerAngle).deltaE(colorEntry2.getLabFor(colorModeConverter, observerAngle), colorConditions));
            arrayList2.add(row);
        }
        // toArray with a sized array gives an ExportRow[] for writeCsv in the same order as the
        // query.
        if (!arrayList2.isEmpty()) {
            app.callback.ColorExportWriter.writeCsv(title, (ExportRow[]) arrayList2.toArray(new ExportRow[arrayList2.size()]));
        }
    }

    @Override
    public void onNotify(int what) {
        // Every notification is ignored while the controller has no listener, including the close
        // path below.
        DeviceController deviceController = (DeviceController) this.target;
        if (deviceController.listener == null) {
            return;
        }
        // Code 160 unregisters the library callback, closes the library only if still connected,
        // clears the shared busy flag and sends event 16 with result code 2.
        if (what == 160) {
            MunsellLib.getInstance().unregisterCallback();
            if (deviceController.connected) {
                MunsellLib.getInstance().close();
                deviceController.connected = false;
            }
            DeviceController.busy = false;
            deviceController.listener.sendEvent(16, new CommandResult(2, null));
            return;
        }
        // Code 196 pairs freshly read device info with the controller's current error code in one
        // listener update.
        if (what == 196) {
            DeviceInfo deviceInfo = DeviceController.readDeviceInfo();
            app.measure.ErrorCode deviceStatus = DeviceController.readErrorCode(deviceController);
            CommandResult commandResult = new CommandResult(deviceStatus);
            deviceController.listener.updateDeviceInfo(deviceInfo, commandResult);
            return;
        }
        if (what == 194) {
            long currentTimeMillis = System.currentTimeMillis();
            // Ignores triggers arriving within 1.5 seconds of the previous one.
            boolean debounced = currentTimeMillis > DeviceController.timestamp + 1500;
            // The timestamp is stored even for suppressed triggers, so rapid presses keep
            // extending the quiet window: with the previous stamp at 0, triggers at 10000, 11000,
            // 12000 and 13600 ms pass, fail (11000 is not above 11500), fail (12000 is not above
            // 12500) and pass (13600 is above 13500).
            DeviceController.timestamp = currentTimeMillis;
            // The busy flag is static, so a measurement in progress on any controller blocks new
            // triggers.
            if (debounced && !DeviceController.busy) {
                EPSPMColorMeasurementSettings settings = new EPSPMColorMeasurementSettings();
                // The library fills settings and returns a status; zero continues to a scan
                // request, any other value clears busy and finishes with that status.
                int colorMeasurementMode = MunsellLib.getInstance().getColorMeasurementMode(settings);
                if (colorMeasurementMode == 0) {
                    ComparisonType lineCompareScan = ComparisonType.LineCompareScan;
                    // Group scans need a group number above 1 and measurement method 3, 4 or 5;
                    // everything else falls through to a scan with no group.
                    if (settings.groupNo > 1) {
                        int method = settings.measurementMethod;
                        if (method == 3 || method == 4 || method == 5) {
                            int hardwareId = deviceController.lineNumber;
                            // A positive lineNumber is used directly as the hardware id; otherwise
                            // the library's group list is searched for the slot equal to
                            // settings.groupNo.
                            if (hardwareId <= 0) {
                                EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
                                int groupInformation = MunsellLib.getInstance().getGroupInformation(groups);
                                // A non-zero status from the group query ends measuring with that
                                // status and no scan starts.
                                if (groupInformation != 0) {
                                    deviceController.finishMeasuring(new CommandResult(groupInformation));
                                    return;
                                }
                                hardwareId = 0;
                                // First slot match wins; with no match hardwareId stays 0, which
                                // leads to a null group below.
                                for (EPSPMMeasurementGroup group : groups.groups) {
                                    if (group.slotNo == settings.groupNo) {
                                        hardwareId = group.hardwareId;
                                        break;
                                    }
                                }
                            }
                            // Only a positive hardware id is looked up, so the scan request may
                            // carry a null group.
                            app.colorimetry.ColorInfo colorGroup = hardwareId > 0 ? ColorDatabase.findGroupByHardwareId(hardwareId) : null;
                            DeviceStateMachine listener = deviceController.listener;
                            int groupMethod = settings.measurementMethod;
                            ComparisonType comparisonType = null;
                            // Takes the first ComparisonType whose method equals the device's
                            // method, so the order of values() decides between duplicates.
                            for (ComparisonType candidate : ComparisonType.values()) {
                                if (candidate.method == groupMethod) {
                                    comparisonType = candidate;
                                    break;
                                }
                            }
                            // Method 7 falls back to LineCompareScan only when no enum constant
                            // claims it; any other unmatched method passes a null type on to
                            // startScanRequest.
                            if (comparisonType == null && groupMethod == 7) {
                                comparisonType = lineCompareScan;
                            }
                            // Hands type, group and the device's start patch number to the state
                            // machine; busy is left as it is on this path.
                            listener.startScanRequest(comparisonType, colorGroup, settings.startPatchNo);
                            return;
                        }
                    }
                    // Same method-to-type mapping as the group path, but with no colour group.
                    DeviceStateMachine listener2 = deviceController.listener;
                    int singleMethod = settings.measurementMethod;
                    ComparisonType comparisonType3 = null;
                    for (ComparisonType candidate : ComparisonType.values()) {
                        if (candidate.method == singleMethod) {
                            comparisonType3 = candidate;
                            break;
                        }
                    }
                    if (comparisonType3 == null && singleMethod == 7) {
                        comparisonType3 = lineCompareScan;
                    }
                    listener2.startScanRequest(comparisonType3, null, settings.startPatchNo);
                    return;
                }
                // Clears busy before reporting, so the next debounced trigger can start a
                // measurement.
                DeviceController.busy = false;
                deviceController.finishMeasuring(new CommandResult(colorMeasurementMode));
            }
        }
    }

    public ColorValue2[] createHarmonicColors(int count) {
        // Its Lab values and its converter and observer codes are the input to the library call.
        ColorValue2 colorValue = (ColorValue2) this.target;
        ColorSpectrumPair colorSpace = colorValue.colorSpace;
        int converterCode = colorSpace.converter.code;
        int observerCode = colorSpace.observerAngle.code;
        double[] lab = {colorValue.lightness, colorValue.aStar, colorValue.bStar};
        // Nine slots hold three Lab triples, one after another.
        double[] harmonics = new double[9];
        // The return value is taken as the number of colours written to harmonics, and the array
        // is sized to it.
        int harmonicLab = MunsellLib.getInstance().createHarmonicLab(lab, harmonics, count, converterCode, observerCode);
        ColorValue2[] colorValue2Arr = new ColorValue2[harmonicLab];
        // Colour i is read from slots 3i to 3i+2; for a count of 2 that is slots 0–2 and 3–5.
        for (int index = 0; index < harmonicLab; index++) {
            int offset = index * 3;
            // Each result gets its own new ColorSpectrumPair with the source's converter and
            // observer angle, so results do not share the source's pair object.
            colorValue2Arr[index] = new ColorValue2(harmonics[offset], harmonics[offset + 1], harmonics[offset + 2], new ColorSpectrumPair(colorValue.colorSpace.converter, colorValue.colorSpace.observerAngle));
        }
        return colorValue2Arr;
    }

}

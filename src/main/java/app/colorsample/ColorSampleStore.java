/*
 * Finds the stored color samples nearest to a measured color and reads which sample books are
 * selected, using static queries on ColorDatabaseHelper under the viewing settings held by
 * AppContext. loadColorSamples runs its queries in order: first the matching detail rows, then the
 * info and sample rows for the kept ids, then all selectable names to label them. The instance
 * side implements several listener and provider interfaces. Its fixed mode picks which collection
 * createCollection builds and which value createValue returns, while resolveInstallState turns two
 * version numbers into a three-way choice.
 */
package app.colorsample;

import app.spectrum.ui.ToolBarListener;

import port.PortErrorCode;

import settings.Settings;

import app.colordb.ColorDatabase;
import colordb.ColorInfoRow;
import colordb.ColorPaletteCallback;
import colordb.ErrorCallback;

import app.colorimetry.ColorEntry;
import app.colorimetry.KeyValue;

import app.database.ScoredKey;

import app.measure.ColorProfileRef;

import app.core.AppContext;

import app.database.model.ColorSample;
import app.database.model.ColorInfo;
import app.database.model.ColorSampleDetail;
import app.database.model.SelectableName;

import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;

import history.HistoryEntry;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.view.ToolBarView;
import com.google.android.gms.internal.measurement.zzoy;
import com.google.android.gms.internal.measurement.zzpe;
import com.google.android.gms.internal.measurement.zzpq;
import com.google.android.gms.internal.measurement.zzqi;
import com.google.android.gms.internal.measurement.zzql;
import com.google.android.gms.internal.measurement.zzqr;
import com.google.android.gms.internal.measurement.zzra;
import com.google.android.gms.internal.measurement.zzrj;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import provider.SampleProvider;
import provider.ValueRegistry;

import observer.StoreObserver;

import palette.PaletteListener;

public class ColorSampleStore implements SampleSource, PortErrorCode, HistoryEntry, StoreObserver, ColorInfoRow, ToolBarListener, PaletteListener, SampleProvider {
    /**
     * Volatile makes a new assignment visible to other threads without locking; defaultInstance
     * has no such guarantee.
     */
    public static volatile ColorSampleStore instance;
    public static ColorSampleStore defaultInstance;
    /**
     * Set once at construction and read only by the switches in createCollection and createValue;
     * a value that matches no case falls to their default branches.
     */
    public final int mode;

    public ColorSampleStore(int mode) {
        this.mode = mode;
    }

    public ColorSampleStore(Settings settings) {
        // The settings argument is not read; mode 8 matches no case, so createCollection yields a
        // LinkedHashMap and createValue yields the zzra.zzc() result.
        this(8);
    }

    /**
     * Returns up to 100 samples from the named books that are closest in Lab to colorEntry, each
     * labelled with its book and sample name. Returns null when names is null or empty, or when no
     * detail row matches the current observer, M factor and illuminant.
     */
    public static ColorEntry[] loadColorSamples(ColorEntry colorEntry, String[] names) {
        // These settings are read from the shared AppContext on each call: the three ints filter
        // the detail query, mFactor also sets each result's material, and colorConditions steers
        // the distance computation.
        int mFactor = AppContext.getInstance().measureSettings.mFactor.value;
        int illuminant = AppContext.getInstance().measureSettings.viewingCondition.illuminant.value;
        int observer = AppContext.getInstance().measureSettings.viewingCondition.observer.value;
        ColorConditions colorConditions = AppContext.getInstance().measureSettings.viewingCondition.conditions;
        ColorValue2 labColor = colorEntry.getLabColor();
        if (names == null || names.length <= 0) {
            return null;
        }
        StringBuilder quotedNames = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            quotedNames.append("'");
            // single quotes are doubled so a name cannot end the SQL string literal
            quotedNames.append(String.valueOf(names[i]).replace("'", "''"));
            quotedNames.append("',");
        }
        // The substring drops the trailing comma, so names A and B'C become 'A','B''C' inside the
        // IN list.
        List<ColorSampleDetail> details = ColorDatabaseHelper.getColorSampleDetails(
                "SELECT * FROM color_info_color_sample_detail WHERE standard_observer = " + observer + " AND m_factor = " + mFactor + " AND illuminant = " + illuminant + " AND color_sample_detail_id IN(SELECT _id FROM color_sample_detail WHERE color_sample_id IN(SELECT _id FROM color_sample WHERE name IN(" + quotedNames.substring(0, quotedNames.length() - 1) + ")))",
                null, true);
        if (details.size() <= 0) {
            return null;
        }
        // ordered by distance to the given color; only the 100 nearest are kept
        TreeMap treeMap = new TreeMap();
        for (int i = 0; i < details.size(); i++) {
            ColorSampleDetail detail = details.get(i);
            // The candidate's color space comes from the row's own illuminant and observer
            // columns, not from the current settings objects.
            ColorValue2 value = new ColorValue2(detail.l, detail.aStar, detail.bStar,
                    new ColorSpectrumPair(ColorModeConverter.fromValue(detail.illuminant), ObserverAngle.fromValue(detail.observer)));
            ColorEntry candidate = new ColorEntry(value);
            // The distance is measured against the caller's Lab color under the current
            // colorConditions, and it becomes part of the ScoredKey that orders the map.
            double distance = labColor.distanceTo(candidate.getLabColor(), colorConditions);
            int detailId = detail.sampleDetailId;
            treeMap.put(new ScoredKey(detailId, distance), candidate);
            // Trimming after every insert means no more than 100 entries remain. With 150 matching
            // rows, each insert from the 101st onward drops the greatest key.
            if (treeMap.size() > 100) {
                treeMap.pollLastEntry();
            }
        }
        if (treeMap.isEmpty()) {
            return null;
        }
        // Key ids are joined by commas in map order (keys 12, 7 and 30 give 12,7,30), and this one
        // list filters both the color_info query and the color_sample query.
        StringBuilder idList = new StringBuilder();

        for (ScoredKey scoredKey : (Set<ScoredKey>) treeMap.keySet()) {
            idList.append(scoredKey.key);
            idList.append(",");
        }
        String ids = idList.substring(0, idList.length() - 1);
        List<ColorInfo> colorInfos = ColorDatabaseHelper.getColorInfos("SELECT * FROM color_info WHERE color_sample_detail_id IN(" + ids + ")", null, true);
        List<ColorSample> colorSamples = ColorDatabaseHelper.getColorSamples("_id IN(" + ids + ")", null, null);
        // Selectable names are fetched with no filter, so every book's name is available for the
        // category lookup below.
        List<SelectableName> selectableNames = ColorDatabaseHelper.getSelectableNames(null, null, null);
        // groupIds maps detail id to color_info _id, namesById maps selectable-name id to name,
        // and sampleNames and categories map sample id to the sample name and to its book name.
        HashMap groupIds = new HashMap<>();
        HashMap namesById = new HashMap<>();
        HashMap categories = new HashMap<>();
        HashMap sampleNames = new HashMap<>();
        for (int i = 0; i < selectableNames.size(); i++) {
            SelectableName selectableName = selectableNames.get(i);
            namesById.put(selectableName.id, selectableName.name);
        }
        for (int i = 0; i < colorInfos.size(); i++) {
            ColorInfo colorInfo = colorInfos.get(i);
            // If several info rows share a detail id, the last one read wins.
            groupIds.put(colorInfo.colorSampleDetailId, colorInfo.id);
        }
        for (int i = 0; i < colorSamples.size(); i++) {
            ColorSample colorSample = colorSamples.get(i);
            sampleNames.put(colorSample.id, colorSample.name);
            categories.put(colorSample.id, (String) namesById.get(colorSample.selectableNameId));
        }
        List<ColorEntry> results = new ArrayList<>();
        // Results keep the map's key order. A key id with no matching sample or info row still
        // yields an entry, with an empty category and name and a groupId of 0.
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            ScoredKey scoredKey = (ScoredKey) entry.getKey();
            ColorEntry sample = (ColorEntry) entry.getValue();
            if (scoredKey != null && sample != null) {
                int id = scoredKey.key;
                String category = (String) categories.get(id);
                String name = (String) sampleNames.get(id);
                if (category == null) {
                    category = "";
                }
                if (name == null) {
                    name = "";
                }
                sample.category = new KeyValue(category, name);
                sample.groupId = groupIds.get(Integer.valueOf(id)) != null ? ((Integer) groupIds.get(Integer.valueOf(id))).intValue() : 0;
                sample.material = ColorProfileRef.of(mFactor);
                sample.sourceKind = 4;
                results.add(sample);
            }
        }
        return results.toArray(new ColorEntry[results.size()]);
    }

    /** Only the names flagged selected = 1; null when none is flagged. */
    public static String[] getFilteredBookNames() {
        List<SelectableName> selectableNames = ColorDatabaseHelper.getSelectableNames("selected = ?", new String[]{String.valueOf(1)}, null);
        if (selectableNames.isEmpty()) {
            return null;
        }
        String[] names = new String[selectableNames.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = selectableNames.get(i).name;
        }
        return names;
    }

    /**
     * Uses the same selected = 1 query as getFilteredBookNames. When nothing is selected, it
     * returns the result of ColorDatabase.loadColorGroupNames("") instead of null.
     */
    public static String[] loadSelectedNames() {
        String[] names;
        List<SelectableName> selectableNames = ColorDatabaseHelper.getSelectableNames("selected = ?", new String[]{String.valueOf(1)}, null);
        if (selectableNames.size() > 0) {
            names = new String[selectableNames.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = selectableNames.get(i).name;
            }
        } else {
            names = null;
        }
        if (names != null && names.length != 0) {
            return names;
        }
        return ColorDatabase.loadColorGroupNames("");
    }

    public static final boolean isMainThread() {
        // True only on the thread whose Looper is the main Looper; a thread without a Looper gets
        // null from myLooper and so returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onStateChanged(int first, int second, int third, boolean flag) {
    }

    @Override
    public ErrorCallback resolveInstallState(Context ctx, String packageName, ColorPaletteCallback featureDetector) {
        ErrorCallback result = new ErrorCallback();
        result.installedVersion = featureDetector.getInstalledVersion(ctx, packageName);
        if (result.installedVersion != 0) {
            result.availableVersion = featureDetector.getAvailableVersion(ctx, packageName, false);
        } else {
            result.availableVersion = featureDetector.getAvailableVersion(ctx, packageName, true);
        }
        int installed = result.installedVersion;
        int available = result.availableVersion;
        // 0: neither is present, -1: installed one is at least as new, 1: the other one is newer
        if (installed == 0 && available == 0) {
            result.choice = 0;
        } else {
            result.choice = installed >= available ? -1 : 1;
        }
        return result;
    }

    @Override
    public void onValuesChanged(int first, int second, int third, int fourth) {
    }

    public float scale(float first, float second) {
        // Both arguments are ignored, and the factor returned is 1.0 for any input.
        return 1.0f;
    }

    @Override
    public Object createCollection() {
        // Mode 3 gives an insertion-ordered set, mode 4 gives a sorted map that supports
        // concurrent access, and any other mode gives an insertion-ordered map.
        switch (this.mode) {
            case 3:
                return new LinkedHashSet();
            case 4: {
                return new ConcurrentSkipListMap();
            }
            default:
                return new LinkedHashMap();
        }
    }

    @Override
    public void onToolAction(ToolBarView toolBarView, int action) {
        Objects.toString(toolBarView.getCurrentStyle());
    }

    @Override
    public Object createValue() {
        // most cases read ValueRegistry.entries first, which loads that class before the value is fetched
        switch (mode) {
            case 19: {
                List entries = ValueRegistry.entries;
                return zzpq.zzc();
            }
            case 20: {
                List entries = ValueRegistry.entries;
                return zzql.zzb();
            }
            case 21: {
                List entries = ValueRegistry.entries;
                // The result of zzpe.zza() is narrowed to int and boxed as an Integer, while the
                // other cases return their value as is.
                return (int) zzpe.zza();
            }
            case 22: {
                List entries = ValueRegistry.entries;
                return zzoy.zzc();
            }
            case 23: {
                List entries = ValueRegistry.entries;
                return zzrj.zzd();
            }
            case 24: {
                List entries = ValueRegistry.entries;
                return zzrj.zzf();
            }
            case 25: {
                List entries = ValueRegistry.entries;
                return zzrj.zzc();
            }
            case 26:
                // Of the numbered cases, only this one skips reading ValueRegistry.entries first.
                return zzqi.zzb();
            case 27: {
                List entries = ValueRegistry.entries;
                return zzqr.zzj();
            }
            case 28: {
                List entries = ValueRegistry.entries;
                return zzqr.zzf();
            }
            default:
                // Reached for any mode below 19 or above 28, including the 8 set by the Settings
                // constructor.
                return zzra.zzc();
        }
    }
}

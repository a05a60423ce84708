/*
 * Holds scan state for the whole process: current and queued requests, the last measurement and
 * comparison result, a pending batch of entries and a bitmap cache built on first use.
 * createRequest turns one ScanData into a ColorEntry. addToBatch collects such entries until a
 * batch is full, then returns one entry carrying their median Lab color. The static block creates
 * pendingBatch, which addToBatch needs to be non-null.
 */
package app.device.cache;

import app.callback.MunsellUtils;
import app.elraren.ComparisonController;
import app.elraren.SampleGroup;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorName;
import app.colorimetry.LightnessChroma;
import app.measure.ColorQueryParams;
import app.measure.DeviceInfo;
import colormodel.ColorValue2;
import app.scan.ScanData;

import android.util.LruCache;

import java.util.ArrayList;

public final class ScanSession {
    public static final ScanSession INSTANCE;
    public SampleGroup lastMeasurement;
    public ArrayList<ColorEntry> pendingBatch;
    public ComparisonController scanResult;
    public ColorEntry pendingRequest;
    public ColorEntry currentRequest;
    public ColorEntry queuedRequest;
    public ColorStoreAdapter measurement;
    public BitmapCache bitmapCache;

    public static ColorEntry createRequest(ScanData scanData, ColorQueryParams params, DeviceInfo deviceInfo, LightnessChroma lightnessChroma) {
        ColorName colorName = new ColorName(deviceInfo.deviceId, null, null, lightnessChroma, null);
        ColorEntry colorEntry = new ColorEntry(scanData, colorName);
        colorEntry.material = params.getMaterial();
        return colorEntry;
    }

    public final ColorEntry addToBatch(ColorEntry request, ColorQueryParams params, DeviceInfo deviceInfo, LightnessChroma lightnessChroma, int batchSize) {
        // A batch size of 0 or 1 means no combining, and the batch is left untouched.
        if (batchSize <= 1) {
            return null;
        }
        // A batch that filled on the previous call is cleared only now. With batchSize 3, calls
        // one and two return null, call three returns the median entry, and call four starts a
        // fresh batch of one.
        if (batchSize == this.pendingBatch.size()) {
            resetBatch();
        }
        this.pendingBatch.add(request);
        if (this.pendingBatch.size() < batchSize) {
            return null;
        }
        ColorValue2 lab = MunsellUtils.medianColor(this.pendingBatch);
        ColorEntry result = new ColorEntry();
        result.groupId = 0;
        result.picture = null;
        result.category = null;
        result.favorite = false;
        result.createdDate = null;
        result.spectrum = null;
        result.illuminant = null;
        result.observer = null;
        result.note = null;
        result.labColor = lab;
        result.sourceKind = 3;
        result.createMethod = batchSize;
        result.material = params.getMaterial();
        result.picture = new ColorName(deviceInfo.deviceId, null, null, lightnessChroma, null);
        return result;
    }

    public final synchronized ColorEntry getCurrentRequest() {
        return this.currentRequest;
    }

    public final synchronized LruCache getBitmapCache() {
        if (this.bitmapCache == null) {
            // Both this limit and BitmapCache.sizeOf use kilobytes, so a 256 MB heap gives 262144
            // KB and a cache of up to 32768 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            this.bitmapCache = new BitmapCache(maxMemory / 8);
        }
        return this.bitmapCache;
    }

    public final void resetBatch() {
        this.pendingBatch = new ArrayList();
    }

    static {
        ScanSession scanSession = new ScanSession();
        scanSession.pendingBatch = new ArrayList();
        INSTANCE = scanSession;
    }
}

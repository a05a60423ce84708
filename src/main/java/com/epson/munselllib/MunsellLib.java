/*
 * Java front end to the native munsell-lib library. It is a process-wide singleton whose public
 * methods mostly pass their arguments to same-named private native methods and return the native
 * int status unchanged. Before the native open, createApplicationIdForOpen supplies a 16-byte id
 * that is made once and then reused from shared preferences. Register, unregister and search
 * methods hold callback objects in fields. Incoming device findings become a DeviceListener call,
 * and device events become a DeferredAction on a new thread. Many wrappers are synchronized on the
 * instance, but calibration, measurement, history, cache and the colour-maths calls take no lock.
 */
package com.epson.munselllib;

import app.spectrum.ui.DeferredAction;

import app.measure.DeviceController;
import app.measure.DeviceListener;
import app.measure.ListenerHolder;

import callback.FWUpdateCallback;
import app.notify.AppNotifyCallback;
import callback.NvramCallback;
import callback.ScanCallback2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class MunsellLib {
    /**
     * Created lazily in getInstance and never cleared, so one object serves the whole process.
     */
    private static MunsellLib sInstance = null;
    /**
     * Public, so it can be read directly. registerCallback sets it and unregisterCallback clears
     * it, both under the instance lock.
     */
    public AppNotifyCallback mAppNotifyCallback;
    private FWUpdateCallback mFWUpdateCallback;
    private NvramCallback mNvramCallback;
    /**
     * Non-null only between startSearchDevice and stopSearchDevice. scanCallbackFindDevice uses it
     * only as a gate and never calls it.
     */
    private ScanCallback2 mScanCallback;
    /**
     * A second notify target, set and cleared without locking and independent of
     * mAppNotifyCallback.
     */
    public AppNotifyCallback mTempNotifyCallback;

    /**
     * Returns a per-install id. On the first call it fills 16 random bytes, stores them
     * Base64-encoded under the ApplicationOpenID key and returns them. Later calls decode the
     * stored string, so the same 16 bytes come back. The 0 passed to getSharedPreferences is the
     * private file mode, and the 0 passed to Base64 is its DEFAULT flag.
     */
    private byte[] createApplicationIdForOpen(Context context) {
        SharedPreferences xSharedPreferences = context.getSharedPreferences("munsellLib.Preference", 0);
        byte[] applicationId = null;
        String Id = xSharedPreferences.getString("munsellLib.ApplicationOpenID", null);
        if (Id != null) {
            // Encode and decode both use flag 0, so the round trip gives back exactly the bytes
            // written. A stored value that is not valid Base64 makes decode throw
            // IllegalArgumentException.
            applicationId = Base64.decode(Id, 0);
        } else {
            applicationId = new byte[16];
            new Random().nextBytes(applicationId);
            SharedPreferences.Editor editor = xSharedPreferences.edit();
            editor.putString("munsellLib.ApplicationOpenID", Base64.encodeToString(applicationId, 0));
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value. A second call in the same process therefore reads the same id even before
            // the write finishes.
            editor.apply();
        }
        return applicationId;
    }

    /**
     * Each native method below is resolved from munsell-lib, which the static initializer loads
     * when the class is first initialized.
     */
    private native int CancelEventNotificationProhibitionState();

    private native int Close();

    private native int ConvertBradford(int srcStandardIllumination, int dstStandardIllumination, int standardIlluminationAngle, double[] lab, double[] converted);

    private native int ConvertDevColorToLabCMYK(int deviceId, double[] devColor, double[] lab);

    private native int ConvertDevColorToLabRGB(int deviceId, double[] devColor, double[] lab);

    private native int ConvertLabToDevColorCMYK(int deviceId, double[] lab, double[] devColor);

    private native int ConvertLabToDevColorRGB(int deviceId, double[] lab, double[] devColor);

    private native int ConvertSpectrumToLab(int spectrumId, double[] spectrum, int specWaveLenS, int specWaveLenE, int specWaveLenWidth, int standardIllumination, double[] lab);

    private native int CreateHarmonicLab(double[] baseLab, double[] newLab, int type, int hue, int tone);

    private native int CreateInstance(Context context);

    private native int DeleteColorMeasurementResultOnHistory(int numberOfResults, int orderOfResults);

    private native int DeleteInstance();

    private native int ExecuteCalibration();

    private native int ExecuteColorMeasurement();

    private native int FWUpdate(String filePath);

    private native int GetColorMeasurementMode(EPSPMColorMeasurementSettings settings);

    private native int GetColorMeasurementResultFromCache(EPSPMColorMeasurementResults results);

    private native int GetColorMeasurementResultFromHistory(long resultId, EPSPMColorMeasurementResults results);

    private native int GetColorMedianValue(int patchNum, double[] labs, double[] medianLab);

    /**
     * Unlike most natives here, GetDeltaE and GetLRV return the computed value itself rather than
     * a status code. GetLCH, GetSRGB and GetLabFromHandmadeLab return nothing.
     */
    private native double GetDeltaE(double[] lab1, double[] lab2, int type);

    private native int GetGroupInformation(EPSPMMeasurementGroups groups);

    private native int GetIntValue(int property, int[] value);

    private native void GetLCH(double[] lab, double[] lch);

    private native double GetLRV(double[] lab);

    private native void GetLabFromHandmadeLab(double[] lab, double[] labHandmade, int srcStandardIllumination, int standardIlluminationAngle, int specularMode, int reflectionAngle);

    private native int GetNVRAMData(EPSPMNvramData data);

    private native void GetSRGB(double[] lab, double[] rgbTriple, int srcStandardIllumination, int standardIlluminationAngle);

    private native int GetStatus(EPSPMStatus status);

    private native int GetStringValue(int property, String[] value);

    private native int IsInGamut(int deviceId, double[] lab, int[] gamut);

    private native int NotifyColorMeasurementSuccessOrFailure(int results);

    private native int NotifyGroupColormeasurementIsCompleted();

    private native int Open(String profileFolderPath, byte[] applicationId);

    private native int RegisterCallback();

    private native int RegisterCmmInformation(int deviceId, byte[] cmmMethod, int profileSize, byte[] profileData, int deviceLinkDataSize);

    private native int SetColorMeasurementMode(int measurementMethod, int saveResult, int mFactor, int lightSource, int viewingAngle, int colorDiffFormula, double colorDiffThreshold, int groupNo, int patchNum, int startPatchNo, int patchBorder, double[] labs, int lineNo);

    private native int SetDatetimeInfo(int year, int month, int day, int hour, int minute, int second);

    private native int SetGroupInformation(int hardwareId, String groupName, int labsNum, double[] labs, int slotNo, int patchBorder, int mFactor, int lightSource, int viewingAngle, int colorDiffFormula, double colorDiffThreshold, int groupControl);

    private native int SetIntValue(int property, int value);

    private native int SetStandAloneMode();

    private native int SetStringValue(int property, String value);

    private native int StartSearchDevice();

    private native int StopSearchDevice();

    private native int UnregisterCallback();

    static {
        // Runs once, at class initialization. BluetoothDriver loads the same library, and the
        // runtime ignores a repeated load of an already loaded library within one class loader.
        System.loadLibrary("munsell-lib");
    }

    /**
     * Creates the singleton lazily under the class lock. The method is already static synchronized
     * on the same class object, so the inner block re-enters a lock it already holds.
     */
    public static synchronized MunsellLib getInstance() {
        MunsellLib munsellLib;
        synchronized (MunsellLib.class) {
            if (sInstance == null) {
                sInstance = new MunsellLib();
            }
            munsellLib = sInstance;
        }
        return munsellLib;
    }

    /**
     * createInstance, deleteInstance, open and close add no Java-side check of call order and no
     * lock. Their order is left to whatever the native status codes report.
     */
    public int createInstance(Context context) {
        return CreateInstance(context);
    }

    public int deleteInstance() {
        return DeleteInstance();
    }

    /**
     * The id is read or created before the native call, on the caller's thread and without the
     * instance lock. This means the first open in a fresh install also writes to preferences.
     */
    public int open(Context context, String profileFolderPath) {
        return Open(profileFolderPath, createApplicationIdForOpen(context));
    }

    public int close() {
        return Close();
    }

    /**
     * Decodes the buffer's remaining bytes as UTF-8 and consumes them. Decode moves the buffer's
     * position to its limit, so a second call on the same buffer returns an empty string.
     * Malformed sequences become the replacement character instead of throwing.
     */
    public String charToString(ByteBuffer aChar) {
        return StandardCharsets.UTF_8.decode(aChar).toString();
    }

    /**
     * The field is set before the native registration runs. It keeps the new callback even when
     * the returned status is a failure.
     */
    public synchronized int registerCallback(AppNotifyCallback aAppNotifyCallback) {
        this.mAppNotifyCallback = aAppNotifyCallback;
        return RegisterCallback();
    }

    /**
     * Clears the field first, so it is null even if the native unregister reports failure.
     */
    public synchronized int unregisterCallback() {
        this.mAppNotifyCallback = null;
        return UnregisterCallback();
    }

    /**
     * Unlike registerCallback, this only swaps the field. It takes no lock and makes no native
     * call.
     */
    public void registerTempNotifyCallback(AppNotifyCallback aAppNotifyCallback) {
        this.mTempNotifyCallback = aAppNotifyCallback;
    }

    public void unregisterTempNotifyCallback() {
        this.mTempNotifyCallback = null;
    }

    /**
     * Synchronized like the conversion wrappers below, so these calls on one instance run one at a
     * time. Arrays are passed straight through with no length or null checks on the Java side.
     */
    public synchronized int isInGamut(int DeviceId, double[] Lab, int[] gamut) {
        return IsInGamut(DeviceId, Lab, gamut);
    }

    public synchronized int convertDevColorToLabRGB(int DeviceId, double[] DevColor, double[] Lab) {
        return ConvertDevColorToLabRGB(DeviceId, DevColor, Lab);
    }

    public synchronized int convertDevColorToLabCMYK(int DeviceId, double[] DevColor, double[] Lab) {
        return ConvertDevColorToLabCMYK(DeviceId, DevColor, Lab);
    }

    public synchronized int convertLabToDevColorRGB(int DeviceId, double[] Lab, double[] DevColor) {
        return ConvertLabToDevColorRGB(DeviceId, Lab, DevColor);
    }

    public synchronized int convertLabToDevColorCMYK(int DeviceId, double[] Lab, double[] DevColor) {
        return ConvertLabToDevColorCMYK(DeviceId, Lab, DevColor);
    }

    public synchronized int convertSpectrumToLab(int SpectrumId, double[] Spectrum, int SpecWaveLenS, int SpecWaveLenE, int SpecWaveLenWidth, int StandardIllumination, double[] Lab) {
        return ConvertSpectrumToLab(SpectrumId, Spectrum, SpecWaveLenS, SpecWaveLenE, SpecWaveLenWidth, StandardIllumination, Lab);
    }

    public synchronized int convertBradford(int SrcStandardIllumination, int DstStandardIllumination, int StandardIlluminationAngle, double[] Lab, double[] Converted) {
        return ConvertBradford(SrcStandardIllumination, DstStandardIllumination, StandardIlluminationAngle, Lab, Converted);
    }

    public synchronized int registerCmmInformation(int DeviceId, byte[] CmmMethod, int ProfileSize, byte[] ProfileData, int DeviceLinkDataSize) {
        return RegisterCmmInformation(DeviceId, CmmMethod, ProfileSize, ProfileData, DeviceLinkDataSize);
    }

    /**
     * Stores the callback before the native search starts. The method is not synchronized, and
     * neither is stopSearchDevice.
     */
    public int startSearchDevice(ScanCallback2 aCallback) {
        this.mScanCallback = aCallback;
        return StartSearchDevice();
    }

    /**
     * Builds a DeviceController from the two reported strings and hands it to the listener held in
     * ListenerHolder. Nothing happens when no search is active (mScanCallback null) or no listener
     * is set. Each call creates a new DeviceController, so repeated findings of one device give
     * separate objects.
     */
    public void scanCallbackFindDevice(String modelName, String serialNo) {
        if (this.mScanCallback != null) {
            DeviceController dev = new DeviceController();
            dev.deviceName = modelName;
            dev.deviceModel = serialNo;
            DeviceListener l = ListenerHolder.instance.listener;
            if (l != null) {
                l.onDeviceReady(dev);
            }
        }
    }

    /**
     * The gate is cleared before the native stop, so a finding reported while StopSearchDevice is
     * still running is dropped.
     */
    public int stopSearchDevice() {
        this.mScanCallback = null;
        return StopSearchDevice();
    }

    /**
     * Runs the native update while holding the instance lock. It first waits for any synchronized
     * wrapper in progress, then blocks all of them until the update returns.
     */
    public int fwUpdate(String aFilePath, FWUpdateCallback aCallback) {
        int result;
        synchronized (this) {
            result = FWUpdate(aFilePath);
        }
        return result;
    }

    public synchronized void fwUpdateCallbackUpdateStatus(int aUpdateStatus) {
    }

    public synchronized int getStatus(EPSPMStatus aEPSPMStatus) {
        return GetStatus(aEPSPMStatus);
    }

    /**
     * Not synchronized, so it can run while a locked wrapper such as getStatus is in progress on
     * another thread.
     */
    public int executeCalibration() {
        return ExecuteCalibration();
    }

    public synchronized int getNVRAMData(EPSPMNvramData aEPSPMNvramData) {
        return GetNVRAMData(aEPSPMNvramData);
    }

    public synchronized int getColorMeasurementMode(EPSPMColorMeasurementSettings aEPSPMColorMeasurementSettings) {
        return GetColorMeasurementMode(aEPSPMColorMeasurementSettings);
    }

    public void nvramCallbackUpdateStatus(int status) {
    }

    /**
     * Unpacks the settings object into thirteen separate native arguments in a fixed order. A
     * field added to EPSPMColorMeasurementSettings is not sent unless this call and the native
     * signature both change. A null settings object throws NullPointerException before any native
     * call. The getter, by contrast, passes the whole object.
     */
    public synchronized int setColorMeasurementMode(EPSPMColorMeasurementSettings aEPSPMColorMeasurementSettings) {
        return SetColorMeasurementMode(aEPSPMColorMeasurementSettings.measurementMethod, aEPSPMColorMeasurementSettings.saveResult, aEPSPMColorMeasurementSettings.mFactor, aEPSPMColorMeasurementSettings.lightSource, aEPSPMColorMeasurementSettings.viewingAngle, aEPSPMColorMeasurementSettings.colorDiffFormula, aEPSPMColorMeasurementSettings.colorDiffThreshold, aEPSPMColorMeasurementSettings.groupNo, aEPSPMColorMeasurementSettings.patchNum, aEPSPMColorMeasurementSettings.startPatchNo, aEPSPMColorMeasurementSettings.patchBorder, aEPSPMColorMeasurementSettings.labs, aEPSPMColorMeasurementSettings.lineNo);
    }

    public int executeColorMeasurement() {
        return ExecuteColorMeasurement();
    }

    public synchronized int getColorMedianValue(int patchnum, double[] labs, double[] medianLab) {
        return GetColorMedianValue(patchnum, labs, medianLab);
    }

    public synchronized int notifyColorMeasurementSuccessOrFailure(int results) {
        return NotifyColorMeasurementSuccessOrFailure(results);
    }

    public synchronized int setStandAloneMode() {
        return SetStandAloneMode();
    }

    public synchronized int notifyGroupColorMeasurementIsCompleted() {
        return NotifyGroupColormeasurementIsCompleted();
    }

    /**
     * Flattens one group the same way, into twelve fields. The reverse direction,
     * getGroupInformation, passes a whole EPSPMMeasurementGroups container instead.
     */
    public synchronized int setGroupInformation(EPSPMMeasurementGroup aMeasurementGroup) {
        return SetGroupInformation(aMeasurementGroup.hardwareId, aMeasurementGroup.groupName, aMeasurementGroup.labsNum, aMeasurementGroup.labs, aMeasurementGroup.slotNo, aMeasurementGroup.patchBorder, aMeasurementGroup.mFactor, aMeasurementGroup.lightSource, aMeasurementGroup.viewingAngle, aMeasurementGroup.colorDiffFormula, aMeasurementGroup.colorDiffThreshold, aMeasurementGroup.groupControl);
    }

    public synchronized int getGroupInformation(EPSPMMeasurementGroups aMeasurementGroups) {
        return GetGroupInformation(aMeasurementGroups);
    }

    public synchronized int setStringValue(int property, String value) {
        return SetStringValue(property, value);
    }

    public synchronized int setIntValue(int property, int value) {
        return SetIntValue(property, value);
    }

    public synchronized int getStringValue(int property, String[] value) {
        return GetStringValue(property, value);
    }

    public synchronized int getIntValue(int property, int[] value) {
        return GetIntValue(property, value);
    }

    public synchronized int setDatetimeInfo(int year, int month, int day, int hour, int minute, int second) {
        return SetDatetimeInfo(year, month, day, hour, minute, second);
    }

    /**
     * History reads, the history delete, cache reads and the notification-state reset are not
     * synchronized, unlike the setting and group wrappers above.
     */
    public int getColorMeasurementResultFromHistory(long resultId, EPSPMColorMeasurementResults results) {
        return GetColorMeasurementResultFromHistory(resultId, results);
    }

    public int deleteColorMeasurementResultOnHistory(int numberOfResults, int orderOfResults) {
        return DeleteColorMeasurementResultOnHistory(numberOfResults, orderOfResults);
    }

    public int getColorMeasurementResultFromCache(EPSPMColorMeasurementResults results) {
        return GetColorMeasurementResultFromCache(results);
    }

    public int cancelEventNotificationProhibitionState() {
        return CancelEventNotificationProhibitionState();
    }

    /**
     * Starts a new thread for each event and returns at once, so the caller never waits for the
     * DeferredAction. Events reported close together run on separate threads with no ordering
     * between them.
     */
    public void notifyCallbackDeviceEvent(int state) {
        new Thread(new DeferredAction(this, state, 6)).start();
    }

    /**
     * The colour-maths wrappers from here down take no lock and call the native side directly.
     */
    public double getDeltaE(double[] Lab1, double[] Lab2, int Type) {
        return GetDeltaE(Lab1, Lab2, Type);
    }

    public double getLRV(double[] Lab) {
        return GetLRV(Lab);
    }

    public void getSRGB(double[] Lab, double[] RGBTriple, int SrcStandardIllumination, int StandardIlluminationAngle) {
        GetSRGB(Lab, RGBTriple, SrcStandardIllumination, StandardIlluminationAngle);
    }

    public void getLCH(double[] Lab, double[] LCH) {
        GetLCH(Lab, LCH);
    }

    public void getLabFromHandmadeLab(double[] Lab, double[] LabHandmade, int SrcStandardIllumination, int StandardIlluminationAngle, int SpecularMode, int ReflectionAngle) {
        GetLabFromHandmadeLab(Lab, LabHandmade, SrcStandardIllumination, StandardIlluminationAngle, SpecularMode, ReflectionAngle);
    }

    public int createHarmonicLab(double[] Base, double[] New, int Type, int Hue, int Tone) {
        return CreateHarmonicLab(Base, New, Type, Hue, Tone);
    }

    /**
     * Public natives with no Java wrapper and no lock, so callers invoke them directly.
     */
    public native void decryptAsset(Context context, int assetId);

    public native String getModelName();

    public native void lchToLab(float lightness, float sat, float[] abOutput);

    public native void makeAbPlaneRgb(int width, int height, int stride, float l, int standardIlluminationAngle, int[] pixels);

    public native void makeLSliderRgb(int width, int height, int stride, float a, float b, int[] pixels);
}

/*
 * Static helpers shared by the colour screens, in several groups: formatting colour values and
 * their differences as display strings, icon and label lookup, export and photo files, bitmap
 * loading, location, fragments and compatibility getters. Number formatting rounds half up through
 * BigDecimal, and the triple and quad helpers return the shared "---" placeholder arrays when a
 * colour is missing. Label lookups switch on an enum's ordinal and return an empty string for
 * ordinals they do not handle. The location helpers check location permission first and return
 * null or do nothing without it. loadRotatedBitmap shares a bitmap cache with ScanSession and
 * locks on ScanSession.INSTANCE around each access to it.
 */
package app.callback;

import colormodel.CmykColor;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;

import app.colorimetry.BaseRecord;
import app.colorimetry.ColorEntry;
import app.colorimetry.LightnessChroma;
import app.colorimetry.PaletteGroup;

import app.measure.AutoPowerOffTimeout;
import app.measure.ColorProfileRef;
import app.measure.Hue;

import app.nortera.PortComError;

import app.core.AppContext;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.WorkSource;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import app.colorconv.RenderingIntent;

import app.color.ui.BaseFragment;
import app.color.ui.ColorTextFormatter;
import app.colordb.ColorDatabase;
import app.device.cache.ScanSession;

import com.epson.munselllib.MunsellLib;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;



import app.codec.ColorCodec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import port.PortErrorCode;
import com.google.android.gms.internal.location.zzbi;

/**
 * Abstract with only static members, so it is used through the class name and never instantiated.
 */
public abstract class MunsellUtils {

    /**
     * Four entries chosen by getLevelIcon, one per luminance band from lowest (index 0) to highest
     * (index 3).
     */
    public static final int[] levelIcons = new int[]{
        2131165341,
        2131165344,
        2131165343,
        2131165342
    };
    /**
     * Used by getLevelIcon in place of levelIcons when modeNo is 2; the indexing is the same.
     */
    public static final int[] levelIconsAlt = new int[]{
        2131165337,
        2131165340,
        2131165339,
        2131165338
    };
    public static final int[] hueIcons = new int[]{
        2131165328,
        2131165329,
        2131165330,
        2131165331,
        2131165332,
        2131165333,
        2131165334,
        2131165335
    };
    /**
     * A single shared instance is returned for every missing value, so callers must not write into
     * it or every later placeholder changes.
     */
    public static final String[] emptyTriple = new String[]{"---", "---", "---"};
    /**
     * Shared four-slot placeholder returned by the CMYK helpers; the same no-mutation rule as
     * emptyTriple applies.
     */
    public static final String[] emptyQuad = new String[]{"---", "---", "---", "---"};

    /**
     * Sends the Lab values of all entries to MunsellLib and wraps the three numbers it writes
     * back, tagged with the light source and viewing angle from the current query conditions.
     * Every list element must be a ColorEntry, or the cast throws ClassCastException.
     */
    public static ColorValue2 medianColor(ArrayList list) {
        AppContext appContext = AppContext.getInstance();
        ColorSpectrumPair colorSpectrumpair = new ColorSpectrumPair(appContext.queryParams.conditions.lightSource, appContext.queryParams.conditions.viewingAngle);
        int size = list.size();
        ColorValue2[] cied50a = new ColorValue2[size];
        for (int i = 0; i < size; i++) {
            cied50a[i] = ((ColorEntry) list.get(i)).getLabColor();
        }
        // Interleaves the components per entry: for two entries the array is [x0, y0, z0, x1, y1,
        // z1], length 6.
        double[] support = new double[size * 3];
        double[] median = new double[]{0.0, 0.0, 0.0};
        for (int i = 0; i < size; i++) {
            support[i * 3] = cied50a[i].x;
            support[(i * 3) + 1] = cied50a[i].y;
            support[(i * 3) + 2] = cied50a[i].z;
        }
        MunsellLib.getInstance().getColorMedianValue(size, support, median);
        return new ColorValue2(median[0], median[1], median[2], colorSpectrumpair);
    }

    /**
     * Builds per-axis absolute differences via differenceString; either colour null gives the
     * shared emptyTriple.
     */
    public static String[] diffTriple(ColorValue a, ColorValue b, boolean isWholeNum, boolean isWholeNum2) {
        if (a == null || b == null) {
            return emptyTriple;
        }
        return new String[]{differenceString(a.x, b.x, isWholeNum, isWholeNum2),
            differenceString(a.y, b.y, isWholeNum, isWholeNum2), differenceString(a.z, b.z, isWholeNum, isWholeNum2)};
    }

    /**
     * Gives the same strings as diffTriple for the same arguments.
     */
    public static String[] diffTripleAlt(ColorValue a, ColorValue b, boolean isWholeNum, boolean isWholeNum2) {
        if (a == null || b == null) {
            return emptyTriple;
        }
        return new String[]{differenceString(a.x, b.x, isWholeNum, isWholeNum2),
            differenceString(a.y, b.y, isWholeNum, isWholeNum2), differenceString(a.z, b.z, isWholeNum, isWholeNum2)};
    }

    /**
     * Same per-axis difference as diffTriple, for ColorValue2 inputs.
     */
    public static String[] differenceTriple(ColorValue2 a, ColorValue2 b, boolean isWholeNum, boolean isWholeNum2) {
        if (a == null || b == null) {
            return emptyTriple;
        }
        return new String[]{differenceString(a.x, b.x, isWholeNum, isWholeNum2),
            differenceString(a.y, b.y, isWholeNum, isWholeNum2), differenceString(a.z, b.z, isWholeNum, isWholeNum2)};
    }

    /**
     * Formats x, y and z with one rounding rule for all three: whole numbers when isWholeNum is
     * set, else one decimal.
     */
    public static String[] formatTriple(ColorValue a, boolean isWholeNum) {
        if (a == null) {
            return emptyTriple;
        }
        return new String[]{isWholeNum ? formatWhole(a.x) : formatOneDecimal(a.x),
            isWholeNum ? formatWhole(a.y) : formatOneDecimal(a.y), isWholeNum ? formatWhole(a.z) : formatOneDecimal(a.z)};
    }

    /**
     * Gives the same strings as formatTriple for the same arguments.
     */
    public static String[] formatTripleAlt(ColorValue a, boolean isWholeNum) {
        if (a == null) {
            return emptyTriple;
        }
        return new String[]{isWholeNum ? formatWhole(a.x) : formatOneDecimal(a.x),
            isWholeNum ? formatWhole(a.y) : formatOneDecimal(a.y), isWholeNum ? formatWhole(a.z) : formatOneDecimal(a.z)};
    }

    public static String[] formatTripleValues(ColorValue2 a, boolean isWholeNum) {
        if (a == null) {
            return emptyTriple;
        }
        return new String[]{isWholeNum ? formatWhole(a.x) : formatOneDecimal(a.x),
            isWholeNum ? formatWhole(a.y) : formatOneDecimal(a.y), isWholeNum ? formatWhole(a.z) : formatOneDecimal(a.z)};
    }

    /**
     * Cyan, magenta, yellow and black differences in that order, each rounded as in
     * differenceString; either colour null gives emptyQuad.
     */
    public static String[] diffQuad(CmykColor a, CmykColor b, boolean isWholeNum, boolean isWholeNum2) {
        if (a == null || b == null) {
            return emptyQuad;
        }
        return new String[]{
            differenceString(a.cyan, b.cyan, isWholeNum, isWholeNum2),
            differenceString(a.magenta, b.magenta, isWholeNum, isWholeNum2), differenceString(a.yellow, b.yellow, isWholeNum, isWholeNum2),
            differenceString(a.black, b.black, isWholeNum, isWholeNum2)};
    }

    /**
     * Formats the four CMYK channels in the same fixed order as diffQuad.
     */
    public static String[] formatQuad(CmykColor a, boolean isWholeNum) {
        if (a == null) {
            return emptyQuad;
        }
        return new String[]{isWholeNum ? formatWhole(a.cyan) : formatOneDecimal(a.cyan),
            isWholeNum ? formatWhole(a.magenta) : formatOneDecimal(a.magenta),
            isWholeNum ? formatWhole(a.yellow) : formatOneDecimal(a.yellow), isWholeNum ? formatWhole(a.black) : formatOneDecimal(a.black)};
    }

    /**
     * Rounds each side to the precision shown for it before subtracting, so the difference matches
     * the numbers displayed. For a = 12.46 (one decimal) and b = 10.2 (whole), a becomes 12.5 and
     * b becomes 10.0, giving "2.5". A null argument throws NullPointerException on unboxing.
     */
    public static String differenceString(Double a, Double b, boolean precision, boolean precision2) {
        double varA = precision ? BigDecimal.valueOf(a).setScale(0, RoundingMode.HALF_UP).doubleValue() : BigDecimal.valueOf(a).setScale(1, RoundingMode.HALF_UP).doubleValue();
        double varB = precision2 ? BigDecimal.valueOf(b).setScale(0, RoundingMode.HALF_UP).doubleValue() : BigDecimal.valueOf(b).setScale(1, RoundingMode.HALF_UP).doubleValue();
        // Rounds the result again because subtracting doubles can leave noise, such as 0.3 - 0.1 =
        // 0.19999999999999998, which becomes "0.2".
        return formatOneDecimal(Math.abs(varA - varB));
    }

    /**
     * Half-up rounding moves ties away from zero: 2.5 gives "3" and -2.5 gives "-3".
     */
    public static String formatWhole(double x) {
        return BigDecimal.valueOf(x).setScale(0, RoundingMode.HALF_UP).toString();
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal form, so 0.05 rounds up to
     * "0.1" instead of being pulled down by binary error.
     */
    public static String formatOneDecimal(double x) {
        return BigDecimal.valueOf(x).setScale(1, RoundingMode.HALF_UP).toString();
    }

    public static String formatTwoDecimals(double x) {
        return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * Passes the label, ":" and the rounded value to ColorTextFormatter.concat; a null value
     * throws NullPointerException when unboxed.
     */
    public static String formatLabeledValue(Double value, String label, boolean isWholeNum) {
        String longtitudeText = isWholeNum ? formatWhole(value) : formatOneDecimal(value);
        String separator = ":";
        String result = ColorTextFormatter.concat(label, separator, longtitudeText);
        return result;
    }

    /**
     * Converts CMY-style saturations plus a black level, each expected in 0..1, to an opaque ARGB
     * int. Each channel is 1 - min(1, s * (1 - k) + k), rounded to two decimals, then scaled to
     * 0..255 with +0.5 rounding. For s = 0.5 and k = 0.2: 0.5 * 0.8 + 0.2 = 0.6, 1 - 0.6 = 0.4,
     * and 0.4 * 255 + 0.5 truncates to 102.
     */
    public static int toArgb(double redSaturation, double greenSaturation, double blueSaturation, double blackLevel) {
        double r = 1.0 - (Math.min(1.0, redSaturation * (1 - blackLevel) + blackLevel));
        r = Math.round(r * Math.pow(10, 2)) / Math.pow(10, 2);
        double g = 1.0 - (Math.min(1.0, greenSaturation * (1 - blackLevel) + blackLevel));
        g = Math.round(g * Math.pow(10, 2)) / Math.pow(10, 2);
        double b = 1.0 - (Math.min(1.0, blueSaturation * (1 - blackLevel) + blackLevel));
        b = Math.round(b * Math.pow(10, 2)) / Math.pow(10, 2);
        int cr = (int) (r * 255 + 0.5d);
        int cg = (int) (g * 255 + 0.5d);
        int cb = (int) (b * 255 + 0.5d);
        // Red goes in bits 16-23, green in 8-15 and blue in 0-7, with alpha forced to 0xFF.
        return ((cr << 16) | 0xFF000000 | (cg << 8) | cb);
    }

    /**
     * Picks an entry from levelIcons, or levelIconsAlt when modeNo is 2, by luminance band: 80
     * picks index 3, 60 picks index 2, 30 picks index 1 and 10 picks index 0.
     */
    public static int getLevelIcon(int modeNo, double luminanceValue) {
        int level = 0;
        int[] levels = levelIcons;
        if (modeNo == 2) {
            levels = levelIconsAlt;
        }
        if (76 <= luminanceValue) {
            level = levels[3];
        } else if (51 <= luminanceValue && luminanceValue <= 75) {
            level = levels[2];
        } else if (26 <= luminanceValue && luminanceValue <= 50) {
            level = levels[1];
        } else {
            level = levels[0];
        }
        return level;
    }

    /**
     * Deletes files depth-first, passing the same flag to subdirectories. With rootDirDeleteFlg
     * false, every file in the tree is removed but the directories themselves stay. With true,
     * children go before their parent because File.delete does not remove a non-empty directory.
     * Failed deletes are ignored.
     */
    public static void deleteDirectory(File directory, boolean rootDirDeleteFlg) {
        File[] fileList;
        if (directory == null) {
            return;
        }
        // listFiles gives null when the path is not a directory or cannot be read, and the loop is
        // then skipped.
        fileList = directory.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    fileList[i].delete();
                } else if (fileList[i].isDirectory()) {
                    deleteDirectory(fileList[i], rootDirDeleteFlg);
                }
            }
        }
        // A plain file passed as directory is deleted whatever the flag is.
        if (directory.exists() == true) {
            if (rootDirDeleteFlg) {
                directory.delete();
            } else if (directory.isFile()) {
                directory.delete();
            }
        }
    }

    /**
     * Prepares a single export file in the app's external cache, in the subdirectory
     * munsell_export. Returns null when the extension is null or empty, and then does only the
     * directory step.
     */
    public static File createExportFile(Context context, String extension) throws IOException {
        File directory = new File(context.getExternalCacheDir(), "munsell_export");
        if (!directory.exists()) {
            // mkdir creates only this last level, so the external cache directory must already
            // exist.
            directory.mkdir();
        } else {
            // Empties the directory but keeps it, so each call leaves at most the file it creates.
            MunsellUtils.deleteDirectory(directory, false);
        }
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // The base name is a fixed prefix followed by the current time as yyyyMMdd_HHmmss, passed
        // through ColorCodec.concat.
        String baseName = ColorCodec.concat("epson_spectrometer_",
                formatDate("yyyyMMdd_HHmmss", new Date())
        );
        File exportFile = new File(directory.getPath() + File.separator + baseName + extension);
        try {
            exportFile.createNewFile();
        } catch (IOException e) {
            exportFile = File.createTempFile(baseName + "_", extension, directory);
        }
        return exportFile;
    }

    /**
     * Returns a path under munsell_photo in the app's external files directory, creating only that
     * directory. The file itself is not created, and unlike the export directory the existing
     * contents are kept.
     */
    public static File createPhotoFile(Context context, String fileName) {
        File directory = new File(context.getExternalFilesDir(null), "munsell_photo");
        if (!directory.exists()) {
            directory.mkdir();
        }
        return new File(ColorTextFormatter.buildUrl(new StringBuilder().append(directory), File.separator, fileName));
    }

    /**
     * Returns the image at path rotated upright according to its EXIF orientation, or null if it
     * cannot be decoded. The decoded bitmap is cached unrotated in ScanSession's bitmap cache
     * keyed by path, and the rotation is applied again on each call.
     */
    public static Bitmap loadRotatedBitmap(final String path) throws IOException {
        Bitmap bitmap;
        // Locks on ScanSession.INSTANCE for every cache access so the cache is not read and
        // written from different threads at once.
        synchronized (ScanSession.INSTANCE) {
            bitmap = (Bitmap) ScanSession.INSTANCE.getBitmapCache().get(path);
        }
        int orientation = 0;
        ExifInterface exifInformation;
        Matrix matrix;
        if (bitmap == null) {
            InputStream urlConnection = null;
            File file = new File(path);
            try {
                urlConnection = Files.newInputStream(file.toPath());
                bitmap = BitmapFactory.decodeStream(urlConnection);
                if (bitmap == null) {
                    return null;
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.close();
                }
            }
            synchronized (ScanSession.INSTANCE) {
                // Checks again under the lock so a bitmap another thread cached during decoding is
                // kept; this call still returns its own decoded copy.
                if (ScanSession.INSTANCE.getBitmapCache().get(path) == null) {
                    ScanSession.INSTANCE.getBitmapCache().put(path, bitmap);
                }
            }
        }
        // EXIF is read from the file on every call, cache hit or not, so the file must still exist
        // at path.
        exifInformation = new ExifInterface(path);
        matrix = new Matrix();
        if (exifInformation.getAttribute(exifInformation.TAG_ORIENTATION) != null) {
            orientation = exifInformation.getAttributeInt(exifInformation.TAG_ORIENTATION, exifInformation.ORIENTATION_NORMAL);
            // Only the three pure rotations are applied; flips, transposes, normal and unknown
            // values all give 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        }
        matrix.postRotate((float) orientation);
        // With filtering on, a rotated copy is produced; with 0 degrees the platform may return
        // the same object, so the result can be the cached bitmap itself.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Keys each palette group's record by its id; a later group with a duplicate id replaces the
     * earlier one, and a null query result gives an empty map.
     */
    public static HashMap loadEntryMap() {
        HashMap<Object, BaseRecord> map = new HashMap<>();
        PaletteGroup[] entries = ColorDatabase.queryPaletteGroups("");
        if (entries != null) {
            for (PaletteGroup colorEntry : entries) {
                map.put(colorEntry.record.id, colorEntry.record);
            }
        }
        return map;
    }

    /**
     * Maps the default locale's language to the code 1..13. Only the language is checked except
     * for Chinese, so pt_BR gives 8. Chinese gives 11 for CN and 12 for TW, while other Chinese
     * regions and all unlisted languages get ColorCodec.defaultLanguageCode.
     */
    public static int getLanguageCode() {
        int result = ColorCodec.defaultLanguageCode;
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.equals(language, Locale.ENGLISH.getLanguage())) {
            result = 1;
        } else if (TextUtils.equals(language, Locale.JAPANESE.getLanguage())) {
            result = 2;
        } else if (TextUtils.equals(language, Locale.GERMAN.getLanguage())) {
            result = 3;
        } else if (TextUtils.equals(language, Locale.FRENCH.getLanguage())) {
            result = 4;
        } else if (TextUtils.equals(language, Locale.ITALIAN.getLanguage())) {
            result = 5;
        } else if (TextUtils.equals(language, "nl")) {
            result = 6;
        } else if (TextUtils.equals(language, "es")) {
            result = 7;
        } else if (TextUtils.equals(language, "pt")) {
            result = 8;
        } else if (TextUtils.equals(language, "ru")) {
            result = 9;
        } else if (TextUtils.equals(language, Locale.KOREAN.getLanguage())) {
            result = 10;
        } else if (TextUtils.equals(language, Locale.CHINESE.getLanguage())) {
            String country = Locale.getDefault().getCountry();
            if (TextUtils.equals(country, "CN")) {
                result = 11;
            } else if (TextUtils.equals(country, "TW")) {
                result = 12;
            } else {
                result = ColorCodec.defaultLanguageCode;
            }
        } else if (TextUtils.equals(language, "tr")) {
            result = 13;
        }
        return result;
    }

    /**
     * Asks for fine and coarse location in one request, and on Android 12 (API S) and later with
     * needBluetooth also for scan, advertise and connect. Results arrive through resultLauncher's
     * callback.
     */
    public static void requestLocationPermissions(boolean needBluetooth, ActivityResultLauncher<String[]> resultLauncher) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (needBluetooth && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list.add(Manifest.permission.BLUETOOTH_SCAN);
            list.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            list.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        resultLauncher.launch(list.toArray(new String[0]));
    }

    /**
     * Returns null only when neither fine nor coarse location is granted; either one is enough.
     * The task's result can itself be null when no last location is known.
     */
    public static Task requestLastLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        final FusedLocationProviderClient fused = LocationServices.getFusedLocationProviderClient(context);

        return fused.getLastLocation();
    }

    /**
     * Blocks the calling thread for up to one minute waiting for the last location. Task listeners
     * added without an executor run on the main thread, so calling this on the main thread stalls
     * until the timeout.
     */
    public static Location getLocationBlocking(Context context) {
        Task<Location> locationTask = requestLastLocation(context);
        if (locationTask == null) {
            return null;
        }

        CountDownLatch countDownLatch = new CountDownLatch(1);
        locationTask.addOnCompleteListener(task -> countDownLatch.countDown());
        try {
            // The await result is ignored, so on timeout execution continues with a task that is
            // not yet complete.
            countDownLatch.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so the caller can still see that it was interrupted.
            Thread.currentThread().interrupt();
        }
        // Covers a failed task and an unfinished one after timeout or interrupt; both give null.
        if (!locationTask.isSuccessful()) {
            return null;
        }
        return locationTask.getResult();
    }

    /**
     * Shows fragment as the only content of the container, tagged with its simple class name. The
     * back stack is cleared first and the new transaction is not added to it, so Back does not
     * return to earlier fragments. The commit is asynchronous.
     */
    public static void addFragment(FragmentManager fm, int containerViewId, BaseFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // With a null name and POP_BACK_STACK_INCLUSIVE, every back stack entry is popped before
        // this returns.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fragment, tag);
        ft.commit();
    }

    /**
     * Starts continuous updates to locationCallback on looper, or does nothing silently without
     * either location permission.
     */
    public static void requestLocationUpdates(Context context, FusedLocationProviderClient fusedLocationClient, LocationCallback locationCallback, Looper looper) {

        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return;
        }
        int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;

        // Intervals are in milliseconds
        LocationRequest locationRequest = new LocationRequest.Builder(priority, 10L).setMinUpdateIntervalMillis(10L)
            .setWaitForAccurateLocation(true).setMaxUpdateDelayMillis(10L).build();
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, looper);
    }

    /**
     * A null date gives an empty string; otherwise the pattern is applied in the default time zone
     * through Android's DateFormat.
     */
    public static String formatDate(String pattern, Date date) {
        String answer = "";
        if (date == null) {
            return answer;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        answer = DateFormat.format(pattern, cal).toString();

        return answer;
    }

    /**
     * Returns a label for ordinals 0-2 and an empty string for any other ordinal; a null argument
     * throws NullPointerException.
     */
    public static String getModeLabel(Context context, ColorProfileRef colorProfileType) {
        switch (colorProfileType.ordinal()) {
            case 0:
                return context.getString(2131820882);
            case 1:
                return context.getString(2131820883);
            case 2:
                return context.getString(2131820884);
            default:
                return "";
        }
    }

    /**
     * Label for ordinals 0-3 and empty otherwise; getDeltaENames relies on it.
     */
    public static String getFormulaLabel(Context context, ColorConditions colorformula) {
        switch (colorformula.ordinal()) {
            case 0:
                return context.getString(2131820859);
            case 1:
                return context.getString(2131820900);
            case 2:
                return context.getString(2131820901);
            case 3:
                return context.getString(2131820858);
            default:
                return "";
        }
    }

    /**
     * Builds the labels in the order CIE76, CIE94 graphics arts, CIE94 textiles, CIEDE2000, so a
     * list index corresponds to that order.
     */
    public static ArrayList<String> getDeltaENames(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getFormulaLabel(context, ColorConditions.CIE76));
        list.add(getFormulaLabel(context, ColorConditions.CIE94GraphicsArts));
        list.add(getFormulaLabel(context, ColorConditions.CIE94Textiles));
        list.add(getFormulaLabel(context, ColorConditions.CIEDE2000));
        return list;
    }

    /**
     * Thirteen labels in a fixed order; getHueName picks from the same thirteen but maps ordinals
     * in a different order, so list index and hue ordinal do not line up.
     */
    public static ArrayList getHueNames(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getString(2131820921));
        list.add(context.getString(2131820922));
        list.add(context.getString(2131820923));
        list.add(context.getString(2131820924));
        list.add(context.getString(2131820925));
        list.add(context.getString(2131820926));
        list.add(context.getString(2131820927));
        list.add(context.getString(2131820928));
        list.add(context.getString(2131820929));
        list.add(context.getString(2131820930));
        list.add(context.getString(2131820931));
        list.add(context.getString(2131820932));
        list.add(context.getString(2131820933));
        return list;
    }

    /**
     * Label for ordinals 0-3; any other ordinal gives an empty string.
     */
    public static String getObserverLabel(Context context, RenderingIntent value) {
        switch (value.ordinal()) {
            case 0:
                return context.getString(2131820886);
            case 1:
                return context.getString(2131820891);
            case 2:
                return context.getString(2131820861);
            case 3:
                return context.getString(2131820889);
            default:
                return "";
        }
    }

    /**
     * Covers ordinals 0-11; any other ordinal gives an empty string.
     */
    public static String getIlluminantName(Context context, ColorModeConverter value) {
        switch (value.ordinal()) {
            case 0:
                return context.getString(2131820866);
            case 1:
                return context.getString(2131820867);
            case 2:
                return context.getString(2131820860);
            case 3:
                return context.getString(2131820871);
            case 4:
                return context.getString(2131820875);
            case 5:
                return context.getString(2131820876);
            case 6:
                return context.getString(2131820877);
            case 7:
                return context.getString(2131820878);
            case 8:
                return context.getString(2131820879);
            case 9:
                return context.getString(2131820872);
            case 10:
                return context.getString(2131820873);
            case 11:
                return context.getString(2131820874);
            default:
                return "";
        }
    }

    /**
     * Lists the twelve illuminants in the order A, D50, D65, F1, F2, F3, F7-F12.
     */
    public static ArrayList<String> getIlluminantNames(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getIlluminantName(context, ColorModeConverter.A));
        list.add(getIlluminantName(context, ColorModeConverter.D50));
        list.add(getIlluminantName(context, ColorModeConverter.D65));
        list.add(getIlluminantName(context, ColorModeConverter.F1));
        list.add(getIlluminantName(context, ColorModeConverter.F2));
        list.add(getIlluminantName(context, ColorModeConverter.F3));
        list.add(getIlluminantName(context, ColorModeConverter.F7));
        list.add(getIlluminantName(context, ColorModeConverter.F8));
        list.add(getIlluminantName(context, ColorModeConverter.F9));
        list.add(getIlluminantName(context, ColorModeConverter.F10));
        list.add(getIlluminantName(context, ColorModeConverter.F11));
        list.add(getIlluminantName(context, ColorModeConverter.F12));
        return list;
    }

    /**
     * True only when the record exists and its category is set.
     */
    public static boolean hasValues(ColorEntry record) {
        if (record == null || record.category == null) {
            return false;
        }
        return true;
    }

    /**
     * Both lightness and chroma must be non-zero; -0.0 also counts as zero.
     */
    public static boolean isValid(LightnessChroma value) {
        return value != null && value.lightness != 0.0 && value.chroma != 0.0;
    }

    public static String getHueName(Context context, Hue hueNameNumber) {
        switch (hueNameNumber.ordinal()) {
            case 0:
                return context.getString(2131820922);
            case 1:
                return context.getString(2131820926);
            case 2:
                return context.getString(2131820924);
            case 3:
                return context.getString(2131820923);
            case 4:
                return context.getString(2131820925);
            case 5:
                return context.getString(2131820931);
            case 6:
                return context.getString(2131820921);
            case 7:
                return context.getString(2131820928);
            case 8:
                return context.getString(2131820929);
            case 9:
                return context.getString(2131820927);
            case 10:
                return context.getString(2131820930);
            case 11:
                return context.getString(2131820932);
            case 12:
                return context.getString(2131820933);
            default:
                return "";

        }
    }

    /**
     * Ordinal 1 and ordinals above 7 fall through and give an empty string.
     */
    public static String getPropertyLabel(Context context, PortComError property) {
        String label = "";
        switch (property.ordinal()) {
            case 0:
                label = context.getString(2131820831);
                break;
            case 2:
                label = context.getString(2131820816);
                break;
            case 3:
                label = context.getString(2131820805);
                break;
            case 4:
                label = context.getString(2131820817);
                break;
            case 5:
                label = context.getString(2131820808);
                break;
            case 6:
                label = context.getString(2131820819);
                break;
            case 7:
                label = context.getString(2131820809);
                break;
        }
        return label;
    }

    /**
     * Ordinals 0-3 have labels; others give an empty string.
     */
    public static String getKindLabel(Context context, AutoPowerOffTimeout measureKind) {
        switch (measureKind.ordinal()) {
            case 0:
                return context.getString(2131820914);
            case 1:
                return context.getString(2131820938);
            case 2:
                return context.getString(2131820935);
            case 3:
                return context.getString(2131820936);
            default:
                return "";
        }
    }

    /**
     * Only ordinals 0 and 1 are handled.
     */
    public static String getTypeLabel(Context context, ObserverAngle observerAngleValue) {
        switch (observerAngleValue.ordinal()) {
            case 0:
                return context.getString(2131821279);
            case 1:
                return context.getString(2131821278);
            default:
                return "";
        }
    }

    /**
     * Uses the typed getter on Android 13 (TIRAMISU) and later, and the untyped getter with a cast
     * before that.
     */
    public static Serializable getSerializableCompat(Bundle bundle, String key, Class aClass) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? bundle.getSerializable(key, aClass)
            : (Serializable) bundle.getSerializable(key);
    }

    /** Same as getSerializableCompat. */
    public static Serializable getSerializable(Bundle bundle, String key, Class aClass) {
        return getSerializableCompat(bundle, key, aClass);
    }

    /**
     * Below Android 13 the cast is unchecked, so a value of the wrong type surfaces as
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializableExtraCompat(Intent intent, String key, Class<T> aClass) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? intent.getSerializableExtra(key, aClass)
            : (T) intent.getSerializableExtra(key);
    }

    public static int toRgbColor(ColorEntry colorEntry) {
        ColorValue srgb = colorEntry.toSrgb();
        // Truncates each sRGB component instead of rounding, so 127.9 becomes 127.
        return Color.rgb((int) srgb.x, (int) srgb.y, (int) srgb.z);
    }

    /**
     * The FileProvider content URI of the file. The authority is the package name plus
     * ".provider" and must match the manifest entry.
     */
    public static Uri getFileUri(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** The create_method code stored for a colour's source kind. */
    public static int sourceKindCode(int sourceKind) {
        return ColorCodec.sourceCode(sourceKind);
    }
}

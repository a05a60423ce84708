/*
 * Resolves the app's storage locations and manages scratch folders inside them. Cache-based
 * folders hang off getCacheDir, which prefers external cache storage and falls back to internal
 * storage. Media and area data files sit directly in getFilesDir, and printer info folders sit in
 * that directory's parent. Each init method first creates a folder with createTempFolder and then
 * empties it with the recursive clearTempFoler, so callers get a folder that exists and is empty.
 * Every instance path getter reads the stored Context, while the two static filename helpers need
 * no instance.
 */
package com.epson.spectrometer.model.license.logger;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class ExternalFileUtils {
    /**
     * Names only: each getter joins one of these onto a base directory, so renaming one moves
     * where that data is read and written.
     */
    private static String PRINT_FOLDER                       = "print";
    private static String PRINT_TEMP_FOLDER                  = "temp";
    private static String INFO_FOLDER_REMOTEPRINTER          = "printers/";
    private static String INFO_FOLDER_IPPRINTER              = "ipprinters/";
    private static String SCAN_SCANNED_IMAGE_PATH            = "tempScan/";
    private static String TEMP_CR_FOLDER                     = "tempCR";
    private static String EPSONIPRINT_DOWNLOAD_FOLDER        = "download/";
    private static String PREVIEW_FOLDER                     = "tempPDF";
    private static String TEMP_VIEW_FOLDER                   = "tempView";
    private static String SUPPORTED_MEDIA                    = "supported_media.dat";
    private static String PRE_SUPPORTED_MEDIA                = "pre_supported_media.dat";
    private static String SAVE_SUPPORTED_MEDIA               = "save_supported_media.dat";
    private static String AREA_INFO                          = "area_info.dat";
    private static String PRE_AREA_INFO                      = "pre_area_info.dat";
    private static String SAVE_AREA_INFO                     = "save_area_info.dat";

    /**
     * Read by every non-static path getter, which throws if this is null.
     */
    private Context mContext = null;
    private static ExternalFileUtils externalFileUtils = null;

    private static final String TAG = "ExternalFileUtils";
    private static final String SHARED = "shared";

    private ExternalFileUtils(Context context) {
        mContext = context;
    }

    /**
     * Builds "<original name>_<count as at least two lowercase hex digits>.jpg" inside jobPath and
     * drops the original's folder. For example, "/a/photo.png" with count 10 and "/job" gives
     * "/job/photo.png_0a.jpg", and count 256 gives "/job/photo.png_100.jpg".
     */
    public static String getConvertFilename(String orgFilename, int count, String jobPath) {
        final String TEMPLATE = "%s_%02x.jpg";
        File org = new File(orgFilename);
        String filename = String.format(Locale.US, TEMPLATE, org.getName(), count);
        File path = new File(jobPath, filename);

        return path.getPath();
    }

    /**
     * Returns the stored instance when one is set, and otherwise a new instance bound to the given
     * context.
     */
    public static ExternalFileUtils getInstance(Context context) {
        return (externalFileUtils != null) ? externalFileUtils : new ExternalFileUtils(context);
    }

    /**
     * Tries counts 0, 1, 2 and so on through getConvertFilename and returns the first path that
     * does not exist yet. It returns null when jobPath is null or when every count below cap is
     * taken. Because cap is checked only after each try, a cap of 0 or less still tests count 0.
     */
    public static String getNotDuplicateFilename(String orgFilename, String jobPath, int cap) {
        if (jobPath == null) {
            return null;
        }
        int num = 0;

        do {
            String convertFilename = getConvertFilename(orgFilename, num, jobPath);
            File currentTarget = new File(convertFilename);
            if (!currentTarget.exists()) {
                return convertFilename;
            } else {
                num++;
            }
        } while (num < cap);
        // Can't create not duplicate file
        return null;
    }

    public void clearIpPrintersInfo() {
        clearTempFoler(getIpPrintersInfo());
    }

    public void clearRemotePrintersInfo() {
        clearTempFoler(getRemotePrintersInfo());
    }

    /**
     * Deletes every file under the folder and recurses into subfolders to empty them, but the
     * folders themselves, including this one, are kept. Delete results are ignored. A missing path
     * or a plain file makes listFiles return null, so the loop is skipped.
     */
    public void clearTempFoler(String foler_path) {
        File file = new File(foler_path);
        File[] tmpFile = file.listFiles();
        if (tmpFile != null) {
            for (int i = 0; i < tmpFile.length; i++) {
                if (tmpFile[i].isFile()) {
                    tmpFile[i].delete();
                } else if (tmpFile[i].isDirectory()) {
                    clearTempFoler(tmpFile[i].toString());
                }
            }
        }
        // When the path names a plain file rather than a folder, that file itself is removed.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Creates the folder and any missing parents. Returns true only when this call created it, so
     * false means either that it already existed or that mkdirs failed.
     */
    public boolean createTempFolder(String folder_path) {
        File Temp = new File(folder_path);
        if (!Temp.exists()) {
            return Temp.mkdirs();
        }
        return false;
    }

    public File getAreaInfo() {
        return new File(getSupportedMediaDir(), AREA_INFO);
    }

    /**
     * Get Cache Directory
     * Use getExternalCacheDir if available, or getCacheDir if not
     */
    public String getCacheDir() {
        File dir = mContext.getExternalCacheDir();
        return  dir != null ? dir.getPath() : mContext.getCacheDir().getPath();
    }

    public String getDownloadDir() {
        return new File(getCacheDir(), EPSONIPRINT_DOWNLOAD_FOLDER).getPath();
    }

    /**
     * Get non-cache Directory
     * Use getExternalFilesDir if available, or getFilesDir if not
     */
    public String getFilesDir() {
        File dir = mContext.getExternalFilesDir(null);
        return dir != null ? dir.getPath() : mContext.getFilesDir().getPath();
    }

    public String getIpPrintersInfo() {
        return new File(getWorkingDir(), INFO_FOLDER_IPPRINTER).getPath();
    }

    public String getPdfDir() {
        return new File(getCacheDir(), PREVIEW_FOLDER).getPath();
    }

    public File getPreAreaInfo() {
        return new File(getSupportedMediaDir(), PRE_AREA_INFO);
    }

    public File getPreSupportedMedia() {
        return new File(getSupportedMediaDir(), PRE_SUPPORTED_MEDIA);
    }

    public String getPrintDir() {
        return new File(getCacheDir(), PRINT_FOLDER).getPath();
    }

    public String getPrintTmpDir() {
        return new File(getPrintDir(), PRINT_TEMP_FOLDER).getPath();
    }

    public String getRemotePrintersInfo() {
        return new File(getWorkingDir(), INFO_FOLDER_REMOTEPRINTER).getPath();
    }

    public File getSavedAreaInfo() {
        return new File(getSupportedMediaDir(), SAVE_AREA_INFO);
    }

    public File getSavedSupportedMedia() {
        return new File(getSupportedMediaDir(), SAVE_SUPPORTED_MEDIA);
    }

    public String getScannedImageDir() {
        return new File(getCacheDir(), SCAN_SCANNED_IMAGE_PATH).getPath();
    }

    public File getSupportedMedia() {
        return new File(getSupportedMediaDir(), SUPPORTED_MEDIA);
    }

    /**
     * Media and area data files live directly in the files directory, not in cache storage and not
     * in a subfolder.
     */
    public String getSupportedMediaDir() {
        return getFilesDir();
    }

    public String getTempCRDir() {
        return new File(getCacheDir(), TEMP_CR_FOLDER).getPath();
    }

    public File getTempCacheDir(TempCacheDirectory directory) {
        return new File(getCacheDir(), directory.getRelativeDirectory());
    }

    public String getTempSharedDir() {
        return new File(getCacheDir(), SHARED).getPath();
    }

    public String getTempViewDir() {
        return new File(getCacheDir(), TEMP_VIEW_FOLDER).getPath();
    }

    /**
     * Get the parent of the non-cache Directory
     */
    public String getWorkingDir() {
        // For example, a files directory of "/x/files" gives "/x", so printer info folders sit
        // beside the files directory rather than inside it.
        return new File(getFilesDir()).getParent();
    }

    public void initDownloadDir() {
        createTempFolder(getDownloadDir());
        clearTempFoler(getDownloadDir());
    }

    public void initPdfDir() {
        createTempFolder(getPdfDir());
        clearTempFoler(getPdfDir());
    }

    /**
     * The temp subfolder is created before the print folder is cleared. Clearing empties the
     * subfolder but keeps it, so both folders exist and are empty afterwards.
     */
    public void initPrintDir() {
        createTempFolder(getPrintDir());
        createTempFolder(getPrintTmpDir());
        clearTempFoler(getPrintDir());
    }

    public void initScannedImageDir() {
        createTempFolder(getScannedImageDir());
        clearTempFoler(getScannedImageDir());
    }

    public void initTempCRDir() {
        createTempFolder(getTempCRDir());
        clearTempFoler(getTempCRDir());
    }

    /**
     * Follows the same create-then-clear sequence as the other init methods and returns the folder
     * as a File for the caller to write into.
     */
    public File initTempCacheDirectory(TempCacheDirectory directory) {
        File tempFile = getTempCacheDir(directory);
        String tempDir = tempFile.getPath();
        createTempFolder(tempDir);
        clearTempFoler(tempDir);

        return tempFile;
    }

    public void initTempSharedDir() {
        createTempFolder(getTempSharedDir());
        clearTempFoler(getTempSharedDir());
    }

    public void initTempViewDir() {
        createTempFolder(getTempViewDir());
        clearTempFoler(getTempViewDir());
    }

    /**
     * Removes the current and the saved area info files and leaves pre_area_info.dat in place.
     * Files that do not exist are skipped.
     */
    public void removeAreaInfo() {
        File areaInfo = getAreaInfo();
        if (areaInfo.exists()) {
            areaInfo.delete();
        }
        File saveAreaInfo = getSavedAreaInfo();
        if (saveAreaInfo.exists()) {
            saveAreaInfo.delete();
        }
    }

    /**
     * Subfolders of the cache directory used by getTempCacheDir and initTempCacheDirectory; each
     * constant holds its relative folder name.
     */
    public enum TempCacheDirectory {
        MEMORY_CARD_ACCESS("tempMemcard"),
        PHOTO_FILE_CONVERT("tempPhotoFConv");

        String relativeDirectory;

        TempCacheDirectory(String relative) {
            this.relativeDirectory = relative;
        }

        public String getRelativeDirectory() {
            return relativeDirectory;
        }
    }
}

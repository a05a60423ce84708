/*
 * Holds an executor, a result callback, a name, a file, and format bytes chosen by the running SDK
 * level. Asset streams come from openFileStream, and outcomes go through postResult, which runs
 * the callback's onResult on the executor.
 */
package app.profile;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileFileInstaller {

    public final byte[] sdkBytes;
    public final Executor executor;
    public final ColorInfoRow callback;
    public final String name;
    public final File file;

    public byte[] profileBytes;
    public boolean done = false;
    public ErrorCallback[] ops;

    public ProfileFileInstaller(AssetManager am, Executor ex, ColorInfoRow cb, String app, File dir) {
        executor = ex;
        callback = cb;
        name = app;
        file = dir;

        // only SDK 30 and 31+ have a matching format
        int version = Build.VERSION.SDK_INT;
        // For example, SDK 29 or lower leaves sdkBytes null, and SDK 33 gets the SDK 31 format.
        sdkBytes = version >= 31 ? ProfileFormat.FOR_SDK_31 : version != 30 ? null : ProfileFormat.FOR_SDK_30;
    }

    public FileInputStream openFileStream(AssetManager am, String asset) throws IOException {
        try {
            return am.openFd(asset).createInputStream();
        } catch (FileNotFoundException e) {
            String error = e.getMessage();
            // Only a not-found error whose message mentions compressed triggers onCompressedAsset;
            // either way null is returned, and other IOExceptions propagate to the caller.
            if (error != null && error.contains("compressed")) callback.onCompressedAsset();
        }
        return null;
    }

    public void postResult(int code, Serializable data) {
        ProfileWriteTask task = new ProfileWriteTask(this, code, data);
        executor.execute(task);
    }

}

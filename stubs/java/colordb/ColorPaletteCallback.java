// Stand-in for Play services module loading internals used by the library-only branches of
// ColorSampleStore (the source of a module's installed and available versions); no app code creates that kind.
package colordb;

import android.content.Context;

public interface ColorPaletteCallback {
    int getInstalledVersion(Context ctx, String packageName);

    int getAvailableVersion(Context ctx, String packageName, boolean forceStaging);
}

// Stand-in for Play services module loading internals used by the library-only branches of
// ColorSampleStore (the version policy it serves as); no app code creates that kind.
package colordb;

import android.content.Context;

public interface ColorInfoRow {
    ErrorCallback resolveInstallState(Context ctx, String packageName, ColorPaletteCallback featureDetector);
}

// Stand-in for OSS licences internals used by the library-only branches of MultiHandler (the
// resources the licence screen reads its layout from); no app code creates that kind.
package common;

import android.content.Context;
import android.content.res.Resources;

public class CallbackBridge {
    /** Resources holding the licence layouts. */
    public final Resources a;
    /** Package those resources are looked up in. */
    public final String b;

    public CallbackBridge(Resources resources, String packageName) {
        this.a = resources;
        this.b = packageName;
    }

    /** The licence layouts are the ones of the app itself. */
    public static CallbackBridge createResources(Context context, String appName) {
        return new CallbackBridge(context.getResources(), context.getPackageName());
    }
}

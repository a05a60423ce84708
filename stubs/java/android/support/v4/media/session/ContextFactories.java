// Stand-in for library internals (an obfuscated AndroidX helper) used by the library-only branch
// of app.backend.request.ApplicationContextProvider (kind 0); no app code creates that kind.
package android.support.v4.media.session;

import android.content.Context;

public final class ContextFactories {
    private ContextFactories() {
    }

    /** The library object made from the application context; the stand-in has none. */
    public static Object createForContext(Context context) {
        return null;
    }
}

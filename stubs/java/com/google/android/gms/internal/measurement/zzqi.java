// Stand-in for Firebase measurement internals used by the library-only branches of ColorSampleStore
// (a measurement flag); no app code creates that kind. The flag reads as its plain default.
package com.google.android.gms.internal.measurement;

public final class zzqi {
    private zzqi() {
    }

    public static boolean zzb() {
        return false;
    }
}

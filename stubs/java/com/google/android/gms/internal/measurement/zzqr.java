// Stand-in for Firebase measurement internals used by the library-only branches of ColorSampleStore
// (a measurement flag); no app code creates that kind. The flag reads as its plain default.
package com.google.android.gms.internal.measurement;

public final class zzqr {
    private zzqr() {
    }

    public static boolean zzf() {
        return false;
    }

    public static boolean zzj() {
        return false;
    }
}

// Stand-in for Firebase measurement internals used by the library-only branches of ColorSampleStore
// (a measurement flag); no app code creates that kind. The flag reads as its plain default.
package com.google.android.gms.internal.measurement;

public final class zzrj {
    private zzrj() {
    }

    public static boolean zzc() {
        return false;
    }

    public static boolean zzd() {
        return false;
    }

    public static boolean zzf() {
        return false;
    }
}

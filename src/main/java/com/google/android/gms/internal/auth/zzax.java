/*
 * Wraps a single string with a fixed version number so that it can cross a Parcel. writeToParcel
 * writes the version as field 1 and the string as field 2. The zzay creator reads these ids to
 * rebuild the object through CREATOR.
 */
package com.google.android.gms.internal.auth;

import safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.J_2;

public final class zzax extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzax> CREATOR = new zzay();
    final int zza;
    public final String zzb;

    public zzax(int version, String str) {
        // The passed version is not stored, and zza is set to 1 every time.
        this.zza = 1;
        J_2.h(str);
        this.zzb = str;
    }

    public zzax(String str) {
        this(1, str);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = android.support.v4.media.session.a_2.j0(20293, parcel);
        int version = this.zza;
        // Field id 1 holds the version int, which zzay decodes with readInt.
        android.support.v4.media.session.a_2.l0(parcel, 1, 4);
        parcel.writeInt(version);
        // Field id 2 holds the string.
        android.support.v4.media.session.a_2.d0(parcel, 2, this.zzb, false);
        android.support.v4.media.session.a_2.k0(start, parcel);
    }
}

/*
 * Carries a string, an int and a version number through a Parcel. writeToParcel writes the version
 * as field 1, the string as field 2 and the int as field 3, the same ids that the zzaw creator
 * decodes. CREATOR is how the platform rebuilds instances.
 */
package com.google.android.gms.internal.auth;

import safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.J_2;

public final class zzav extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzav> CREATOR = new zzaw();
    public final int zzc;
    final int zza;
    public final String zzb;

    public zzav(int version, String str, int number) {
        // zza is always 1, whatever version is passed, including the version decoded by zzaw.
        this.zza = 1;
        J_2.h(str);
        this.zzb = str;
        this.zzc = number;
    }

    public zzav(String str, int number) {
        this(1, str, number);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = android.support.v4.media.session.a_2.j0(20293, parcel);
        int version = this.zza;
        // Field id 1 carries the version int.
        android.support.v4.media.session.a_2.l0(parcel, 1, 4);
        parcel.writeInt(version);
        android.support.v4.media.session.a_2.d0(parcel, 2, this.zzb, false);
        int number = this.zzc;
        // Field id 3 carries the int zzc, which zzaw reads back with readInt.
        android.support.v4.media.session.a_2.l0(parcel, 3, 4);
        parcel.writeInt(number);
        android.support.v4.media.session.a_2.k0(start, parcel);
    }
}

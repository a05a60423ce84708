/*
 * Rebuilds a zzaq from a parcel by reading tagged fields up to the object's end position. Field 1
 * fills the version and field 2 fills the string, and any other id is skipped. The loop then
 * checks that reading stopped at the end, and the two values go to the zzaq constructor.
 */
package com.google.android.gms.internal.auth;

import parcelcodec.BinaryCodec;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzar implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = BinaryCodec.readObjectEnd(parcel);
        String str = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, so a header of
            // 0x00040001 yields id 1.
            char fieldId = (char) header;
            if (fieldId == 1) {
                version = BinaryCodec.readInt(header, parcel);
            } else if (fieldId != 2) {
                BinaryCodec.skipField(header, parcel);
            } else {
                // Field order does not matter, and if an id repeats, the last value wins. When
                // field 2 is absent, str stays null when it reaches the constructor.
                str = BinaryCodec.readString(header, parcel);
            }
        }
        BinaryCodec.ensureAtEnd(end, parcel);
        return new zzaq(version, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Gives Parcelable arrays their concrete zzaq element type.
        return new zzaq[size];
    }
}

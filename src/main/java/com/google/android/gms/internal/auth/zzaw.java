/*
 * Decodes a zzav by reading tagged fields until the parcel reaches the object's end. Ids 1 and 3
 * are read as ints for the version and the number, id 2 as a string, and all others are skipped.
 * The final check confirms that reading stopped at the end.
 */
package com.google.android.gms.internal.auth;

import parcelcodec.BinaryCodec;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzaw implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = BinaryCodec.readObjectEnd(parcel);
        String str = null;
        int number = 0;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The id is the header's low 16 bits; for example, a header whose low 16 bits are 3
            // fills number.
            char fieldId = (char) header;
            if (fieldId == 1) {
                version = BinaryCodec.readInt(header, parcel);
            } else if (fieldId == 2) {
                str = BinaryCodec.readString(header, parcel);
            } else if (fieldId != 3) {
                BinaryCodec.skipField(header, parcel);
            } else {
                // Missing fields keep their defaults, so an absent field 3 gives 0 and an absent
                // field 2 gives a null string.
                number = BinaryCodec.readInt(header, parcel);
            }
        }
        BinaryCodec.ensureAtEnd(end, parcel);
        return new zzav(version, str, number);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Typed array required by the Parcelable.Creator contract.
        return new zzav[size];
    }
}

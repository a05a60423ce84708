/*
 * Parcelable wrapper for one boolean flag, compared by value and hashed the same way.
 * writeToParcel writes it as the int 1 or 0 between the opening and closing helper calls, and
 * CREATOR comes from g0_2 built with the number 22.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.g0_2;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class BooleanFlag extends AbstractSafeParcelable {

    public static final Parcelable.Creator<BooleanFlag> CREATOR = new g0_2(22);
    public final boolean flag;

    public BooleanFlag(final boolean booleanValue) {
        // Boolean.valueOf boxes the argument and it is unboxed straight back into the primitive
        // field, so flag simply equals booleanValue.
        this.flag = Boolean.valueOf(booleanValue);
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof BooleanFlag)) {
            return false;
        }
        final BooleanFlag other = (BooleanFlag) o;
        return this.flag == other.flag;
    }

    @Override
    public final int hashCode() {
        // Boxing gives Boolean hashes, so true yields 31 + 1231 = 1262 and false yields 1268.
        return Arrays.hashCode(new Object[]{this.flag});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.l0(parcel, 1, 4);
        // Encoded as 1 for true and 0 for false through Parcel.writeInt.
        parcel.writeInt(this.flag ? 1 : 0);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

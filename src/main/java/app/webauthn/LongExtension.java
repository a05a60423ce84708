/*
 * Parcelable wrapper for a single long that is compared and hashed by value. writeToParcel writes
 * it with Parcel.writeLong under the number 1 between the opening and closing helper calls, and
 * CREATOR comes from g0_2 built with the number 21.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.g0_2;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class LongExtension extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LongExtension> CREATOR = new g0_2(21);
    public final long timestamp;

    public LongExtension(final long longValue) {
        // Long.valueOf boxes the argument and it is unboxed straight back, so the stored value
        // equals longValue.
        this.timestamp = Long.valueOf(longValue);
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof LongExtension)) {
            return false;
        }
        final LongExtension other = (LongExtension) o;
        return this.timestamp == other.timestamp;
    }

    @Override
    public final int hashCode() {
        // A boxed Long hashes to (int)(v ^ (v >>> 32)), so 5 gives 31 + 5 = 36.
        return Arrays.hashCode(new Object[]{this.timestamp});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.l0(parcel, 1, 8);
        // Parcel.writeLong writes eight bytes, which matches the 8 passed just above.
        parcel.writeLong(this.timestamp);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

/*
 * Parcelable triple of an int version and two shorts. equals compares all three fields exactly,
 * hashCode mixes them in declaration order, and writeToParcel writes each one with Parcel.writeInt
 * under the numbers 1, 2 and 3.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class DeviceVersion extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DeviceVersion> CREATOR = new SafeParcelCreator(11);
    public final int version;
    public final short major;
    public final short minor;

    public DeviceVersion(final int version, final short major, final short minor) {
        this.version = version;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof DeviceVersion)) {
            return false;
        }
        final DeviceVersion other = (DeviceVersion) o;
        final int version = other.version;
        // Every field must match; for example, (1, 2, 3) and (1, 3, 2) are unequal.
        return this.version == version && this.major == other.major && this.minor == other.minor;
    }

    @Override
    public final int hashCode() {
        // Boxed shorts hash to their own value, so (1, 2, 3) gives ((31 + 1) * 31 + 2) * 31 + 3 =
        // 30817.
        return Arrays.hashCode(new Object[]{this.version, this.major, this.minor});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.l0(parcel, 1, 4);
        parcel.writeInt(this.version);
        android.support.v4.media.session.a_2.l0(parcel, 2, 4);
        // The shorts are widened to int, so each one takes four bytes in the parcel, just like
        // version.
        parcel.writeInt(this.major);
        android.support.v4.media.session.a_2.l0(parcel, 3, 4);
        parcel.writeInt(this.minor);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

/*
 * Parcelable pair of a SupportLevel, parsed from a string, and an extra string value. The
 * constructor passes the level string to a check, then parses it; a SupportLevelException becomes
 * IllegalArgumentException, so an unknown level fails at construction. Equality and the hash use
 * both fields, and writeToParcel writes the level's string form followed by the extra value.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.fido.zzao;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class DeviceSupportExtension extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DeviceSupportExtension> CREATOR = new SafeParcelCreator(6);
    public final SupportLevel supportLevel;
    public final String value;

    static {
        // Builds and discards instances for the two level strings; if either stops parsing, the
        // class fails to initialize.
        new DeviceSupportExtension("supported", null);
        new DeviceSupportExtension("not-supported", null);
    }

    public DeviceSupportExtension(final String supportValue, final String value) {
        com.google.android.gms.common.internal.J_2.h(supportValue);
        try {
            // A parse failure skips the assignment of value and is rethrown below as
            // IllegalArgumentException with the original exception as its cause.
            this.supportLevel = SupportLevel.fromString(supportValue);
            this.value = value;
        } catch (SupportLevelException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof DeviceSupportExtension)) {
            return false;
        }
        final DeviceSupportExtension other = (DeviceSupportExtension) o;
        final SupportLevel supporLevel = other.supportLevel;
        return zzao.zza(this.supportLevel, supporLevel) && zzao.zza(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts a null value and counts it as 0.
        return Arrays.hashCode(new Object[]{this.supportLevel, this.value});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        // The level goes into the parcel as its string value, not as the enum.
        android.support.v4.media.session.a_2.d0(parcel, 2, this.supportLevel.value, false);
        android.support.v4.media.session.a_2.d0(parcel, 3, this.value, false);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

/*
 * Parcelable wrapper for one boolean, compared and hashed by that value. writeToParcel writes the
 * value as the int 1 or 0 between the opening and closing helper calls, and CREATOR is a
 * SafeParcelCreator built with the number 7.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class BooleanExtension extends AbstractSafeParcelable {

    public static final Parcelable.Creator<BooleanExtension> CREATOR = new SafeParcelCreator(7);
    public final boolean enabled;

    public BooleanExtension(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof BooleanExtension)) {
            return false;
        }
        final BooleanExtension other = (BooleanExtension) o;
        return this.enabled == other.enabled;
    }

    @Override
    public final int hashCode() {
        // Boxes enabled inside a one-element array, so true hashes to 31 + 1231 = 1262 and false
        // to 31 + 1237 = 1268.
        return Arrays.hashCode(new Object[]{this.enabled});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The value j0 returned here has to be passed to the closing call once every field is
        // written.
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.l0(parcel, 1, 4);
        // Stored as an int: 1 for true, 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

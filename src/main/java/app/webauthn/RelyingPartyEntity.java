/*
 * Parcelable record of three strings: id, name and icon. The constructor passes id and name to a
 * check and stores icon as given. equals compares all three through the same helper, and hashCode
 * mixes all three, so records that differ only in icon are unequal. writeToParcel writes the
 * strings in field order under the numbers 2, 3 and 4.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class RelyingPartyEntity extends AbstractSafeParcelable {

    public static final Parcelable.Creator<RelyingPartyEntity> CREATOR = new SafeParcelCreator(1);
    public final String id;
    public final String name;
    public final String icon;

    public RelyingPartyEntity(final String id, final String name, final String icon) {
        // id is checked before it is assigned, and name is checked before its own assignment.
        com.google.android.gms.common.internal.J_2.h(id);
        this.id = id;
        com.google.android.gms.common.internal.J_2.h(name);
        this.name = name;
        // icon gets no check, so whatever the caller passes is stored, including null.
        this.icon = icon;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof RelyingPartyEntity)) {
            return false;
        }
        final RelyingPartyEntity other = (RelyingPartyEntity) o;
        final String id = other.id;
        // All three fields must match for two records to be equal.
        return com.google.android.gms.common.internal.J_2.k(this.id, id) && com.google.android.gms.common.internal.J_2.k(this.name, other.name) && com.google.android.gms.common.internal.J_2.k(this.icon, other.icon);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode counts a null icon as 0.
        return Arrays.hashCode(new Object[]{this.id, this.name, this.icon});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        // The write order is id, name, icon, matching declaration order.
        android.support.v4.media.session.a_2.d0(parcel, 2, this.id, false);
        android.support.v4.media.session.a_2.d0(parcel, 3, this.name, false);
        android.support.v4.media.session.a_2.d0(parcel, 4, this.icon, false);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

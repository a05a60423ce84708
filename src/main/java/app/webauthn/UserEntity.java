/*
 * Parcelable record of a byte-array user id and three strings. The constructor checks userId, name
 * and displayName and stores them. equals compares the id bytes by content and the strings through
 * a helper, and hashCode uses the id's content hash so equal ids hash alike. writeToParcel writes
 * userId first and then the strings under the numbers 2 to 5.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class UserEntity extends AbstractSafeParcelable {

    public static final Parcelable.Creator<UserEntity> CREATOR = new SafeParcelCreator(3);
    public final byte[] userId;
    public final String name;
    public final String displayName;
    public final String icon;

    /**
     * Parameters arrive as name, displayName, icon and userId, while the fields and the parcel put
     * userId first, so callers must follow this constructor's order.
     */
    public UserEntity(final String name, final String displayName, final String icon, final byte[] userId) {
        super();
        // userId is checked first, before any string.
        com.google.android.gms.common.internal.J_2.h(userId);
        this.userId = userId;
        com.google.android.gms.common.internal.J_2.h(name);
        this.name = name;
        com.google.android.gms.common.internal.J_2.h(displayName);
        this.displayName = displayName;
        // icon is optional and gets no check, unlike the other three arguments.
        this.icon = icon;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof UserEntity)) {
            return false;
        }
        final UserEntity other = (UserEntity) o;
        final byte[] userId = other.userId;
        // Uses Arrays.equals for userId so that two distinct arrays holding the same bytes match;
        // reference equality would fail.
        return Arrays.equals(this.userId, userId) && com.google.android.gms.common.internal.J_2.k(this.name, other.name) && com.google.android.gms.common.internal.J_2.k(this.displayName, other.displayName) && com.google.android.gms.common.internal.J_2.k(this.icon, other.icon);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode(userId) is boxed as an Integer, which keeps the hash consistent with the
        // content-based equals.
        return Arrays.hashCode(new Object[]{Arrays.hashCode(this.userId), this.name, this.displayName, this.icon});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        // userId is written first under the number 2, ahead of the three strings.
        android.support.v4.media.session.a_2.U(parcel, 2, this.userId, false);
        android.support.v4.media.session.a_2.d0(parcel, 3, this.name, false);
        android.support.v4.media.session.a_2.d0(parcel, 4, this.displayName, false);
        android.support.v4.media.session.a_2.d0(parcel, 5, this.icon, false);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

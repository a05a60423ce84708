/*
 * Parcelable wrapper around a raw list of credentials whose equality and hash ignore order and
 * duplicates. A null list is allowed: it equals only another null list and hashes to 0.
 * writeToParcel writes the list under the number 1 between the opening and closing helper calls.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import safeparcel.AbstractSafeParcelable;

public final class CredentialList extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CredentialList> CREATOR = new SafeParcelCreator(9);
    public final ArrayList credentials;

    public CredentialList(final ArrayList credentials) {
        this.credentials = credentials;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof CredentialList)) {
            return false;
        }
        final CredentialList other = (CredentialList) o;
        final List credentials = this.credentials;
        final ArrayList credentials2 = other.credentials;
        // Two null lists are equal and a single null one is not. Otherwise each list must contain
        // every element of the other, so [a, b, a] equals [b, a].
        if ((credentials != null || credentials2 != null) && (credentials == null || credentials2 == null || !credentials.containsAll(credentials2) || !other.credentials.containsAll(credentials))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null list hashes to 0.
        if (this.credentials == null) {
            return 0;
        }
        // Hashing a HashSet copy gives lists such as [a, b] and [b, a, a], which equals treats as
        // equal, the same hash.
        return Arrays.hashCode(new Object[]{new HashSet(this.credentials)});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.i0(parcel, 1, this.credentials, false);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

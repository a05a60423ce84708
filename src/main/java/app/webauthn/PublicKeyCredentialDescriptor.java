/*
 * Parcelable pairing of a PublicKeyCredentialType and a CoseAlgorithm, each parsed from a raw
 * value at construction. A parse failure in either becomes IllegalArgumentException, so no
 * instance is built from unknown input. equals and hashCode use both fields. writeToParcel writes
 * a fixed type string and the algorithm's int identifier under the numbers 2 and 3.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.g0_2;

import java.util.Arrays;

import safeparcel.AbstractSafeParcelable;

public final class PublicKeyCredentialDescriptor extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PublicKeyCredentialDescriptor> CREATOR = new g0_2(29);
    public final PublicKeyCredentialType type;
    public final CoseAlgorithm algorithm;

    public PublicKeyCredentialDescriptor(final String typeValue, final int algorithmValue) {
        // The type string goes through the check before it is parsed.
        com.google.android.gms.common.internal.J_2.h(typeValue);
        try {
            this.type = PublicKeyCredentialType.fromString(typeValue);
            // The algorithm is parsed only after the type parses, so a bad type is reported even
            // when the algorithm is also bad.
            try {
                this.algorithm = CoseAlgorithm.fromValue(algorithmValue);
            } catch (CoseAlgorithmException ex) {
                throw new IllegalArgumentException(ex);
            }
        } catch (PublicKeyCredentialTypeException ex2) {
            throw new IllegalArgumentException(ex2);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof PublicKeyCredentialDescriptor)) {
            return false;
        }
        final PublicKeyCredentialDescriptor other = (PublicKeyCredentialDescriptor) o;
        final PublicKeyCredentialType type = other.type;
        // Calls equals on this.type directly, which relies on the constructor having set it.
        return this.type.equals(type) && this.algorithm.equals(other.algorithm);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.type, this.algorithm});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        // The result is discarded; the call only throws NullPointerException if type is null.
        this.type.getClass();
        // The literal "public-key" is written rather than a value read from type.
        android.support.v4.media.session.a_2.d0(parcel, 2, "public-key", false);
        // The identifier is cast to AlgorithmIdentifier; a different class throws
        // ClassCastException here.
        android.support.v4.media.session.a_2.Z(parcel, 3, ((AlgorithmIdentifier) this.algorithm.identifier).getValue());
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

/*
 * Parcelable options object with nine fields, built once in the constructor. The challenge and
 * rpId pass a check, and a non-null attachment string is parsed into a ResidentKeyRequirement.
 * equals and hashCode compare the challenge by content, the allow list as a set and the other
 * fields one by one. writeToParcel writes the fields under the numbers 2 to 10, in constructor
 * order, and turns attachment back into its string.
 */
package app.webauthn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class PublicKeyCredentialRequestOptions extends AbstractCredentialOptions {

    public static final Parcelable.Creator<PublicKeyCredentialRequestOptions> CREATOR = new SafeParcelCreator(0);
    /**
     * Compared and hashed by content, so distinct arrays with the same bytes count as equal.
     */
    public final byte[] challenge;
    public final Double timeoutSeconds;
    public final String rpId;
    /**
     * Order and repeats are ignored by equals and hashCode.
     */
    public final ArrayList allowList;
    public final Integer userVerification;
    public final DeviceSupportExtension extensionSupport;
    /**
     * Holds the parsed form, or null when the constructor received null.
     */
    public final ResidentKeyRequirement attachment;
    public final AuthenticatorExtensions authenticatorSelection;
    public final Long timestamp;

    public PublicKeyCredentialRequestOptions(final byte[] challenge, final Double timeoutSeconds, final String rpId, final ArrayList allowList, final Integer userVerification, final DeviceSupportExtension extensionSupport, final String attachment, final AuthenticatorExtensions authenticatorSelection, final Long timestamp) {
        super();
        // The challenge is checked before anything is assigned.
        com.google.android.gms.common.internal.J_2.h(challenge);
        this.challenge = challenge;
        this.timeoutSeconds = timeoutSeconds;
        com.google.android.gms.common.internal.J_2.h(rpId);
        this.rpId = rpId;
        this.allowList = allowList;
        this.userVerification = userVerification;
        this.extensionSupport = extensionSupport;
        this.timestamp = timestamp;
        // A null attachment is not parsed and stays null. Any other string must be a known
        // ResidentKeyRequirement value, or the constructor throws IllegalArgumentException that
        // wraps the parse error.
        if (attachment != null) {
            try {
                this.attachment = ResidentKeyRequirement.fromString(attachment);
            } catch (ResidentKeyRequirementException ex) {
                throw new IllegalArgumentException(ex);
            }
        } else {
            this.attachment = null;
        }
        this.authenticatorSelection = authenticatorSelection;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof PublicKeyCredentialRequestOptions)) {
            return false;
        }
        final PublicKeyCredentialRequestOptions other = (PublicKeyCredentialRequestOptions) o;
        final byte[] challenge = other.challenge;
        // The challenge is compared by content; timeout and rpId go through the same helper used
        // for the remaining fields below.
        if (!Arrays.equals(this.challenge, challenge) || !com.google.android.gms.common.internal.J_2.k(this.timeoutSeconds, other.timeoutSeconds) || !com.google.android.gms.common.internal.J_2.k(this.rpId, other.rpId)) {
            return false;
        }
        final List allowList = this.allowList;
        final List allowList2 = other.allowList;
        // A null allow list equals only a null one; otherwise each list must contain the other, so
        // [x, y] equals [y, x, x].
        if ((allowList != null || allowList2 != null) && (allowList == null || allowList2 == null || !allowList.containsAll(allowList2) || !allowList2.containsAll(allowList))) {
            return false;
        }
        if (!com.google.android.gms.common.internal.J_2.k(this.userVerification, other.userVerification) || !com.google.android.gms.common.internal.J_2.k(this.extensionSupport, other.extensionSupport) || !com.google.android.gms.common.internal.J_2.k(this.attachment, other.attachment) || !com.google.android.gms.common.internal.J_2.k(this.authenticatorSelection, other.authenticatorSelection) || !com.google.android.gms.common.internal.J_2.k(this.timestamp, other.timestamp)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The challenge contributes its content hash as a boxed Integer, and the allow list
        // contributes a HashSet copy, so instances equal under the set-style equals hash alike.
        return Arrays.hashCode(new Object[]{Arrays.hashCode(this.challenge), this.timeoutSeconds, this.rpId, (this.allowList == null) ? null : new HashSet(this.allowList), this.userVerification, this.extensionSupport, this.attachment, this.authenticatorSelection, this.timestamp});
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int j0 = android.support.v4.media.session.a_2.j0(20293, parcel);
        android.support.v4.media.session.a_2.U(parcel, 2, this.challenge, false);
        android.support.v4.media.session.a_2.W(parcel, 3, this.timeoutSeconds);
        android.support.v4.media.session.a_2.d0(parcel, 4, this.rpId, false);
        android.support.v4.media.session.a_2.i0(parcel, 5, this.allowList, false);
        android.support.v4.media.session.a_2.Z(parcel, 6, this.userVerification);
        android.support.v4.media.session.a_2.b0(parcel, 7, this.extensionSupport, n, false);
        final ResidentKeyRequirement attachment = this.attachment;
        // Writes attachment back as its string value, or null, which matches the String parameter
        // the constructor takes.
        android.support.v4.media.session.a_2.d0(parcel, 8, (attachment == null) ? null : attachment.value, false);
        android.support.v4.media.session.a_2.b0(parcel, 9, this.authenticatorSelection, n, false);
        android.support.v4.media.session.a_2.a0(parcel, 10, this.timestamp);
        android.support.v4.media.session.a_2.k0(j0, parcel);
    }
}

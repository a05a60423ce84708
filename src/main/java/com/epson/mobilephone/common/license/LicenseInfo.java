package com.epson.mobilephone.common.license;

import android.content.Context;

import java.io.Serializable;

/**
 * ライセンス情報（EULA・プライバシーステートメントの文書と同意状態）
 * Serializable because it travels as an intent extra to the license screens.
 */
public interface LicenseInfo extends Serializable {

    String getApplicationName(Context context);

    /**
     * @param document 1 EULA, 2 privacy statement, 3 OSS license
     */
    String getDocumentString(Context context, int document);

    /**
     * -1 not agreed, 0 re-agree to both, 1 EULA only, 2 privacy only, 3 agreed
     */
    int getLicenseAgreement(Context context);

    void setLatestLicencesVersion(Context context, int privacyStatement, int eula);

    void setLicenceAgreement(Context context);

    /**
     * Latest document versions returned by the legal-version API.
     */
    class LicensesVersion {
        public final int eulaVersion;
        public final int privacyVersion;

        public LicensesVersion(int eulaVersion, int privacyVersion) {
            this.eulaVersion = eulaVersion;
            this.privacyVersion = privacyVersion;
        }
    }
}

/*
 * Supplies license documents read from raw resources bundled with the app: type 2 returns the
 * privacy statement text, type 3 an empty string, and every other type the EULA text. The class is
 * abstract, so subclasses complete the LicenseInfo contract.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;

import com.epson.spectrometer.R;

public abstract  class DefaultLicenseInfo implements LicenseInfo {

    /**
     * @return  プライバシーステートメントの基準となるドキュメントの文字列　（APK内保存のファイル内容）
     */
    private String getDefaultPrivacyStatement(Context context){
        return Util.getStringFromRawResource(context, R.raw.privacy);
    }

    /**
     *
     * @return  EULAの基準となるドキュメントの文字列　（APK内保存のファイル内容）
     */
    private String getDefaultSoftwareLicense(Context context){
        return Util.getStringFromRawResource(context, R.raw.eula);
    }

    @Override
    public String getDocumentString(Context context, int document) {
        switch (document) {
            case 2:
                return getDefaultPrivacyStatement(context);
            case 3:
                // An empty string is not a valid URL, so InfoDisplayActivity shows it as empty
                // text.
                return "";
            default:
                return getDefaultSoftwareLicense(context);
        }
    }
}

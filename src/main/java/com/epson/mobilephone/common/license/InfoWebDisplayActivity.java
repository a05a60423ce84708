/*
 * Opens a license or policy document in an external viewer instead of showing it in the app.
 * onCreate rebuilds a LicensesWebPage from the intent extras, turns its document string into a Uri
 * kept in mLicensesUrl, and when online starts an ACTION_VIEW intent and finishes. When offline it
 * shows a two-button dialog for the EULA or privacy statement; both button callbacks read the
 * shared mLicensesUrl, the negative one copying the address to the clipboard before each closes
 * the activity.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

/**
 * EULA、プライバシーステートメント、OSSライセンス情報をWebに遷移して確認する際に使用する
 */
public class InfoWebDisplayActivity extends AppCompatActivity implements OffLineTwoButtonDialogFragment.OnClickDialogButtonListener {
    /**
     * Set in onCreate before any dialog is shown, so the dialog callbacks can read it.
     */
    private Uri mLicensesUrl;

    private static final String PARAM_KEY_LICENSE_INFO = "license_info";
    private static final String PARAM_KEY_DOCUMENT_TYPE = "document_type";
    private static final String PARAM_KEY_STAGING_SERVER_ID = "staging_server_id";
    private static final String PARAM_KEY_STAGING_SERVER_PWD = "staging_server_pwd";

    public interface WebDocument extends Serializable {
        int getDocumentType(Context context);

        Uri getLicensesUrl(Context context);
    }

    /**
     * Holds the LicenseInfo and type; the Uri is parsed on demand from the document string, so
     * that string is expected to be an address.
     */
    public static class LicensesWebPage implements WebDocument {

        private final LicenseInfo mLicenseInfo;
        private final int mDocumentType;

        public LicensesWebPage(LicenseInfo licenseInfo, int documentType){
            mLicenseInfo = licenseInfo;
            mDocumentType = documentType;
        }

        @Override
        public int getDocumentType(Context context) {
            return mDocumentType;
        }

        @Override
        public Uri getLicensesUrl(Context context) {
            return Uri.parse( mLicenseInfo.getDocumentString(context, mDocumentType) );
        }
    }

    @Override
    public void onClickNegative(OffLineTwoButtonDialogFragment dialog, String tag) {
        // Only the two tags used by onCreate are handled; any other tag has no effect.
        switch (tag){
            case "unable_eula_display":
            case "unable_privacy_display":
                //URLをクリップボードにコピーしダイアログを閉じる
                Util.copyToClipboard(this, mLicensesUrl.toString());
                this.finish();
                break;
        }
    }

    @Override
    public void onClickPositive(OffLineTwoButtonDialogFragment dialog, String tag) {
        switch (tag){
            case "unable_eula_display":
            case "unable_privacy_display":
                this.finish();
                break;
        }
    }

    public static WebDocument getWebDocumentFromIntent(Intent intent){
        if (intent == null) {
            return null;
        }
        LicenseInfo licenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_KEY_LICENSE_INFO);
        if( licenseInfo == null ) {
            return null;
        }
        // A missing document_type defaults to 1, the EULA case in onCreate's offline switch.
        int type = intent.getIntExtra(PARAM_KEY_DOCUMENT_TYPE,
                1);
        return new LicensesWebPage(licenseInfo, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String unableEulaDisplay = "unable_eula_display";
        final String unablePrivacyDisplay = "unable_privacy_display";

        Intent intent = getIntent();
        WebDocument document = getWebDocumentFromIntent(intent);

        if( document == null ){
            this.finish();
            return;
        }

        mLicensesUrl = document.getLicensesUrl(this);

        if(Util.isDeviceOnline(this)) {
            // Addresses under the fixed support prefix open as given; every other address gets the
            // staging id and password added.
            if( mLicensesUrl.toString().startsWith("https://support.example/appinfo") ) {
                Intent subIntent = new Intent(
                        Intent.ACTION_VIEW,
                        mLicensesUrl);
                startActivity( subIntent );
            }
            else {
                String stagingServerId = (String) getIntent().getSerializableExtra(PARAM_KEY_STAGING_SERVER_ID);
                String stagingServerPwd = (String) getIntent().getSerializableExtra(PARAM_KEY_STAGING_SERVER_PWD);
                Uri newLicenseUrl = mLicensesUrl.buildUpon().encodedAuthority(stagingServerId +
                        ":" + stagingServerPwd + "@" + mLicensesUrl.getEncodedAuthority()).build();

                Intent subIntent = new Intent(
                        Intent.ACTION_VIEW,
                        newLicenseUrl);
                startActivity( subIntent );
            }
            // The activity finishes right after handing off the address, whichever branch ran.
            this.finish();
        }
        else {
            // Type 2 shows the privacy dialog and type 1 the EULA dialog, each given the address;
            // other types show no dialog.
            switch (document.getDocumentType(this)) {
                case 2:
                    OffLineTwoButtonDialogFragment.show(this, unablePrivacyDisplay, mLicensesUrl.toString());
                    break;
                case 1:
                    OffLineTwoButtonDialogFragment.show(this, unableEulaDisplay, mLicensesUrl.toString());
                    break;
            }
        }
    }

    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, int documentType){
        // The short form leaves both staging extras null.
        return getStartIntent(context, licenseInfo, documentType, null, null);
    }

    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, int documentType,
                                        String stagingServerId, String stagingServerPwd){
        Intent intent = new Intent(context, InfoWebDisplayActivity.class);

        intent.putExtra(PARAM_KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(PARAM_KEY_DOCUMENT_TYPE, documentType);
        // Stored as String extras and read back with getSerializableExtra, which works because
        // String is Serializable.
        intent.putExtra(PARAM_KEY_STAGING_SERVER_ID, stagingServerId);
        intent.putExtra(PARAM_KEY_STAGING_SERVER_PWD, stagingServerPwd);

        return intent;
    }
}

/*
 * Supplies the license flow with the app name, document links, trademark text and agreement state.
 * A lazily created shared instance holds the latest license and privacy-statement version codes,
 * which setLatestLicencesVersion fills in. getLicenseAgreement compares those codes with the code
 * stored by MunsellRecord to decide what must be agreed again. setLicenceAgreement records a new
 * agreement at the higher of the two codes.
 */
package com.epson.spectrometer.model.license;

import android.content.Context;
import android.content.Intent;

import com.epson.mobilephone.common.license.DefaultLicenseInfo;
import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.spectrometer.R;
import com.epson.spectrometer.model.license.logger.ExternalFileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.backend.request.AuthSettings;
import app.enums.FilterType;

public class MunsellLicenseInfo extends DefaultLicenseInfo {
    //  APIアクセス用のアプリケーション識別ID
    private static final String API_APPLICATION_ID = "spectrometer";

    public static final int DOCUMENT_TYPE_TRADEMARK_TEXT = 5;
    private static final String VERSION_URL_APP_INFO = "/appinfo";
    private static final String VERSION_URL_API = "/api/v1/legals/?app=";
    private static final String VERSION_URL_SUFFIX = "&act=version_android";

    private static MunsellLicenseInfo licenseInfo;

    private int latest_license_version_code = 0;
    private int latest_privacy_statement_version_code = 0;

    /**
     * Runs the clearing only when no agreement flag has been stored.
     */
    public static void beforeLicenseCheck(Context context) {
        if (!new MunsellRecord().getLicenseAgreementValue(context)) {
            //  External上に保持しているプリンター情報のクリア
            ExternalFileUtils.getInstance(context).clearRemotePrintersInfo();
            ExternalFileUtils.getInstance(context).clearIpPrintersInfo();
        }
    }

    /**
     * Reads an asset as text line by line and adds a newline after each line, so the result ends
     * with a newline even if the file does not. On an IOException the stack trace is printed and
     * whatever was read so far is returned, which may be an empty string. Errors on close are
     * ignored.
     */
    public static String getAssetsFileContents(Context context, String arg) {
        StringBuffer buffer = new StringBuffer();

        BufferedReader reader = null;
        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open(arg);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            for (; (line = reader.readLine()) != null; ) {
                buffer.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Creates one shared instance on first use, so version codes set on it are kept in the static
     * field for later calls.
     */
    public static MunsellLicenseInfo getInstance() {
        if (licenseInfo == null) {
            licenseInfo = new MunsellLicenseInfo();
        }
        return licenseInfo;
    }

    public static Intent getIntent(Context context) {

        MunsellLicenseInfo license = MunsellLicenseInfo.getInstance();
        MunsellUserSurveyInfo survey = new MunsellUserSurveyInfo();
        // The version-check URL joins the configured support base URL (or its default) with the
        // legal-document API path, this app's identifier and the Android version action.
        String versionUrl = AuthSettings.setting("supportBaseUrl", "https://support.vendor.example/") + VERSION_URL_APP_INFO + VERSION_URL_API + API_APPLICATION_ID + VERSION_URL_SUFFIX;

        return LicenseTopActivity.getStartIntent(context,
                license,
                survey,
                versionUrl,
                "",
                "");
    }


    /**
     * 現在のアプリバージョンコードにおいて同意済みか
     */
    public static boolean isAgreedCurrentVersion(Context context) {
        // True only for result 3, which means both documents are agreed at their latest known
        // versions.
        return (getInstance().getLicenseAgreement(context) == 3);
    }

    @Override
    public String getApplicationName(Context context) {
        return context.getString(R.string.common_application_name_spectrometer);
    }

    @Override
    public String getDocumentString(final Context context, final int docType) {
        switch (docType) {
            case 1: {
                return "https://support.vendor.example/appinfo/spectrometer/eula/index.php";
            }
            case 2: {
                return "https://support.vendor.example/appinfo/spectrometer/privacy/PrivacyStatement.php";
            }
            // Builds the text from three trademark and notice string resources, with a newline
            // between each pair.
            case DOCUMENT_TYPE_TRADEMARK_TEXT: {
                return FilterType.builderOf(FilterType.builderOf(context.getString(R.string.license_norma_trademark) + "\n")
                        .append(context.getString(R.string.common_brand_luxio_notice))
                        .append("\n").toString())
                        .append(context.getString(R.string.license_colorlibrary_trademark)).toString();
            }
            default:
                return super.getDocumentString(context, docType);
        }
    }

    @Override
    public int getLicenseAgreement(Context context) {
        MunsellRecord record = new MunsellRecord();
        int versionCode = record.getLicenseAgreeVersionCode(context);
        boolean isAgreed = record.getLicenseAgreementValue(context);

        // A stored code of 0 means no agreement was saved, so the result is -1 even if the flag is
        // set. Until setLatestLicencesVersion runs, both latest codes are 0, so any stored
        // agreement gives 3. Examples: stored 5 with license 6 and privacy 4 gives 1; stored 5
        // with license 4 and privacy 6 gives 2.
        if (isAgreed && (versionCode != 0)) {
            if (versionCode < latest_license_version_code) {
                // データベースのバージョンが使用許諾ドキュメントより古い場合
                if (versionCode < latest_privacy_statement_version_code) {
                    // データベースのバージョンがプライバシーステートメントより古い場合・・・すべて再同意
                    return 0; //AGREE_NONE;
                } else {
                    // プライバシーステートメントのバージョンがデータベースと同じか、新しい場合・・・使用許諾ドキュメントの再同意を求める
                    return 1; //AGREE_LICENSE;
                }
            } else {
                if (versionCode < latest_privacy_statement_version_code) {
                    // プライバシーステートメントのみ再同意
                    return 2; //AGREE_PRIVACY_STATEMENT;
                } else {
                    // すべて同意済の場合
                    return 3; //AGREE;
                }
            }
        } else {
            // データベースにバージョンコード上のレコードがない場合(-1を返す）、もしくはパラメータの情報がない場合（-1を返す)
            // 未同意
            return -1; //NOT_AGREED;
        }
    }

    @Override
    public void setLatestLicencesVersion(Context context/*UNUSED*/, int privacyStatement, int eula) {
        // Kept only in this instance's fields, which getLicenseAgreement and setLicenceAgreement
        // read on later calls. The context is not used.
        latest_privacy_statement_version_code = privacyStatement;
        latest_license_version_code = eula;
    }

    @Override
    public void setLicenceAgreement(Context context) {
        // Storing the higher of the two latest codes makes both comparisons in getLicenseAgreement
        // pass. For example, license 7 and privacy 9 store 9, which then reads back as 3.
        new MunsellRecord().setLicenseAgreement(context,
                Math.max(latest_license_version_code, latest_privacy_statement_version_code),
                true);
    }
}

/*
 * Fetches the EULA and privacy-policy version numbers from a server in the background and returns
 * them as a LicensesVersion, or null on any handled failure or non-200 reply. doInBackground takes
 * the request URL from mApp, or from a raw resource plus query parameters. setParameter configures
 * the GET and adds TLS setup and Basic auth only when an ID is given. getVersion then reduces the
 * JSON reply to one version per document, preferring the device language, then region-matched
 * Chinese, then English.
 */
package com.epson.mobilephone.common.license.webapi;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.epson.mobilephone.common.license.LicenseInfo;
import com.epson.mobilephone.common.license.ResourceIds;
import com.epson.mobilephone.common.license.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーから License のバージョンを取得します。
 * 取得できなかった場合、 doInBackground() メソッドは null を返します。
 */
public class GetLicensesVersion extends ConcurrentTask<Void, Void, LicenseInfo.LicensesVersion> {
    private final Context mContext;
    private final String mApp;
    private final String mId;
    private final String mPassword;

    /**
     * サーバーから License のバージョンを取得するための {@link GetLicensesVersion}オブジェクトを作成します。
     *
     * @param context コンテキスト。
     * @param app アプリ識別者、または API の URL。
     * @param id ユーザー ID。
     * @param password パスワード。
     */
    @SuppressWarnings("UnusedDeclaration")
    public GetLicensesVersion(Context context, String app, String id, String password) {
        super();
        mContext = context;
        mApp = app;
        mId = id;
        mPassword = password;
    }

    /**
     * Builds the Basic-auth token: Base64 of "id:password" in the platform default charset, with
     * NO_WRAP so the header value has no line breaks.
     */
    private String getEncodeAuth() {
        return Base64.encodeToString((mId + ":" + mPassword).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public LicenseInfo.LicensesVersion doInBackground(Void... params) {
        HttpURLConnection conn = null;
        InputStreamReader isr = null;

        try {
            String language = Locale.getDefault().getLanguage();

            // When mId is set, mApp is used as-is and must be an https URL, because setParameter
            // then casts the connection to HttpsURLConnection.
            String version_path = mApp;
            if ((mId == null) && !mApp.startsWith("https")) { // ID が無く URL 指定でもない場合、リソースの API URL を使用
                version_path = Util.getStringFromRawResource(mContext,ResourceIds.raw.api_legals);
                Uri uri = Uri.parse(version_path);
                Uri.Builder builder = uri.buildUpon();
                // Example: mApp "abc" appends app=abc&act=version_android to the resource URL,
                // URL-encoding each value.
                builder.appendQueryParameter("app", mApp);
                builder.appendQueryParameter("act", "version_android");
                version_path = builder.build().toString();
            }

            conn = (HttpURLConnection) new URL(version_path).openConnection();
            conn = setParameter(conn);
            // setParameter returns null when TLS setup or setting the method fails; the finally
            // block still runs.
            if (conn == null) {
                return null;
            }
            conn.connect();

            // Any other status, including 3xx because redirects are not followed, falls through to
            // the null return at the end.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String inputStr;
                // readLine drops line breaks, so the body is joined into one string; JSON parsing
                // is unaffected.
                while ((inputStr = br.readLine()) != null) {
                    sb.append(inputStr);
                }
                String json = sb.toString();

                JSONObject jObject = new JSONObject(json);
                // A missing "eula" or "privacy" key yields version 1. A key present without a
                // "versions" array throws JSONException, so the whole call returns null. Expected
                // shape: {"eula":{"versions":[{"lang":"en","version":3}]}}.
                int eulaVersion = (jObject.has("eula")) ? getVersion(jObject.getJSONObject("eula").getJSONArray("versions"), language) : 1;
                int privacyVersion = (jObject.has("privacy")) ? getVersion(jObject.getJSONObject("privacy").getJSONArray("versions"), language) : 1;
                return new LicenseInfo.LicensesVersion(eulaVersion, privacyVersion);
            }

        } catch (IOException | IllegalArgumentException | JSONException | NoSuchAlgorithmException e) {
            e.printStackTrace();

        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                //ここでエラーが出る場合は無視する
            }
        }
        return null;
    }

    /**
     * バージョン配列から、ローカルの言語に合ったバージョンを取得します。
     *
     */
    private int getVersion(JSONArray versions, String language) {
        int version = 1; // 取得出来なかった場合のデフォルト値
        int enVersion = 1;
        try {
            // A one-element array is taken as-is, whatever its lang. Otherwise an exact language
            // match or a region-matched Chinese entry ends the scan; without one, the last "en"
            // entry's version is used, or 1 if there is none. Example: language "fr" with
            // [{en,4},{ja,2}] gives 4. An empty array skips the loop and gives 1.
            if (versions.length() != 1) {
                boolean breakFlg = false;
                for (int i = 0; i < versions.length(); i++) {
                    JSONObject localeVersion = versions.getJSONObject(i);
                    // A JSONException here (for example, no "lang") ends the scan and returns 1,
                    // even if an English entry was already seen.
                    if (language.equals(localeVersion.getString("lang"))) {
                        // ローカル言語をクライアントの言語で比較
                        version = localeVersion.getInt("version");
                        breakFlg = true;
                    } else if (isMatchedChinese(localeVersion, language)) {
                        // 中国語だけ国まで特定する
                        version = localeVersion.getInt("version");
                        breakFlg = true;
                    } else if (isMatchedEnglish(localeVersion)) {
                        // 英語を取得しておく
                        enVersion = localeVersion.getInt("version");
                    }
                    // 見つかればbreak
                    if (breakFlg) {
                        break;
                    }
                }
                if (!breakFlg) {
                    // 合致するものがなく、親言語から見つけられなかったら英語の場合は英語を設定
                    version = enVersion;
                }
            } else {
                // A missing "version" in the lone entry throws and leaves the default 1.
                version = versions.getJSONObject(0).getInt("version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }
    //    言語が 中国語かつ、地域が一致するかを検知
    private boolean isMatchedChinese(JSONObject localeVersion, String language){
        boolean isMatched = false;
        try {
            // Only a device language of "zh" can match. Example: country TW with
            // [{zh-Hans,5},{zh-Hant,6}] gives 6. Other regions, such as SG, match neither entry
            // and fall back to English.
            if (language.equals("zh")) {

                if(localeVersion.getString("lang").equals("zh-Hans")){
                    isMatched = Locale.getDefault().getCountry().equals("CN") ? true :false;
                    return isMatched;
                }
                // 中国語(繁体字)は台湾と香港
                if(localeVersion.getString("lang").equals("zh-Hant")){
                    isMatched = (Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("HK")) ? true :false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isMatched = false;
        }
        return isMatched;
    }

    // 英語バージョンかどうか検知
    private boolean isMatchedEnglish(JSONObject localeVersion){
        boolean isMatched = false;
        try {
            // A JSONException (no "lang") counts as not English.
            isMatched = localeVersion.getString("lang").equals("en") ? true :false;
        } catch (JSONException e) {
            e.printStackTrace();
            isMatched = false;
        }
        return isMatched;
    }


    /**
     * パラメータを設定します。
     * <p/>
     * 引数の connection にパラメータを設定します
     *
     * @param connection パラメータを設定するコネクション
     * @return 設定したコネクション、 または nullable
     */
    private HttpURLConnection setParameter(HttpURLConnection connection) throws NoSuchAlgorithmException {
        try {
            if (mId != null) {
                // 既定のトラストマネージャーでサーバー証明書を検証する
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());

                connection.setRequestProperty("Authorization", "Basic " + getEncodeAuth());
            }
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            // Both timeouts are 5000 ms; a timeout surfaces as an IOException, so doInBackground
            // returns null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("content-type", "application/json");

            return connection;

        } catch (KeyManagementException | ProtocolException e) {
            e.printStackTrace();
            return null;
        }
    }
}

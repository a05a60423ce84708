/*
 * Decides whether the user must agree to the license documents again, shows the agreement screen
 * if so, and then hands over to the user survey or finishes with a result. On creation the Intent
 * extras fill the fields, and showLicenseScreenIfNeeded makes the decision. When the Web API is
 * enabled, the device is online and the stored date differs from today, it first switches to a
 * loading layout and fetches the latest versions on a worker thread, whose main-thread Handler
 * message calls the same method again with isConnect set. isForeground and isReshow hold back
 * dialogs while paused until onResume reruns the decision.
 */
package com.epson.mobilephone.common.license;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.epson.mobilephone.common.license.webapi.GetLicensesVersion;

import com.epson.spectrometer.R;

import java.util.concurrent.ExecutionException;

/**
 * EULAとPrivacy Statement表示画面
 *
 *  [パラメータ] Intent
 *               key : KEY_LICENSE_INFO
 *               value : LicenseInfo型
 *               内容 : 使用するライセンス情報
 *  [パラメータ] Intent
 *               key : KEY_USER_SURVEY_INFO
 *               value : UserSurveyInfo型
 *               内容 : ユーザーアンケート情報
 *               ※キーが指定されていない場合は、ユーザーアンケートを開始せずに終了
 *  [パラメータ] Intent
 *               key : KEY_CONFIGURE_APP_ID
 *               value : String
 *               内容 : システム情報取得のAPIに指定するAppID
 *  [パラメータ] Intent
 *               key : KEY_STAGING_SERVER_ID
 *               value : String
 *               内容 : ステージングサーバーで利用したいAppIDのID
 *               ※ステージングサーバーでテストするときにAPIに指定するAppID
 *  [パラメータ] Intent
 *               key : KEY_STAGING_SERVER_PWD
 *               value : String
 *               内容 : ステージングサーバーで利用したいAppIDのPassword
 *               ※ステージングサーバーでテストするときにAPIに指定するAppID
 * [戻り値] Intent 無し
 *  RESULT_OK: 同意された（あとの処理が何もない場合は、ユーザーアンケートの画面に遷移）
 *  RESULT_CANCEL: 拒否された
 */
public class LicenseTopActivity extends AppCompatActivity implements SimpleMessageDialogFragment.DialogCallback {
    // ライセンス情報
    private static final String KEY_LICENSE_INFO        = "license_info";
    // ユーザーアンケート情報
    private static final String KEY_USER_SURVEY_INFO    = "user_survey_info";
    // システム情報取得のAPIに指定するAppID
    private static final String KEY_CONFIGURE_APP_ID    = "configure_app_id";
    // ステージングサーバーで利用したいAppIDのID
    private static final String KEY_STAGING_SERVER_ID = "staging_server_id";
    // ステージングサーバーで利用したいAppIDのPassword
    private static final String KEY_STAGING_SERVER_PWD = "staging_server_pwd";

    /**
     * Fragment tag under which the disagree confirmation dialog is shown.
     */
    private static final String DIALOG_ID = "dialog";
    /**
     * Dialog ids given to SimpleMessageDialogFragment and returned to onButtonClicked; only
     * DIALOG_ID_DISAGREE is acted on there.
     */
    private static final int DIALOG_ID_NEW_LICENSE = 1;
    private static final int DIALOG_ID_DISAGREE = 2;
    private static final int DIALOG_ID_OFF_LINE = 3;
    /**
     * Sent by the worker thread once the version check is done, so the decision resumes on the
     * main thread.
     */
    private static final int MSG_SERVER_CONNECTED = 10000;
    /**
     * Minimum duration in milliseconds of the version check, so the loading layout does not just
     * flash.
     */
    private static final int WAIT_TIME = 500;
    /**
     * App id, staging id and password handed to the version API; mId also decides whether
     * documents open with the staging credentials.
     */
    private String mApp;
    private String mId;
    private String mPassword;
    private LicenseInfo mLicenseInfo;
    private UserSurveyInfo mUserSurveyInfo;
    /**
     * Latest versions from the server or the (1, 1) default. It stays null when the check failed
     * for an existing agreement or when offline on a new day, and onAgree then does not record the
     * agreement.
     */
    private LicenseInfo.LicensesVersion mLicensesVersion;
    /**
     * True only when a non-empty app id was passed; without it the agreement screen is always
     * shown and no version check or date save happens.
     */
    private boolean mIsAvailableWebApi;
    private Context context;
    /**
     * Cleared in onPause and set in onResume; dialogs are only shown while it is true.
     */
    private boolean isForeground = true;
    /**
     * Set when a dialog had to be skipped in the background, so onResume reruns the decision.
     */
    private boolean isReshow = false;
    /**
     * Volatile because the worker thread writes it and the main thread reads it. Once true it is
     * never cleared, so later reruns reuse the fetched result instead of fetching again.
     */
    private volatile boolean isConnect = false;
    private Handler handler;

    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo) {
        return getStartIntent(context, licenseInfo, userSurveyInfo, null);
    }

    /**
     * Leaves the staging id and password null, so documents open without credentials.
     */
    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo, String configureAppId) {
        return getStartIntent(context, licenseInfo, userSurveyInfo, configureAppId, null, null);
    }

    /**
     * このアクティビティを起動するためのインテントを取得する。
     * @param context 起動元のコンテキスト
     * @param licenseInfo ライセンス情報
     * @param userSurveyInfo ユーザーアンケート情報
     * @param configureAppId API接続に使用するアプリID
     * @param id API接続に使用するステージングサーバーのID
     * @param password API接続に使用するステージングサーバーのパスワード
     * @return 起動用のインテント
     */
    public static Intent getStartIntent(Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo, String configureAppId, String id, String password) {
        Intent intent = new Intent(context, LicenseTopActivity.class);
        intent.putExtra(KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(KEY_USER_SURVEY_INFO, userSurveyInfo);
        intent.putExtra(KEY_CONFIGURE_APP_ID, configureAppId);
        intent.putExtra(KEY_STAGING_SERVER_ID, id);
        intent.putExtra(KEY_STAGING_SERVER_PWD, password);
        return intent;
    }

    private void getLatestLicenseVersion() {
        // The loading layout stays until the handler reruns the decision and sets another view or
        // finishes.
        setContentView(R.layout.layout_loading_dialog);

        // The fetch blocks while it waits for the request, so it runs off the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runLatestLicenseVersionCheck(LicenseTopActivity.this);
            }
        });
        t.start();
    }

    /**
     * Runs on the worker thread started by getLatestLicenseVersion.
     */
    public static void runLatestLicenseVersionCheck(LicenseTopActivity activity) {
        // Pads the check to at least WAIT_TIME: a fetch taking 120 ms then sleeps 380 ms, one
        // taking 700 ms does not sleep; an interrupt just ends the wait early.
        long startTime = System.currentTimeMillis();
        activity.mLicensesVersion = activity.getLatestLicensesVersion(activity.context);
        long workTime = System.currentTimeMillis() - startTime;
        long waitTime = WAIT_TIME - workTime;
        if (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException ignore) {
            }
        }
        // isConnect is set before the message is sent, so the rerun on the main thread takes the
        // post-fetch branch instead of starting another fetch.
        activity.isConnect = true;
        activity.handler.sendEmptyMessage(MSG_SERVER_CONNECTED);
    }

    private LicenseInfo.LicensesVersion getLatestLicensesVersion(Context context) {
        LicenseInfo.LicensesVersion licensesVersion = null;
        try {
            // Blocks until the request finishes; a runtime, execution or interruption failure
            // returns null, which showLicenseScreenIfNeeded handles as a failed check.
            licensesVersion = new GetLicensesVersion(context, mApp, mId, mPassword).execute().get();
        } catch (RuntimeException | ExecutionException | InterruptedException ignore) {
        }
        return licensesVersion;
    }

    /**
     * Intentから必要なフィールドを取得<br>
     * AppIDの有無でWebAPIの利用可否を設定する
     *
     * @param intent 本アクティビティを開始するためのIntent
     * @return ライセンス情報を取得できれば true できなければ false
     */
    private boolean initField(Intent intent) {
        // A missing Intent or license info makes onCreate cancel and finish.
        if (intent == null) {
            return false;
        }
        mLicenseInfo = (LicenseInfo) intent.getSerializableExtra(KEY_LICENSE_INFO);
        if (mLicenseInfo == null) {
            return false;
        }
        // 必須ではない場合もあるので失敗チェック無し
        mUserSurveyInfo = (UserSurveyInfo) intent.getSerializableExtra(KEY_USER_SURVEY_INFO);
        // String extras are Serializable, so getSerializableExtra reads them too.
        String configureAppId = (String) intent.getSerializableExtra(KEY_CONFIGURE_APP_ID);
        mApp = configureAppId;
        mIsAvailableWebApi = (configureAppId != null) && (! configureAppId.isEmpty());
        mId = (String) intent.getSerializableExtra(KEY_STAGING_SERVER_ID);
        mPassword = (String) intent.getSerializableExtra(KEY_STAGING_SERVER_PWD);
        return true;
    }

    /**
     * 日付が変わったか
     * @param context コンテキスト
     * @return true：変わった、false：変わっていない
     */
    private boolean isDateChanged(Context context) {
        // Any difference from the saved value counts as a change, not only a later day.
        int numericDate = Util.getNumericCurrentDate();
        int lastDate = SharedPreferencesHelper.loadNumericCurrentDate(context);
        return lastDate != numericDate;
    }

    void onPrivacyStatementClicked(View v) {
        if (mLicenseInfo != null) {
            if (mId == null) {
                // Page 2 is the privacy statement. Without a staging id, a document string
                // starting with "http" opens in the web viewer and anything else in the local
                // viewer; with a staging id the web viewer always gets the id and password.
                if (Uri.parse(mLicenseInfo.getDocumentString(this, 2)).toString().startsWith("http")) {
                    startActivity(InfoWebDisplayActivity.getStartIntent(this, mLicenseInfo, 2));
                } else {
                    startDocumentDisplayActivity(2);
                }
            } else {
                startActivity(InfoWebDisplayActivity.getStartIntent(this, mLicenseInfo, 2, mId, mPassword));
            }
        }
    }

    void onDisagreeClicked(View View) {
        onDisagree();
    }

    void onAgreeClicked(View view) {
        onAgree();
    }

    private void saveCurrentDate(Context context) {
        // The date is saved only when the Web API is in use and it differs, so another launch on
        // the same day skips the version check.
        if ((mIsAvailableWebApi) && (isDateChanged(context))) {
            SharedPreferencesHelper.saveNumericCurrentDate(context, Util.getNumericCurrentDate());
        }
    }

    /**
     * Back does nothing, so the screen only closes through agree, disagree or the survey.
     */
    @Override
    public void onBackPressed() {
        // 戻るキーでは閉じない
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the result API requires.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onUserSurveyResult(result));

    private void onUserSurveyResult(ActivityResult result) {
        // Every survey outcome, cancel included, ends with RESULT_OK, since the license step is
        // already passed.
        setResult(RESULT_OK);
        finish();
    }

    public static void onUserSurveyResult(LicenseTopActivity activity, ActivityResult result) {
        activity.onUserSurveyResult(result);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * 初期化処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The insets listener is attached before initField, so it is in place whichever layout is
        // set later.
        setScreenMargin();
        if (!initField(getIntent())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        context = this;

        // Bound to the main looper so the rerun after the fetch touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MSG_SERVER_CONNECTED) {
                    showLicenseScreenIfNeeded(context, mLicenseInfo, mUserSurveyInfo);
                }
            }
        };

        // When restored from saved state the decision is not rerun here.
        if (savedInstanceState == null) {
            showLicenseScreenIfNeeded(context, mLicenseInfo, mUserSurveyInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // Reruns a decision that was deferred while the activity was in the background.
        if (isReshow) {
            showLicenseScreenIfNeeded(context, mLicenseInfo, mUserSurveyInfo);
        }
    }

    private void startUserSurveyInvitationActivity() {
        if (mLicenseInfo == null) {
            finish();
            return;
        }
        if (mUserSurveyInfo == null) {
            finish();
            return;
        }
        // A response status of 2 or more is handled as already answered, so the activity finishes
        // without the survey.
        if (2 <= mUserSurveyInfo.getResponseStatus(this)) {
            // 既に回答済の場合
            finish();
            return;
        }
        // The outcome returns through activityResultLauncher to onUserSurveyResult.
        Intent intent = UserSurveyInvitationActivity.getStartWithDialogIntent(this, mUserSurveyInfo, mLicenseInfo);
        activityResultLauncher.launch(intent);
        // 結果はonUserSurveyResultで処理する。
    }

    /**
     * ライセンス同意画面を表示するかを判断して表示または終了する。
     *  - バージョンチェックAPIを使用して、ライセンス情報の現時点の最新バージョンをライセンス情報に保存する。
     *  - 同意済みのバージョンと比較して、同意状態であればユーザーアンケート画面を表示するか終了。
     *  - バージョンが違っていれば同意入力画面を表示。
     */
    private void showLicenseScreenIfNeeded(Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo) {
        // agreement drives the switch below: 0, 1 and 2 show an update notice, 3 counts as agreed,
        // and any other value, such as -1, shows the agreement screen without a notice.
        int agreement = licenseInfo.getLicenseAgreement(context);
        if (! mIsAvailableWebApi) {
            setLicenseView();
            return;
        }
        if (Util.isDeviceOnline(context)) {
            // Online on a new day, the first call starts the fetch and returns; the call from the
            // handler finds isConnect true and uses the result.
            if (mIsAvailableWebApi && isDateChanged(context)) {
                if (!isConnect) {
                    getLatestLicenseVersion();
                    return;
                } else {
                    // Fetched versions are stored and agreement is recomputed against them. If the
                    // fetch failed and agreement is -1, the (1, 1) default is stored and agreement
                    // stays -1, so the default case shows the screen; if it failed with an
                    // existing agreement, that agreement is accepted as 3.
                    if (mLicensesVersion != null) {
                        licenseInfo.setLatestLicencesVersion(context, mLicensesVersion.privacyVersion, mLicensesVersion.eulaVersion);
                        agreement = licenseInfo.getLicenseAgreement(context);
                    } else if (agreement == -1) {
                        mLicensesVersion = new LicenseInfo.LicensesVersion(1, 1);
                        licenseInfo.setLatestLicencesVersion(context, 1, 1);
                    } else {
                        agreement = 3;
                    }
                }
            } else {
                // Online on the same day no check is made and the stored agreement is accepted.
                agreement = 3;
            }
        } else {
            // Offline with agreement -1, the (1, 1) default is stored and the agreement screen is
            // shown with no notice.
            if (agreement == -1) {
                mLicensesVersion = new LicenseInfo.LicensesVersion(1, 1);
                licenseInfo.setLatestLicencesVersion(context, 1, 1);
                setLicenseView();
                return;
            } else if (isDateChanged(context)) {
                // オフラインで日付が変わった場合
                mLicensesVersion = null;
                // Offline on a new day, the screen is shown with a notice that update info could
                // not be fetched. mLicensesVersion is null here, so onAgree does not record the
                // agreement; in the background the whole step is deferred.
                if (isForeground) {
                    setLicenseView();
                    OffLineOneButtonDialogFragment.show(this, OffLineOneButtonDialogFragment.DIALOG_TAG_UNABLE_GET_UPDATE_INFO);
                    isReshow = false;
                } else {
                    isReshow = true;
                }
                return;
            } else {
                // Offline on the same day, the stored agreement is accepted.
                agreement = 3;
            }
        }

        String message;
        switch (agreement) {
            case 0:
                // Case 0 lists both documents, case 1 only the EULA, case 2 only the privacy
                // statement.
                message  = getString(R.string.Update_Message) + "\n" + "・" + getString(R.string.EULA_Title) + "\n" + "・" + getString(R.string.Privacy_Statement_Title);
                break;
            case 1:
                message  = getString(R.string.Update_Message) + "\n" + "・" + getString(R.string.EULA_Title);
                break;
            case 2:
                message  = getString(R.string.Update_Message) + "\n" + "・" + getString(R.string.Privacy_Statement_Title);
                break;
            case 3:
                // 同意済み
                saveCurrentDate(this);
                setResult(RESULT_OK);
                if (userSurveyInfo == null) {
                    finish();
                    return;
                }
                // The survey is offered only when survey info exists and its status is below 2.
                int surveyStatus = userSurveyInfo.getResponseStatus(context);
                if (2 <= surveyStatus) {
                    finish();
                    return;
                } else {
                    startUserSurveyInvitationActivity();
                }
                return;
            default:
                setLicenseView();
                return; // 以降の処理は不要
        }
        // The notice is shown over the agreement screen; its id is ignored by onButtonClicked, so
        // the user goes on through the screen's buttons.
        DialogFragment dialog = SimpleMessageDialogFragment.newInstance(message, DIALOG_ID_NEW_LICENSE);
        if (isForeground) {
            isReshow = false;
            setLicenseView();
            dialog.show(getSupportFragmentManager(), "dialog");
        } else {
            isReshow = true;
        }
    }

    private static WindowInsetsCompat applyWindowInsets(View v,WindowInsetsCompat insets) {
        // Copies the insets selected by the type mask into the content view's margins and consumes
        // them, so children do not apply them again.
        Insets insetsFactory = insets.getInsets(519);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.leftMargin = insetsFactory.left;
        lp.bottomMargin = insetsFactory.bottom;
        lp.rightMargin = insetsFactory.right;
        lp.topMargin = insetsFactory.top;
        v.setLayoutParams(lp);

        return WindowInsetsCompat.CONSUMED;
    }

    private void setScreenMargin() {
        View view = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsets(v, insets));
    }

    @Override
    public void onButtonClicked(int dialogId) {
        // Only the disagree confirmation acts; other dialog ids just close.
        switch (dialogId) {
            case DIALOG_ID_DISAGREE:
                // 処理としては以下のとおり
                // 1.ライセンス情報クリア
                // 2.結果にキャンセルを設定して閉じる。
                mLicenseInfo.setLatestLicencesVersion(this, 0, 0);
                mLicenseInfo.setLicenceAgreement(this);
                setResult(RESULT_CANCELED);
                finish();
                return;
            default:
                break;
        }
    }

    private void setLicenseView() {
        // The layout and its listeners are rebuilt every time the screen is shown.
        setContentView(R.layout.activity_license_top);
        ((ViewGroup)findViewById(R.id.licenseViewGroup)).setOnClickListener(v -> onEulaClicked(v));
        ((ViewGroup)findViewById(R.id.privacyStatementViewGroup)).setOnClickListener(v -> onPrivacyStatementClicked(v));
        ((Button)findViewById(R.id.agreeButton)).setOnClickListener(v -> onAgreeClicked(v));
        ((Button)findViewById(R.id.disagreeButton)).setOnClickListener(v -> onDisagreeClicked(v));
        ((TextView)findViewById(R.id.appNameText)).setText(mLicenseInfo.getApplicationName(this));
    }

    void onEulaClicked(View v) {
        if (mLicenseInfo != null) {
            if (mId == null) {
                // Same routing as onPrivacyStatementClicked, with page 1 for the EULA.
                if (Uri.parse(mLicenseInfo.getDocumentString(this, 1)).toString().startsWith("http")) {
                    this.startActivity(InfoWebDisplayActivity.getStartIntent(this, mLicenseInfo, 1));
                } else {
                    startDocumentDisplayActivity(1);
                }
            } else {
                startActivity(InfoWebDisplayActivity.getStartIntent(this, mLicenseInfo, 1, mId, mPassword));
            }
        }
    }

    private void onDisagree() {
        // Disagreeing only asks for confirmation; the outcome is handled in onButtonClicked.
        DialogFragment dialog = SimpleMessageDialogFragment.newInstance(getString(R.string.Disagree_License_Button_Message), DIALOG_ID_DISAGREE);
        dialog.show(getSupportFragmentManager(), DIALOG_ID);
    }

    private void onAgree() {
        if (mLicenseInfo == null) {
            finish();
            return;
        }
        saveCurrentDate(this);
        // The agreement is recorded only when a version is known; the survey step after it may
        // finish at once.
        if (mLicensesVersion != null) {
            mLicenseInfo.setLicenceAgreement(this);
        }
        setResult(RESULT_OK);
        startUserSurveyInvitationActivity();
    }

    /**
     * ドキュメントを表示するためのアクティビティを表示
     *
     * @param page EULA or PRIVACYのページ
     */
    private void startDocumentDisplayActivity(int page) {
        if (mLicenseInfo == null) {
            return;
        }

        Intent intent = InfoDisplayActivity.getStartIntent(this, mLicenseInfo, page);
        startActivity(intent);
    }
}

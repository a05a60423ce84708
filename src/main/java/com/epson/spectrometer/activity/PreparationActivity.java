/*
 * Runs the start-up flow. On each resume it either launches the license screen or, once the
 * license is agreed, collects local usage counts and logs them as analytics events. It then either
 * reconnects to the last linked device or opens device selection. The flag mIsIntentRan makes the
 * first onResume launch the license screen and return, and later resumes go on only when the
 * agreement status is 3 and the stored agreement value is true. Login and version-check dialog
 * results come back through onPositive and onNegative, which call checkPermissionsAndNavigate to
 * choose the next step. The static sIsShowingVersionChecker stops onResume from navigating while a
 * version check is pending, and the dialog handlers clear it.
 */
package com.epson.spectrometer.activity;

import app.analytics.AnalyticsTracker;

import app.core.AppContext;
import callbacks.ColorInfoFilter;
import callbacks.ConnectCallback;
import app.codec.ColorCodec;
import app.colordata.ColorStoreAdapter;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorInfo;
import app.colorimetry.PaletteGroup;
import app.colorimetry.SearchCondition;
import app.database.FieldExtractor;
import app.device.cache.DeviceController;
import app.database.model.Device;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.LoginDialogFragment;
import app.dialog.SimpleDialog;
import app.events.PortModeManager;
import measure.DeviceConnectionInfo;
import app.measure.ListenerHolder;
import app.nortera.PortComError;
import app.spectrometer.ui.BackPressCallback;
import app.spectrometer.ui.IntSelector;
import app.spectrometer.ui.PreparationCallback;
import app.spectrometer.ui.SearchTimeoutTask;
import app.callback.MunsellUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.model.license.MunsellLicenseInfo;
import com.epson.spectrometer.model.license.MunsellRecord;
import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PreparationActivity extends BaseActivity implements DialogResultListener {
    /**
     * Request codes matched in onPositive and onNegative. DIALOG_LOGIN opens a second login dialog
     * that carries DIALOG_VERSION_CHECK, so closing that second dialog lands in the version-check
     * branches.
     */
    private static final int DIALOG_LOGIN = 3;
    private static final int DIALOG_VERSION_CHECK = 5;
    private static final int DIALOG_DEVICE_CONNECTED = 4;

    /* バージョン情報通知用フラグ */
    public static boolean sIsShowingVersionChecker = false;

    /**
     * Set to true once the license screen has been launched, so the next onResume goes on to the
     * agreement check instead of launching it again. onCreate resets it, so a recreated activity
     * shows the license screen once more.
     */
    public boolean mIsIntentRan = false;

    /**
     * Both launchers are registered as field initializers because registerForActivityResult must
     * be called before the activity reaches STARTED. The license result goes to
     * PreparationCallback with 0 and the device-select result with 1.
     */
    public final ActivityResultLauncher<Intent> launcherLicense = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PreparationCallback(this, 0)
    );
    public final ActivityResultLauncher<Intent> launcherDeviceSelect = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PreparationCallback(this, 1)
    );

    /**
     * OK on the login dialog opens the version-check login dialog. OK on that dialog clears the
     * version-check flag before navigating, and OK on the connected-device dialog navigates
     * directly. Other codes do nothing.
     */
    @Override
    public final void onPositive(BaseDialogFragment fragment, int requestCode) {
        if (requestCode == DIALOG_LOGIN) {
            LoginDialogFragment.newInstance(null, DIALOG_VERSION_CHECK)
                    .show(getSupportFragmentManager(), "Login");
        } else if (requestCode == DIALOG_VERSION_CHECK) {
            // Clearing the flag here lets later resumes navigate on their own again.
            sIsShowingVersionChecker = false;
            checkPermissionsAndNavigate();
        } else if (requestCode == DIALOG_DEVICE_CONNECTED) {
            checkPermissionsAndNavigate();
        }
    }

    /**
     * Each branch reads the PortComError that the login dialog recorded. For the login code, an
     * error shows an error dialog and anything else goes on to navigation. For the version-check
     * code, only an error is handled and navigation does not resume. Any other code navigates only
     * on Cancel, and clears the version-check flag first.
     */
    @Override
    public final void onNegative(BaseDialogFragment fragment, int requestCode) {
        if(requestCode == DIALOG_LOGIN) {
            fragment.getTag();
            // Any exception here, such as a ClassCastException when the fragment is not a
            // LoginDialogFragment, falls back to navigation so that start-up continues.
            try {
                /* ログインダイアログが閉じられた時にエラーと判断される場合は、エラーダイアログを表示 */
                LoginDialogFragment loginDialogFragment = (LoginDialogFragment)fragment;
                PortComError serviceError = loginDialogFragment.getPortServiceError();
                if (serviceError != PortComError.NoError) {
                    Objects.toString(serviceError);
                    showErrorDialog(serviceError);

                } else {
                    checkPermissionsAndNavigate();
                }
            } catch(Exception ex) {
                ex.getMessage();
                checkPermissionsAndNavigate();
            }

        } else if (requestCode == DIALOG_VERSION_CHECK) {
            // With NoError this branch does nothing, so the flow stays on this screen until
            // another result or resume arrives.
            LoginDialogFragment loginDialogFragment = (LoginDialogFragment)fragment;
            PortComError serviceError = loginDialogFragment.getPortServiceError();
            if (serviceError != PortComError.NoError) {
                showErrorDialog(serviceError);
            }

        } else {
            LoginDialogFragment loginDialogFragment = (LoginDialogFragment)fragment;
            PortComError serviceError = loginDialogFragment.getPortServiceError();
            if (serviceError == PortComError.Cancel) {
                sIsShowingVersionChecker = false;
                checkPermissionsAndNavigate();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsIntentRan = false;
        setContentView(R.layout.activity_preparation);
        BaseActivity.applyWindowInsets(this, findViewById(R.id.preparation_contents));
        setTitle("");
        // Registered with the dispatcher so that back presses on this screen go to
        // BackPressCallback.
        BackPressCallback callback = new BackPressCallback(0, true);
        getOnBackPressedDispatcher().addCallback(callback);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // ライセンスを判定しライセンス同意まで行う
        MunsellLicenseInfo licenseInfo = new MunsellLicenseInfo();
        int licenseAgreementStatus = licenseInfo.getLicenseAgreement(getApplicationContext());

        // On the first resume after onCreate, this prepares the license state, launches the
        // license screen and returns. Everything below runs on a later resume.
        if(!mIsIntentRan) {
            MunsellLicenseInfo.beforeLicenseCheck(getApplicationContext());
            Intent intent = MunsellLicenseInfo.getIntent(this);
            launcherLicense.launch(intent);
            mIsIntentRan = true;
            return;
        } else {
            MunsellRecord munsellRecord = new MunsellRecord();
            // Status 3 together with a true stored agreement value is the only case that
            // continues. Anything else returns without logging analytics or navigating.
            if(licenseAgreementStatus != 3 || !munsellRecord.getLicenseAgreementValue(getApplicationContext())) {
                return;
            }
        }

        // ライセンス同意後のみサービス情報取得
        MunsellUserSurveyInfo userSurveyInfo = new MunsellUserSurveyInfo();

        // 分析トラッカーの共通プロパティ設定
        boolean isuserSurveyEnabled = userSurveyInfo.isUserSurveyEnabled(this);
        // The analytics collection switch and the stored sending preference are both set from the
        // survey opt-in, so they stay in step. The preference file name and key come from the
        // tracker's fields.
        AnalyticsTracker surveyTracker = AppApplication.deviceCallback;
        ((FirebaseAnalytics) surveyTracker.analytics).setAnalyticsCollectionEnabled(isuserSurveyEnabled);
        SharedPreferences surveyPreferences = ((AppApplication) surveyTracker.application)
                .getSharedPreferences((String) surveyTracker.prefsName, Context.MODE_PRIVATE);
        // Both null checks let the opt-in write be skipped quietly instead of failing the resume.
        if (surveyPreferences != null) {
            SharedPreferences.Editor editor = surveyPreferences.edit();
            if (editor != null) {
                editor.putBoolean((String) surveyTracker.isSendingPrefKey, isuserSurveyEnabled);
                editor.apply();
            }
        }

        // 現在のパレット数を取得
        int countPalette = ColorDatabaseHelper.getColorGroups(
                "_id > 0",
                null,
                BaseColumns._ID
        ).size();

        // The value -1 is reported when there are no stored colors or none pass
        // ColorInfoFilter(2). For example, an empty match gives -1, not 0.
        int ownColorCount = -1;
        /* フィルタ条件に一致するカラー情報数を取得 */
        ColorInfo[] colorInfos = ColorDatabase.loadColorGroups("");
        // loadColorGroups may return null. The same array is used again below for countCandidates.
        if (colorInfos != null) {
            List<ColorInfo> colorInfoList = Arrays.stream(colorInfos)
                    .filter(new ColorInfoFilter(2))
                    .collect(Collectors.toList());
            if (!colorInfoList.isEmpty()) {
                ownColorCount = colorInfoList.size();
            }
        }

        // 現在の測定数を取得
        int countMesure = new ColorStoreAdapter(11)
                .countMeasurementsMatching(1, 0);

        // 現在のカラー比較数を取得
        int countCompare = ColorDatabase.queryComparisonHistory(
                new SearchCondition[]{},
                ""
        ).size();

        // パレットグループの最大値を取得
        int countGroup = 0;
        PaletteGroup[] paletteGroups = ColorDatabase.loadPaletteGroups("");
        if (paletteGroups.length > 0) {
            // This takes the largest value that FieldExtractor(2) yields across the groups, not
            // the number of groups. For example, values 1, 4 and 2 give countGroup = 4.
            Optional<Integer> idOpt = Arrays.stream(paletteGroups)
                    .map(new FieldExtractor(2))
                    .map(Integer.class::cast)
                    .max(Comparator.naturalOrder());
            // The length check above guarantees that the max is present, so element 0 of the
            // one-element array is that maximum.
            countGroup = (Integer) (idOpt.isPresent() ? Stream.of(idOpt.get()) : Stream.empty()).toArray()[0];
        }

        // Despite their names, countPaletteColor and countComparisonResult below hold the number
        // of registered RGB and CMYK profiles. They are passed by position into
        // paletteStatsBundle.
        AppContext sharedContext = AppContext.getInstance();

        // Registered RGB profiles (rgb_profile_num)
        int countPaletteColor = sharedContext.rgbProfile.getComponents().length;

        // Registered CMYK profiles (cmyk_profile_num)
        int countComparisonResult = sharedContext.cmykProfile.getComponents().length;

        // カラー情報の最大値を取得
        int countCandidates = 0;
        // This is the largest IntSelector(0) value among the color infos. It is 0 when the array
        // is null or empty, through orElse.
        if (colorInfos != null) {
            countCandidates = Arrays.stream(colorInfos)
                    .mapToInt(new IntSelector(0))
                    .max()
                    .orElse(0);
        }

        /* 取得したイベント情報から開封イベントを作成 */
        AnalyticsTracker analyticsTracker = AppApplication.deviceCallback;
        // The same eight counts build the wakeup, wakeup_week and wakeup_month bundles. Each
        // bundle then gets ten counters read through consumeLongPref under its own key suffix
        // (none, _w, _m), stored as decimal strings.
        Bundle bundle = analyticsTracker.paletteStatsBundle(countPalette,
                ownColorCount, countMesure, countCompare, countGroup, countPaletteColor, countComparisonResult,
                countCandidates);
        long countMeasurePro = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_measure");
        long countMeasureMf = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_measure");
        long countCompareXero = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_comparison");
        long countCompareMf = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_comparison");
        long paletteGroupCountWork = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_group");
        long paletteGroupCountMf = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_group");
        long spotColorMeasurecountWork = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_scan");
        long spotColorMeasurecountMf = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_scan");
        long portfolioRecordingcountWork = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_library");
        long portfolioRecordingcountMf = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_library");
        bundle.putString("colorimetry_prod_measure", String.valueOf(countMeasurePro));
        bundle.putString("colorimetry_spec_measure", String.valueOf(countMeasureMf));
        bundle.putString("colorimetry_prod_comparison", String.valueOf(countCompareXero));
        bundle.putString("colorimetry_spec_comparison", String.valueOf(countCompareMf));
        bundle.putString("colorimetry_prod_group", String.valueOf(paletteGroupCountWork));
        bundle.putString("colorimetry_spec_group", String.valueOf(paletteGroupCountMf));
        bundle.putString("colorimetry_prod_scan", String.valueOf(spotColorMeasurecountWork));
        bundle.putString("colorimetry_spec_scan", String.valueOf(spotColorMeasurecountMf));
        bundle.putString("colorimetry_prod_library", String.valueOf(portfolioRecordingcountWork));
        bundle.putString("colorimetry_spec_library", String.valueOf(portfolioRecordingcountMf));
        // This is logged on every resume that passes the license check. The timestamp stored under
        // wakeup records the last time it was sent.
        analyticsTracker.logEvent("wakeup", bundle);
        /* 取得したイベント情報を保存して最終取得時刻も更新 */
        long nowDate = System.currentTimeMillis();
        // The same nowDate is used for the weekly and monthly checks below, so all three events
        // share one timestamp.
        analyticsTracker.setLongPref("wakeup", nowDate);

        Context trackerContext = (AppApplication) analyticsTracker.application;
        String prefsName = (String) analyticsTracker.prefsName;
        SharedPreferences weekPreferences = trackerContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing value reads as 0, so the first run always passes the seven-day test.
        long weekDate = weekPreferences != null ? weekPreferences.getLong("wakeup_week", 0L) : 0L;
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. For example, a last send at T sends again only
        // once now is later than T + 604,800,000.
        if (nowDate > weekDate + 7L * 24L * 60L * 60L * 1000L) {
            Bundle weekBundle = analyticsTracker.paletteStatsBundle(countPalette,
                    ownColorCount, countMesure, countCompare, countGroup, countPaletteColor, countComparisonResult,
                    countCandidates);
            long countMeasureProW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_measure_w");
            long countMeasureMfW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_measure_w");
            long countCompareXeroW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_comparison_w");
            long countCompareMfW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_comparison_w");
            long paletteGroupCountWorkW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_group_w");
            long paletteGroupCountMfW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_group_w");
            long spotColorMeasurecountWorkW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_scan_w");
            long spotColorMeasurecountMfW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_scan_w");
            long portfolioRecordingcountWorkW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_library_w");
            long portfolioRecordingcountMfW = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_library_w");
            weekBundle.putString("colorimetry_prod_measure_w", String.valueOf(countMeasureProW));
            weekBundle.putString("colorimetry_spec_measure_w", String.valueOf(countMeasureMfW));
            weekBundle.putString("colorimetry_prod_comparison_w", String.valueOf(countCompareXeroW));
            weekBundle.putString("colorimetry_spec_comparison_w", String.valueOf(countCompareMfW));
            weekBundle.putString("colorimetry_prod_group_w", String.valueOf(paletteGroupCountWorkW));
            weekBundle.putString("colorimetry_spec_group_w", String.valueOf(paletteGroupCountMfW));
            weekBundle.putString("colorimetry_prod_scan_w", String.valueOf(spotColorMeasurecountWorkW));
            weekBundle.putString("colorimetry_spec_scan_w", String.valueOf(spotColorMeasurecountMfW));
            weekBundle.putString("colorimetry_prod_library_w", String.valueOf(portfolioRecordingcountWorkW));
            weekBundle.putString("colorimetry_spec_library_w", String.valueOf(portfolioRecordingcountMfW));
            analyticsTracker.logEvent("wakeup_week", weekBundle);
            /* 取得したイベント情報を保存して最終取得時刻も更新 */
            analyticsTracker.setLongPref("wakeup_week", nowDate);
        }

        SharedPreferences monthPreferences = trackerContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        long monthDate = monthPreferences != null ? monthPreferences.getLong("wakeup_month", 0L) : 0L;
        // 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647). The L
        // suffixes keep this product in long arithmetic so it does not overflow.
        if (nowDate > monthDate + 30L * 24L * 60L * 60L * 1000L) {
            Bundle monthBundle = analyticsTracker.paletteStatsBundle(countPalette,
                    ownColorCount, countMesure, countCompare, countGroup, countPaletteColor, countComparisonResult,
                    countCandidates);
            long countMeasureProM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_measure_m");
            long countMeasureMfM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_measure_m");
            long countCompareXeroM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_comparison_m");
            long countCompareMfM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_comparison_m");
            long paletteGroupCountWorkM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_group_m");
            long paletteGroupCountMfM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_group_m");
            long spotColorMeasurecountWorkM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_scan_m");
            long spotColorMeasurecountMfM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_scan_m");
            long portfolioRecordingcountWorkM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_prod_library_m");
            long portfolioRecordingcountMfM = AnalyticsTracker.consumeLongPref(analyticsTracker, "colorimetry_spec_library_m");
            monthBundle.putString("colorimetry_prod_measure_m", String.valueOf(countMeasureProM));
            monthBundle.putString("colorimetry_spec_measure_m", String.valueOf(countMeasureMfM));
            monthBundle.putString("colorimetry_prod_comparison_m", String.valueOf(countCompareXeroM));
            monthBundle.putString("colorimetry_spec_comparison_m", String.valueOf(countCompareMfM));
            monthBundle.putString("colorimetry_prod_group_m", String.valueOf(paletteGroupCountWorkM));
            monthBundle.putString("colorimetry_spec_group_m", String.valueOf(paletteGroupCountMfM));
            monthBundle.putString("colorimetry_prod_scan_m", String.valueOf(spotColorMeasurecountWorkM));
            monthBundle.putString("colorimetry_spec_scan_m", String.valueOf(spotColorMeasurecountMfM));
            monthBundle.putString("colorimetry_prod_library_m", String.valueOf(portfolioRecordingcountWorkM));
            monthBundle.putString("colorimetry_spec_library_m", String.valueOf(portfolioRecordingcountMfM));
            analyticsTracker.logEvent("wakeup_month", monthBundle);
            /* 取得したイベント情報を保存して最終取得時刻も更新 */
            analyticsTracker.setLongPref("wakeup_month", nowDate);
        }

        // 初回のみバージョンチェックを行う
        Context appContext = getApplicationContext();
        // The flag defaults to true, so only the first start takes this branch. It is cleared at
        // once, so later starts skip it.
        SharedPreferences preferences = appContext.getSharedPreferences(
                "VersionChecker.SharedPreferences",
                Context.MODE_PRIVATE
        );
        boolean isInitVersionSetting = preferences.getBoolean(
                "VersionChecker.BUNDLE_KEY",
                true
        );
        if (isInitVersionSetting) {
            preferences = appContext.getSharedPreferences(
                    "VersionChecker.SharedPreferences",
                    Context.MODE_PRIVATE
            );
            preferences.edit()
                    .putBoolean("VersionChecker.BUNDLE_KEY", false)
                    .apply();

            // Both branches navigate. The feature check only decides whether
            // sIsShowingVersionChecker is raised first, and a raised flag keeps later resumes from
            // navigating until a dialog handler clears it.
            if (PortModeManager.isFeatureAvailable(3)) {
                sIsShowingVersionChecker = true;
                checkPermissionsAndNavigate();
            } else {
                checkPermissionsAndNavigate();
            }
        } else if(!sIsShowingVersionChecker) {
            // After the first start, a resume navigates only when no version check is pending.
            checkPermissionsAndNavigate();
        }
    }

    /**
     * Reconnecting needs location permission, fine or coarse. From API 31 it also needs all three
     * of scan, advertise and connect. With those permissions and a last linked device on record,
     * it starts a device search guarded by a 5-second timer. Otherwise it opens
     * DeviceSelectActivity. Missing permissions are not requested here.
     */
    public final void checkPermissionsAndNavigate() {
        int locationFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasLocationFine = locationFine == PackageManager.PERMISSION_GRANTED;
        int locationCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasLocationCoarse = locationCoarse == PackageManager.PERMISSION_GRANTED;
        boolean hasLocationPermission = hasLocationFine || hasLocationCoarse;

        boolean hasBluetoothPermission = true;
        // Before API 31 these Bluetooth runtime permissions do not exist, so
        // hasBluetoothPermission stays true.
        if (Build.VERSION.SDK_INT >= 31) {
            int btScan = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
            boolean scanGranted = btScan == PackageManager.PERMISSION_GRANTED;

            int btAdvertise = checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
            boolean advertiseGranted = btAdvertise == PackageManager.PERMISSION_GRANTED;

            int btConnect = checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
            boolean connectGranted = btConnect == PackageManager.PERMISSION_GRANTED;

            hasBluetoothPermission = scanGranted && advertiseGranted && connectGranted;
        }

        boolean hasAllPermissions = hasLocationPermission && hasBluetoothPermission;

        DeviceController dev = DeviceController.INSTANCE;
        ListenerHolder listenerHolder = ListenerHolder.instance;
        Device lastInfo = ColorDatabase.getLastLinkedDevice();
        DeviceConnectionInfo deviceInfo = null;
        // With no linked device, deviceInfo stays null, which sends the user to device selection
        // whatever the permissions are.
        if (lastInfo != null) {
            deviceInfo = new DeviceConnectionInfo();
            deviceInfo.linkedDeviceName = lastInfo.nickName;
            deviceInfo.interfaceType = lastInfo.connectionId;
        }

        if (deviceInfo != null && hasAllPermissions) {
            // The same Timer goes to both SearchTimeoutTask and ConnectCallback. The 5000 ms
            // timeout is scheduled before startSearch, so it is already in place when a search
            // result arrives.
            Timer timer = new Timer();
            timer.schedule(new SearchTimeoutTask(this, timer, dev), 5000L);
            DeviceController.startSearch(new ConnectCallback(this, deviceInfo, timer, dev));
        } else {
            Intent intent = new Intent(this, DeviceSelectActivity.class);
            launcherDeviceSelect.launch(intent);
        }
    }

    /* 汎用エラー表示処理の実装 */
    public final void showErrorDialog(PortComError error) {
        // The dialog gets an empty title, a message looked up for the error, and an OK button. The
        // literal 4 passed below equals DIALOG_DEVICE_CONNECTED.
        String errorMessage = MunsellUtils.getPropertyLabel(
                getApplicationContext(),
                error
        );
        SimpleDialog dialog = SimpleDialog.newInstance(
                null,
                4,
                "",
                errorMessage
        );
        dialog.setPositiveTitle(getString(R.string.dialog_button_ok));
        ColorCodec.show(dialog, getSupportFragmentManager());
    }
}

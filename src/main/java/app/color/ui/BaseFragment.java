/*
 * Shared base for the app's screens, gathering view lookup, host activity and action bar access,
 * navigation, error dialogs and the launching of other activities. Navigation replaces the
 * fragment in one container and adds it to the back stack, and popBackOrFinish unwinds that or
 * finishes the host. Device results pass through showErrorIfAny, which turns error and flag codes
 * into one message and shows at most one dialog per tag. Comparison controllers travel through the
 * shared ScanSession field, view models arrive in onViewCreated, and the fragment arguments double
 * as saved instance state.
 */
package app.color.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import app.analytics.AnalyticsTracker;
import app.auth.ResultCallback;
import app.callback.MunsellUtils;
import app.elraren.ComparisonController;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.device.cache.ScanSession;
import app.dialog.DialogResultListener;
import app.dialog.LoginDialogFragment;
import app.dialog.SimpleDialog;
import app.feature.settings.IdPredicate;
import app.feature.settings.ProductionFlowViewModel;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.ErrorCode;
import app.nortera.PortService;
import app.rows.MenuEntry;
import app.spectrometer.ui.MainPage;
import app.spectrometer.ui.SettingsPage;
import app.util2.CommonUtils;
import app.codec.ColorCodec;
import ecsp.EcspUrls;
import app.enums.FilterType;
import news.InformationJson;
import com.epson.pelronex.PelroNexUtils;
import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.mobilephone.common.license.InfoDisplayActivity;
import com.epson.mobilephone.common.license.UserSurveyInvitationActivity;
import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munsellapplicationkit.popup.PopupScreen;
import com.epson.munsellapplicationkit.popup.information;
import com.epson.munsellapplicationkit.portoperation.PortWorkActivity;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.MunsellInfoDisplayActivity;
import com.epson.spectrometer.activity.NewsActivity;
import com.epson.spectrometer.activity.OssLicenseActivity;
import com.epson.spectrometer.activity.PortModeActivity;
import com.epson.spectrometer.activity.SettingsActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.model.license.MunsellLicenseInfo;
import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    /**
     * Both view models are assigned in onViewCreated and stay null until the first view has been
     * created.
     */
    public TopActivity.TopViewModel topViewModel;
    public ProductionFlowViewModel productionFlowViewModel;

    /**
     * The four launchers are registered in field initializers because result registration has to
     * happen before the fragment is created. handleMenuAction launches the logout port-work screen
     * through this one.
     */
    public final ActivityResultLauncher<Intent> permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
    /**
     * handleMenuAction launches the user survey invitation through this one. Its
     * ActivityResultHandler is built with 1, where the launcher above passes 0.
     */
    public final ActivityResultLauncher<Intent> cameraLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));
    /**
     * This launcher and settingsLauncher both deliver their results to a ResultCallback built with
     * 13.
     */
    public final ActivityResultLauncher<Intent> guideLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(13));
    public final ActivityResultLauncher<Intent> settingsLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(13));

    /**
     * Looks the id up in the fragment's root view. It returns null while the fragment has no view,
     * so a caller that may run after onDestroyView has to check the result.
     */
    public final <T extends View> T findViewById(int id) {
        View view = getView();
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    /**
     * Untyped alias of findViewById. findCachedViewById and findCachedView route here as well and
     * keep no cache of their own.
     */
    public final View findViewById2(int id) {
        return findViewById(id);
    }

    /** Same as findViewById2. */
    public final View findCachedViewById(int id) {
        return findViewById(id);
    }

    /** Same as findCachedViewById. */
    public final View findCachedView(int id) {
        return findCachedViewById(id);
    }

    /**
     * True the first time the guide of this type is asked for; the answer is remembered, so the
     * guide opens by itself only once.
     */
    public static boolean shouldShowGuide(Context context, int guideType) {
        android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // There is one flag per guide type, so marking one guide as shown leaves the others
        // untouched. For type 2 the key is GuideShown-2.
        String key = "GuideShown-" + guideType;
        if (sp.getBoolean(key, false)) {
            return false;
        }
        // The flag is written before true is returned. A second call for the same type therefore
        // returns false even if the guide was never actually opened.
        sp.edit().putBoolean(key, true).apply();
        return true;
    }

    /**
     * Returns null when the host is not a BaseActivity or the fragment is detached. The title
     * setters below then skip silently.
     */
    public final ActionBar getActionBar() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            return baseActivity.getSupportActionBar();
        }
        return null;
    }

    /**
     * アプリケーションコンテキストを返す.
     * Activity が取得できない場合は `null`.
     * @return {@link Context}
     */
    public final Context getAppContext() {
        Context context = getBaseActivity();
        if (context != null) return context.getApplicationContext();
        return null;
    }

    /**
     * Returns null both when the fragment is detached and when another activity type hosts it.
     * popBackOrFinish, replaceFragment, runOnUi and the action bar setters do nothing in that
     * case.
     */
    public final BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * Builds the guide screen's intent from a JSON list in the assets. The guide type picks the
     * file, a language key picks the page array, and each page name becomes an asset URL under the
     * Guide folder.
     */
    public final Intent createGuideIntent(int guideType) {
        Context context = this.getAppContext();
        int version = 0;
        ArrayList<String> pages;
        String json_path;
        // FilterType.indexOf maps the guide type to an index from 0 to 3. Any other index leaves
        // the path empty.
        switch (FilterType.indexOf(guideType)) {
            case 0:
                json_path = "Guide/list_spotmeasurement.json"; break;
            case 1:
                json_path = "Guide/list_comparison.json"; break;
            case 2:
                json_path = "Guide/list_scanmeasurement.json"; break;
            case 3:
                json_path = "Guide/list_library.json"; break;
            default:
                json_path = ""; break;
        }
        pages = new ArrayList<String>();
        try {
            // A read or parse failure lands in the catch below. The intent still goes out, with
            // version 0 and whatever pages were added before the failure, possibly none.
            JSONObject root = new JSONObject(readAsset(context, json_path));
            // バージョン
            version = root.getJSONObject("Guide").getInt("Version");
            // 言語
            JSONObject lang = root.getJSONObject("Guide").getJSONObject("Lang");
            // The array name comes from a string resource, so the key can differ per locale. If
            // the key is missing, the lookup throws and the page list stays empty.
            JSONArray html_array = lang.getJSONArray(context.getString(2131821129));
            // html の URL
            for (int i = 0; i < html_array.length(); i++) {
                pages.add("file:///android_asset/Guide/" + html_array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pages list is sent as an ArrayList<String> extra next to the parsed version, which
        // is still 0 if parsing failed.
        Intent intent = new Intent(this.getBaseActivity(), NoticeGuideActivity.class);
        intent.putExtra("HTML_PATH", pages);
        intent.putExtra("GUIDE_VER", version);
        intent.putExtra("BOOT_MODE", 10000);
        return intent;
    }

    /** Device errors reported to a screen go to the error dialog of showErrorIfAny. */
    public final void handleCommandResult(CommandResult result) {
        // Only forwards the result. The boolean telling whether a dialog was shown is dropped.
        showErrorIfAny(result);
    }

    /**
     * 引数 {@link CommandResult} がエラーヒットでないか確認する.
     * エラーヒットの場合に {@link SimpleDialog} でエラーを通知する.
     * @param result 確認する {@link CommandResult}
     * @return true:エラーヒットあり false:エラーなし
     */
    public final boolean showErrorIfAny(CommandResult result) {
        // A null result counts as no error, and nothing is shown.
        if (result == null) {
            return false;
        }
        /***************************************************************************
         * Build error message from result and error code.
         ***************************************************************************/
        ErrorCode error = result.error;
        int flag = result.flag;
        // Only the combination of NoError and flag 1 skips every check. NoError with any other
        // flag still reaches the flag mapping below.
        if (error == ErrorCode.NoError && flag == 1) {
            return false;
        }
        String errorMsg;
        // This is the tag the dialog is shown under. Connection causes switch it to error_connect,
        // so one general error and one connection error can be on screen together, but never two
        // with the same tag.
        String errorId = "error";
        // エラー原因を抽出
        switch (error.ordinal()) {
            // Ordinal 0 adds no text. A dialog then appears only if the flag mapping adds a text
            // of its own.
            case 0:
                errorMsg = "";
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                errorMsg = getString(2131821022);
                errorId = "error_connect";
                break;

            case 6:
                errorMsg = getString(2131821019);
                errorId = "error_connect";
                break;

            case 7:
                errorMsg = getString(2131821020);
                errorId = "error_connect";
                break;

            case 8:
                // Some causes join two or more resource strings with newlines into one multi-line
                // message. The first string here is the same one shown alone for ordinals 24 and
                // 26.
                errorMsg = getString(2131820942) + "\n" + getString(2131820915);
                break;

            case 9:
                errorMsg = getString(2131820945) + "\n" + getString(2131820915);
                break;

            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                errorMsg = getString(2131820905);
                break;

            case 15:
            case 16:
            case 18:
            case 19:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 35:
                errorMsg = getString(2131820906);
                break;

            case 17:
            case 56:
                errorMsg = getString(2131820907);
                break;

            case 20:
            case 21:
                errorMsg = getString(2131820918) + "\n" + getString(2131820915);
                break;

            case 22:
            case 23:
                errorMsg = getString(2131820917) + "\n" + getString(2131820915);
                break;

            case 24:
            case 26:
                errorMsg = getString(2131820942);
                break;

            case 25:
            case 27:
                errorMsg = getString(2131820945);
                break;

            case 34:
                errorMsg = getString(2131820917);
                break;

            case 36:
                errorMsg = getString(2131820918);
                break;

            case 37:
                errorMsg = getString(2131820904);
                break;

            case 38:
                errorMsg = getString(2131820916);
                break;

            case 39:
            case 40:
                errorMsg = getString(2131820941);
                break;

            case 41:
            case 42:
                errorMsg = getString(2131820944);
                break;

            case 43:
            case 44:
                errorMsg = getString(2131820943);
                break;

            case 45:
            case 46:
                errorMsg = getString(2131820946);
                break;

            case 47:
                errorMsg = getString(2131820916);
                break;

            case 48:
            case 50:
                errorMsg = getString(2131820899);
                break;

            case 49:
                errorMsg = getString(2131820898);
                break;

            case 51:
                errorMsg = getString(2131820908) + "\n" + getString(2131820909) + "\n" + getString(2131820910) + "\n"
                        + getString(2131820911) + "\n" + getString(2131820919);
                break;

            case 52:
                errorMsg = getString(2131820908) + "\n" + getString(2131820909) + "\n" + getString(2131820912) + "\n"
                        + getString(2131820919);
                break;

            case 53:
                errorMsg = getString(2131820908) + "\n" + getString(2131820909) + "\n" + getString(2131820919);
                break;

            case 54:
            case 55:
                errorMsg = getString(2131821024);
                break;

            default: {
                // Unlisted ordinals show a numeric device code. deviceCodes is checked first, then
                // fallbackDeviceCodes, and with no entry in either the text reads DeviceError:0.
                Integer code = (Integer) ErrorCode.deviceCodes.get(error);
                if (code == null) {
                    code = (Integer) ErrorCode.fallbackDeviceCodes.get(error);
                }
                errorMsg = "DeviceError:" + (code != null ? code.intValue() : 0);
                break;
            }
        }
        // 入出力ベースのエラー原因を抽出
        String ioMsg;
        // The flag is mapped independently of the error, so one dialog can carry both texts. Case
        // 1 also logs a disconnect event and forces the connection tag.
        switch (FilterType.indexOf(flag)) {
            case 1:
                ioMsg = getString(2131821023);
                AppApplication.deviceCallback.logCustomEvent("disconnect");
                errorId = "error_connect";
                break;

            case 2:
            case 4:
                ioMsg = getString(2131821020);
                break;

            case 3:
            case 5:
            case 6:
                ioMsg = getString(2131821022);
                errorId = "error_connect";
                break;

            default:
                ioMsg = "";
                break;
        }
        /***************************************************************************
         * Create SimpleDialog and show.
         ***************************************************************************/
        StringBuilder mStrings = new StringBuilder();
        // The error text and the flag text are appended directly, with no separator or newline
        // between them.
        if (!TextUtils.isEmpty(errorMsg)) {
            mStrings.append(errorMsg);
        }
        if (!TextUtils.isEmpty(ioMsg)) {
            mStrings.append(ioMsg);
        }
        // When both parts are empty, for example ordinal 0 with an unmapped flag, there is nothing
        // to report and no dialog is shown.
        if (TextUtils.isEmpty(mStrings)) {
            return false;
        }
        // The dialog receives this fragment and request code 65433, an empty title and the
        // combined text.
        SimpleDialog dlg = SimpleDialog.newInstance(this, 65433, "", mStrings.toString());
        dlg.setPositiveTitle(getString(2131820653));

        FragmentManager fragmentManager = this.getParentFragmentManager();
        // A dialog already shown under the same tag suppresses this one, and the method still
        // returns true because an error was found. showNow commits at once, so a call made right
        // afterwards already finds the first dialog.
        if (fragmentManager.findFragmentByTag(errorId) == null) {
            dlg.showNow(fragmentManager, errorId);
        }
        return true;
    }

    /**
     * 同じボタンへの多重タップを回避する
     *
     * @return true：スキップする false：スキップしない
     */
    public final boolean shouldIgnoreClick() {
        // The debounce state is the static CommonUtils.timestamp, shared by every fragment. A tap
        // on one screen therefore also blocks a tap on another screen within the window.
        long systemTime = System.currentTimeMillis();
        boolean expired = systemTime > CommonUtils.timestamp + 1000L;
        // The mark moves even on ignored taps, so taps each under a second apart are all ignored.
        // With the mark at 5000 ms, a tap at 5800 is skipped and moves the mark to 5800; the next
        // tap passes only after 6800.
        CommonUtils.timestamp = systemTime;
        if (!expired) {
            return true;
        }
        View view = getView();
        if (view != null) {
            // A tap that passes the time check is still skipped while the window lacks focus, and
            // also when the fragment has no view at all.
            return !view.hasWindowFocus();
        }
        return true;
    }


    /**
     * Dispatches a menu entry by its ordinal. Several cases then compare against specific
     * MenuEntry constants to pick the target, and enabled matters only for the survey case.
     */
    public final void handleMenuAction(MenuEntry entry, boolean enabled) {
        try {
            switch (entry.ordinal()) {
                case 0:
                case 1: {
                    Intent intent;
                    // SETTINGS_APP opens the color settings page and logs which screen the menu
                    // came from. That screen is judged by the parent fragment's class name, or
                    // this fragment's when there is no parent. The other entry in this case opens
                    // the device settings.
                    if (entry == MenuEntry.SETTINGS_APP) {
                        AnalyticsTracker deviceCallback = AppApplication.deviceCallback;
                        Fragment parentFragment;
                        if (getParentFragment() != null) {
                            parentFragment = getParentFragment();
                        } else {
                            parentFragment = this;
                        }
                        if (parentFragment != null) {
                            deviceCallback.logFabricCustomEvent("menu_open", "menu_opened_from_library_tab", parentFragment.getClass().getSimpleName().equalsIgnoreCase(PaletteListFragment.class.getSimpleName()) ? "Color_Measurement" : parentFragment.getClass().getSimpleName().equalsIgnoreCase(ColorComparisonFragment.class.getSimpleName()) ? "Comparison" : parentFragment.getClass().getSimpleName().equalsIgnoreCase(TabbedFragment.class.getSimpleName()) ? "History" : parentFragment.getClass().getSimpleName().equalsIgnoreCase(TabbedColorSampleBookFragment.class.getSimpleName())
                                    ? "Library" : "Other");
                        }
                        intent = SettingsActivity.createIntent(getAppContext(), SettingsPage.ColorSettings);
                    } else {
                        intent = SettingsActivity.createIntent(getAppContext(), SettingsPage.DeviceSettings);
                    }
                    startActivity(intent);
                    break;
                }
                case 2: {
                    // The news screen opens only when cached informations exist. With an empty
                    // array the tap does nothing.
                    information[] info = InformationManager.cachedInformations;
                    int size = info.length;
                    if (size > 0) {
                        Intent intent = new Intent(getAppContext(), NewsActivity.class);
                        intent.putExtra("INFORMATION", new InformationJson().encode(info));
                        intent.putExtra("NEWS_DISPLAY_FROM_AREA", PopupScreen.MENU);
                        startActivity(intent);
                    }
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 7:
                case 12:
                case 13:
                case 14: {
                    PortService.getInstance();
                    Uri uri = null;
                    // Each link entry builds its own URI: the FAQ path embeds a language segment,
                    // and the video manual picks one of two addresses by whether the language code
                    // is 11. An entry matched by none leaves uri null, and nothing opens.
                    if (entry == MenuEntry.FAQ) {
                        uri = Uri.parse("https://download.vendor.example/sec_cp_pubs/spectrometer/help/" + ColorCodec.languageSegment(MunsellUtils.getLanguageCode()) + "/index.htm");
                    } else if (entry == MenuEntry.MOVIE_MANUAL) {
                        uri = Uri.parse(MunsellUtils.getLanguageCode() == 11 ?
                                "https://www.vendor-cn.example/apps/tech_support/videomanual/video15/" :
                                "https://support.vendor.example/p_doc/cc2/");
                    } else if (entry == MenuEntry.ECSP_PRIVACY_STATEMENT) {
                        // Passing the ECSP address through java.net.URL throws
                        // MalformedURLException for a malformed value. That checked exception
                        // reaches the caller through sneakyThrow below.
                        uri = Uri.parse(new URL(EcspUrls.getPrivacyStatementUrl()).toString());

                    } else if (entry == MenuEntry.EXPORT_REGULATION) {
                        uri = Uri.parse(new URL(EcspUrls.getExportRegulationUrl()).toString());

                    } else if (entry == MenuEntry.ECSP_TERMS_OF_SERVICE) {
                        uri = Uri.parse(new URL(EcspUrls.getTermsOfServiceUrl()).toString());

                    } else if (entry == MenuEntry.PRIVACY_STATEMENT) {
                        uri = Uri.parse("https://support.vendor.example/appinfo/spectrometer/privacy/PrivacyStatement.php");
                    } else if (entry == MenuEntry.EULA) {
                        uri = Uri.parse("https://support.vendor.example/appinfo/spectrometer/eula/index.php");
                    }
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    }
                    break;
                }
                case 6:
                case 8: {
                    // OSS opens the license list at once, and TRADEMARK opens the info screen with
                    // document type 5. PRIVACY_STATEMENT reaches the generic info screen with type
                    // 2, and any other entry here keeps type 0 and opens nothing.
                    if (entry == MenuEntry.OSS) {
                        startActivity(new Intent(getAppContext(), OssLicenseActivity.class));
                        break;
                    }
                    int documentType = 0;
                    if (entry == MenuEntry.PRIVACY_STATEMENT) {
                        documentType = 2;
                    } else if (entry == MenuEntry.TRADEMARK) {
                        MunsellLicenseInfo licenseInfo = new MunsellLicenseInfo();
                        Intent intent = new Intent(getAppContext(), MunsellInfoDisplayActivity.class);
                        intent.putExtra("license_info", licenseInfo);
                        intent.putExtra("document_type", 5);
                        startActivity(intent);
                        break;
                    }
                    if (documentType != 0) {
                        MunsellLicenseInfo licenseInfo = new MunsellLicenseInfo();
                        Intent intent = InfoDisplayActivity.getStartIntent(getAppContext(), licenseInfo, documentType);
                        startActivity(intent);
                    }
                    break;
                }
                case 9: {
                    MunsellUserSurveyInfo usrSurveyInfo = new MunsellUserSurveyInfo();
                    // When enabled is true, the invitation screen is launched for a result.
                    // Otherwise the agreement is stored as false and no screen opens.
                    if (enabled) {
                        Intent intent = UserSurveyInvitationActivity.getStartIntent(getAppContext(),
                                new MunsellUserSurveyInfo(), new MunsellLicenseInfo());
                        cameraLauncher.launch(intent);
                    } else {
                        usrSurveyInfo.setUserSurveyAgreement(getAppContext(), false);
                    }
                    break;
                }
                case 10:
                    // The three login cases differ only in the request code passed to
                    // LoginDialogFragment: 65430, 65429 or 65428.
                    LoginDialogFragment.newInstance(this, 65430).show(getParentFragmentManager(), "Login");
                    break;
                case 11: {
                    Context context = this.getContext();
                    PortService.getInstance();
                    Intent intent = new Intent(context, PortWorkActivity.class);
                    // Logout runs through the port-work activity with its UI hidden. Its result
                    // comes back through permissionLauncher.
                    intent.putExtra("logout", true);
                    intent.putExtra("showUI", false);
                    permissionLauncher.launch(intent);
                    break;
                }
                case 15:
                    LoginDialogFragment.newInstance(this, 65429).show(getParentFragmentManager(), "Login");
                    break;
                case 16:
                    LoginDialogFragment.newInstance(this, 65428).show(getParentFragmentManager(), "Login");
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // Rethrows anything raised by the menu actions unchanged, including checked exceptions
            // from URL, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**
     * バックスタックを戻すか、なければ終了する
     */
    public final void popBackOrFinish() {
        // Does nothing when a BaseActivity does not host the fragment.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            try {
                // Pops when the back stack, counting a transition in progress, is not empty.
                // Otherwise, or if that step throws, the activity is finished.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.finish();
        }
    }

    public final void openPortMode() {
        Context context = getAppContext();
        Intent intent = new Intent(context, PortModeActivity.class);
        this.startActivity(intent);
    }

    public final void updateBottomNavigation() {
        Activity activity = this.getActivity();
        // Hosts that do not implement DialogResultListener are skipped. The selection update is
        // posted to the bar's message queue, so it runs later on the UI thread rather than during
        // this call.
        if (activity instanceof DialogResultListener) {
            BottomNavigationView navbar = activity.findViewById(2131231207);
            navbar.post(new BottomNavSelector(this, navbar));
        }
    }

    /**
     * Writes the palette (standard group) back to its colour_group row.
     */
    public void persistPalette(ColorInfo palette) {
        // The group's own id selects the row that is written.
        PelroNexUtils.updateColorGroup(palette.id, palette);
    }

    /** Same as replaceFragment. */
    public final void navigateTo(BaseFragment fragment) {
        replaceFragment(fragment);
    }

    public final void replaceFragment(BaseFragment mFrag) {
        FragmentActivity activity = this.getBaseActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The simple class name becomes the tag. This lets openMeasurement recognise result
            // screens by tags such as ColorComparisonGroupResultFragment when they were added this
            // way.
            String tag = mFrag.getClass().getSimpleName();
            try {
                FragmentTransaction tsx = fm.beginTransaction();
                tsx.replace(2131231205, mFrag, tag);
                // Each replace is added to the back stack, so popBackOrFinish returns to the
                // previous screen before it finishes the activity.
                tsx.addToBackStack(null);
                tsx.commit();
            } catch(Exception ex) {
                // A failed transaction is only printed, and the current screen stays in place.
                ex.printStackTrace();
            }
        }
    }

    public final void runOnUi(Runnable runnable) {
        Activity activity = getBaseActivity();
        if (activity != null) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise. The task is dropped when no BaseActivity hosts the fragment.
            activity.runOnUiThread(runnable);
        }
    }

    public final void setActionBarTitleRes(int titleRes1) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleRes1);
        }
    }

    public final void setActionBarTitle(String title) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Sets the title inside the action bar's custom view rather than the bar's own title. It skips
     * quietly when the bar, the custom view or the text view is absent.
     */
    public final void setCustomTitle(int resId) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            final View customView = actionBar.getCustomView();
            if (customView != null) {
                final TextView title_tv = customView.findViewById(2131231183);
                if (title_tv != null) {
                    title_tv.setText(resId);
                }
            }
        }
    }

    public final void showMessageDialog(String title, String message) {
        // No fragment is given and the request code is 0. Unlike showErrorIfAny, there is no check
        // for a dialog already shown under the same tag.
        final SimpleDialog dialog = SimpleDialog.newInstance(null, 0, title, message);
        dialog.setPositiveTitle(getString(2131820653));
        dialog.show(getParentFragmentManager(), SimpleDialog.class.getSimpleName());
    }

    public final void openGroupComparison(ColorInfo selectedEntry) {
        ComparisonController controller = new ComparisonController(selectedEntry, ComparisonType.GroupSpotComparisonScan);
        // The controller goes through the shared ScanSession field rather than the intent, and
        // each call replaces the previous controller.
        ScanSession.INSTANCE.scanResult = controller;
        final Intent intent = TopActivity.createComparisonIntent(getAppContext(), ComparisonMode.GROUP);
        startActivity(intent);
    }

    public final void startColorComparison(ColorEntry standard, boolean needRequestScan) {
        Context context = getAppContext();
        Intent intent = new Intent(context, TopActivity.class);
        // The standard may be null here; openMeasurement passes null with no scan request.
        intent.putExtra("TopActivity.BundleKey.VIEW_PAGER_SELECT", MainPage.COLOR_COMPARISON);
        intent.putExtra("TopActivity.BundleKey.COMPARISON_MODE", ComparisonMode.SINGLE);
        intent.putExtra("TopActivity.BundleKey.STANDARD_COLOR", standard);
        intent.putExtra("TopActivity.BundleKey.NEED_REQUEST_SCAN", needRequestScan);
        // These flags are FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK. Activities above an
        // existing TopActivity are closed, and the new-task flag allows starting from the
        // application context used here.
        intent.addFlags(67108864);
        intent.addFlags(268435456);
        startActivity(intent);
    }

    /** A picked color starts a single comparison with it as the standard. */
    public final void applyColorEntry(ColorEntry standard, boolean needRequestScan) {
        startColorComparison(standard, needRequestScan);
    }

    /** A picked group starts a group comparison. */
    public final void applyColorInfo(ColorInfo selectedEntry) {
        openGroupComparison(selectedEntry);
    }

    /** True when the fragment has no view (not created yet or destroyed). */
    public final boolean isViewDestroyed() {
        return getView() == null;
    }

    /** Opens the measurement screen for the palette change sent by the device. */
    public final void onSpectrumRebuild(ColorInfo color, ComparisonType type) {
        openMeasurement(color, type);
    }

    /**
     * Routes a comparison type to its screen. hasResult records whether the first fragment in the
     * host's manager is one of the two result screens, and that decides between going back and
     * opening a new comparison.
     */
    public final void openMeasurement(ColorInfo color, ComparisonType type) {
        boolean hasResult = false;
        List<Fragment> fragments = getBaseActivity().getSupportFragmentManager().getFragments();
        if (TextUtils.equals(fragments.get(0).getTag(), "ColorComparisonLineChartResultFragment") || TextUtils.equals(fragments.get(0).getTag(), "ColorComparisonGroupResultFragment")) {
            hasResult = true;
        }
        // SpotScan opens color measurement and SpotComparison opens a single comparison without a
        // standard. The color is ignored in both cases.
        if (type == ComparisonType.SpotScan) {
            final Intent intent = TopActivity.createColorMeasurementIntent(getAppContext());
            startActivity(intent);
        } else if (type == ComparisonType.SpotComparison) {
            startColorComparison(null, false);
        } else if (type == ComparisonType.GroupSpotComparisonScan) {
            // With no color while a result screen is first, the stack is popped instead. For
            // example, a null color with ColorComparisonGroupResultFragment first goes back rather
            // than opening a group comparison.
            if (color == null && hasResult) {
                popBackOrFinish();
            } else {
                openGroupComparison(color);
            }
        } else {
            final ComparisonMode mode;
            if (type == ComparisonType.LineCompareScan) {
                if (color == null && hasResult) {
                    popBackOrFinish();
                } else {
                    ComparisonController controller = new ComparisonController(color, ComparisonType.LineCompareScan);
                    ScanSession.INSTANCE.scanResult = controller;
                    mode = ComparisonMode.LINE;
                    Intent intent = TopActivity.createComparisonIntent(getAppContext(), mode);
                    startActivity(intent);
                }
            } else if (type == ComparisonType.LineScan && color != null) {
                ComparisonController controller = new ComparisonController(color, ComparisonType.LineScan);
                ScanSession.INSTANCE.scanResult = controller;
                mode = ComparisonMode.CHART;
                Intent intent = TopActivity.createComparisonIntent(getAppContext(), mode);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the saved bundle that onSaveInstanceState filled from the arguments is
        // merged back into them, so values written to the arguments at run time survive. Both
        // methods require that the fragment was created with arguments.
        if(savedInstanceState != null){
            final Bundle args = getArguments();
            args.putAll(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        final Bundle args = getArguments();
        // The saved state is exactly the argument bundle, which onCreate mirrors back.
        bundle.putAll(args);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both view models are shared instances fetched on every view creation.
        // registerMeasurement depends on productionFlowViewModel, so it must not run before the
        // first onViewCreated.
        this.productionFlowViewModel = ProductionFlowViewModel.getInstance();
        this.topViewModel = TopActivity.TopViewModel.getViewModel();
    }

    /**
     * コンテキストのActivityを終了する
     */
    public final void finishActivity() {
        final Activity activity = getActivity();
        activity.finish();
    }

    /**
     * Register measurement.
     * @param colorInfo Color information
     */
    public final void registerMeasurement(ColorInfo colorInfo) {
        // Type 3 is stored as type 2, so both end up tracked in the view model's id list. For
        // example, type 3 with id 42 is saved as type 2, and 42 is added to ids unless the
        // IdPredicate built from 42 already matches an entry.
        if (colorInfo.type == 3) {
            colorInfo.type = 2;
        }
        if (colorInfo.type == 2) {
            ProductionFlowViewModel viewModel = productionFlowViewModel;
            int id = colorInfo.id;
            if (!viewModel.ids.stream().anyMatch(new IdPredicate(id, 0))) {
                Integer boxedId = id;
                viewModel.ids.add(boxedId);
            }
        }
        // The row is written for every type, whether tracked or not.
        PelroNexUtils.updateColorGroup(colorInfo.id, colorInfo);
    }

    /**
     * The comparison mode this page runs in, from its arguments; DEFAULT (SINGLE) for a page
     * without one.
     */
    public ComparisonMode getComparisonMode() {
        Bundle args = getArguments();
        Serializable mode = null;
        if (args != null) {
            // BundleKey.MODE takes precedence, and the line fragment's key is read only when it is
            // absent. A stored value of another type also yields DEFAULT.
            mode = args.getSerializable("BundleKey.MODE");
            if (mode == null) {
                mode = args.getSerializable("ColorComparisonLineFragment.BundleKey.COMPARISON_MODE");
            }
        }
        return mode instanceof ComparisonMode ? (ComparisonMode) mode : ComparisonMode.DEFAULT;
    }

    /** Text of an asset file; empty when it cannot be read, so parsing it fails. */
    private static String readAsset(Context context, String path) {
        // try-with-resources closes the stream on both paths. Reading stops when read returns 0 or
        // -1, and the bytes are decoded as UTF-8 only once the whole file is collected, so
        // multibyte characters are never split at buffer edges.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    // 検査例外を宣言なしでそのまま再送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original exception, checked or not, is
        // thrown as is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}

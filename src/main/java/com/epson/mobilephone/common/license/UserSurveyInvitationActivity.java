package com.epson.mobilephone.common.license;

import app.auth.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * <p>
 * This Activity notifies the purpose of the Google Analytics setting confirmation screen.
 * It also displays and operates notification dialogs.
 */
public class UserSurveyInvitationActivity extends AppCompatActivity implements
        SimpleMessageDialogFragment.DialogCallback {

    /**
     * Also makes the back button do nothing, whether or not the update dialog was actually shown.
     */
    private boolean mDisplayChangeDialog;

    /**
     *  Parameters for starting.
     */
    private static final String PARAM_USER_SURVEY_INFO = "user_survey_info";

    //The variables defined here are used by this program for processing for passing parameter settings.
    private static final String PARAM_DISPLAY_CHANGE_DIALOG = "display_change_dialog";
    /**
     * Extra keys shared by getStartIntent and onCreate; both sides must use the same strings.
     */
    private static final String PARAM_LICENSE_INFO = "license_info";

    private UserSurveyInfo mUserSurveyInfo;

    private LicenseInfo mLicenseInfo;

    /**
     * ID of the dialog shown when the policy has changed.
     */
    private static final int DIALOG_ID_CHANGE_DIALOG = 1;

    /**
     * <p>
     * Returns an Intent that starts this Activity and shows the policy change dialog.
     * The back button does not close the screen in this case.
     *
     * @param context Context in the calling source of this Activity.
     * @param user_survey_info UserSurveyInfo instance used for acquiring permissions
     * @param license_info LicenseInfo instance for acquiring application information
     * @return Intent to start this Activity.
     */
    public static Intent getStartWithDialogIntent(final Context context, UserSurveyInfo user_survey_info, LicenseInfo license_info) {
        return UserSurveyInvitationActivity.getStartIntent(context, user_survey_info, license_info, true);
    }

    /**
     * <p>
     * Returns an Intent that specifies arguments and starts this Activity.
     * This function must be called to start this Activity.
     *
     * @param context Context in the calling source of this Activity.
     * @param user_survey_info UserSurveyInfo instance used for acquiring permissions
     * @param license_info LicenseInfo instance for acquiring application information
     * @return Intent to start this Activity.
     */
    public static Intent getStartIntent(final Context context, UserSurveyInfo user_survey_info, LicenseInfo license_info) {
        return UserSurveyInvitationActivity.getStartIntent(context, user_survey_info, license_info, false);
    }

    /**
     * onCreate reads the two info objects with getSerializableExtra and casts them, so they must
     * travel as Serializable extras; null arguments simply arrive as null.
     */
    private static Intent getStartIntent(final Context context, UserSurveyInfo user_survey_info, LicenseInfo license_info, boolean isDisplayChangeDialog) {
        Intent intent = new Intent(context, UserSurveyInvitationActivity.class);

        intent.putExtra(PARAM_USER_SURVEY_INFO, user_survey_info);
        intent.putExtra(PARAM_DISPLAY_CHANGE_DIALOG, isDisplayChangeDialog);
        intent.putExtra(PARAM_LICENSE_INFO, license_info);

        return intent;
    }

    /**
     * Starts the screen that displays the privacy statement.
     */
    private void startPrivacyStatementDisplayActivity() {
        // Without license info, tapping the privacy row does nothing.
        if (mLicenseInfo == null) {
            return;
        }

        Intent intent;

        // If the document is a URL, it is shown as a web page.
        if (Uri.parse(mLicenseInfo.getDocumentString(this, 2)).toString().startsWith("http")) {
            intent = InfoWebDisplayActivity.getStartIntent(this, mLicenseInfo, 2);
        } else {
            // Otherwise the document is shown as text.
            intent = InfoDisplayActivity.getStartIntent(this, mLicenseInfo, 2);
        }

        startActivity(intent);
    }

    /**
     * Override the library function.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(ResourceIds.layout.activity_user_survey_invitation);

        // Margin settings
        setScreenMargin();

        // Acquire the Activity arguments.
        Intent intent = getIntent();

        // ActionBar setting
        setSupportActionBar((Toolbar)findViewById(ResourceIds.id.toolbar));
        setTitle(ResourceIds.string.GALicense);


        Button disagree_button =(Button) findViewById(ResourceIds.id.disagreeButton);
        // disagree Button on tapped listener: Because there is no special processing, the screen is closed
        disagree_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithStatus(false);
            }
        });

        Button agree_button = (Button) findViewById(ResourceIds.id.agreeButton);
        // Close the screen with the user survey accepted.
        agree_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithStatus(true);
            }
        });

        // Set privacy statement viewgroup tap to routine to move to viewer.
        ViewGroup privacy_viewgroup = (ViewGroup) findViewById(ResourceIds.id.privacyStatementViewGroup);
        privacy_viewgroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startPrivacyStatementDisplayActivity();
            }
        });

        // Text view for the user survey content.
        TextView user_survey_content = (TextView)findViewById(ResourceIds.id.analytics_content);

        // Default when there is no Intent, so back closes the screen and no dialog appears.
        mDisplayChangeDialog = false;

        // With no Intent the layout's own texts stay in place and finishWithStatus saves nothing.
        if (intent != null) {
            // Acquire the arguments.
            mUserSurveyInfo = (UserSurveyInfo) intent.getSerializableExtra(PARAM_USER_SURVEY_INFO);
            mLicenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_LICENSE_INFO);

            // mDisplayChangeDialog is set according to the input Extra.
            mDisplayChangeDialog = intent.getBooleanExtra(PARAM_DISPLAY_CHANGE_DIALOG, false);

            // Set the user survey invitation screen content.
            String site_info_string = null;
            if (mUserSurveyInfo != null) {
                site_info_string = mUserSurveyInfo.getUserSurveyInvitationText(this);
            }
            // Use the default text from the raw resource when none is specified.
            if (site_info_string == null) {
                // getStringFromRawResource returns "" rather than null if reading fails.
                site_info_string = Util.getStringFromRawResource(getApplicationContext(), ResourceIds.raw.user_survey);
            }
            user_survey_content.setText(site_info_string);

            //Change button text.
            changeButtonText(agree_button, 1, mUserSurveyInfo, this);
            changeButtonText(disagree_button, 0, mUserSurveyInfo, this);

            // Set the application name to be displayed.
            updateAppNameText(mLicenseInfo);

            // When mDisplayChangeDialog is true, a dialog for update is displayed.
            // It is not shown again when the Activity is recreated.
            if (mDisplayChangeDialog && (savedInstanceState == null)) {
                if (mUserSurveyInfo != null) {
                    // The dialog appears only when the saved response status is 1.
                    if (mUserSurveyInfo.getResponseStatus(this) == 1) {
                        showUpdateDialog();
                    }
                }
            }
        }
    }

    /**
     * Set margins to avoid system bars
     */
    private void setScreenMargin() {
        final View child = findViewById(android.R.id.content);
        ResultCallback listener = new ResultCallback(12);
        ViewCompat.setOnApplyWindowInsetsListener(child, listener);
    }

    /**
     * Apply margins based on the window insets.
     * @param view - View to apply insets.
     * @param insets - Insets to apply.
     * @return modified insets.
     */
    public static WindowInsetsCompat applyInsetMargins(View view, WindowInsetsCompat insets) {
        return applyMarginsFromInsets(view, insets);
    }

    /**
     * Apply margins on all four sides based on system bar insets.
     * @param view - View
     * @param windowProperties - Posted window insets.
     * @return modified windows insets
     */
    private static WindowInsetsCompat applyMarginsFromInsets(View view, WindowInsetsCompat windowProperties) {
        Insets safeArea = windowProperties.getInsets(519);
        // Throws ClassCastException if the content view's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Margins replace, not add to, any margins set in the layout.
        lp.leftMargin = safeArea.left;
        lp.bottomMargin = safeArea.bottom;
        lp.rightMargin = safeArea.right;
        lp.topMargin = safeArea.top;
        view.setLayoutParams(lp);

        return WindowInsetsCompat.CONSUMED;
    }



    /**
     * Changes the button text to the one given by the user survey information.
     *
     * @param button Button for modification
     * @param response_status Button type
     * @param user_survey_info UserSurveyInfo instance to be used
     * @param context Application context
     */
    private void changeButtonText(Button button, int response_status, UserSurveyInfo user_survey_info, Context context) {
        if (user_survey_info == null) {
            return;
        }

        String btn_string = user_survey_info.getButtonString(context, response_status);
        if (btn_string != null) {
            button.setText(btn_string);
        }
    }

    @Override
    public void onButtonClicked(int dialogId) {
        // Nothing to do when the dialog is closed.
    }

    @Override
    public void onBackPressed() {
        // The user must choose agree or disagree; back is ignored for the whole screen, not just
        // while the dialog is up.
        if (mDisplayChangeDialog) {
            // The back button does not close the screen while the change dialog flow is shown.
            return;
        }
        // Close the screen with the user survey invitation rejected.
        finishWithStatus(false);
    }

    /**
     * Saves the agreement and closes the screen.
     * @param b true if the user agrees, false otherwise.
     */
    private void finishWithStatus(boolean b) {
        if (mUserSurveyInfo != null) {
            // The agreement is saved before the result is set; with no survey info only the result
            // is returned.
            mUserSurveyInfo.setUserSurveyAgreement(this, b);
        }
        // Agree yields RESULT_OK; disagree and back both yield RESULT_CANCELED.
        setResult(b ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Notify the user of the policy change.
     */
    private void showUpdateDialog() {
        String deployMessage = getString(ResourceIds.string.Update_Message);
        // The message is the update text, a newline, then the GALicense title.
        deployMessage = deployMessage + "\n" + getString(ResourceIds.string.GALicense);

        SimpleMessageDialogFragment fragment = SimpleMessageDialogFragment.newInstance(deployMessage, DIALOG_ID_CHANGE_DIALOG);
        // No tag is needed; onButtonClicked ignores this dialog ID and the dialog just closes.
        fragment.show(getSupportFragmentManager(), null);
    }

    private void updateAppNameText(LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return;
        }

        // A null application name leaves the layout's default text.
        String appName = licenseInfo.getApplicationName(this);
        if (appName != null) {
            TextView text = (TextView)findViewById(ResourceIds.id.appNameText);
            text.setText(appName);
        }
    }
}

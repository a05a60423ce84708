/*
 * Integer resource IDs for layouts, strings, drawables, view ids, styles and raw files, grouped
 * into nested classes in the same way as an Android R class. Other classes read them directly: the
 * survey screen passes them to setContentView, findViewById, setTitle and getString,
 * SimpleMessageDialogFragment uses string.OK for its button, and Util uses
 * string.success_message_copied and raw.user_survey. Each value has to match an entry in the app's
 * compiled resources, or the lookup fails at run time.
 */
package com.epson.mobilephone.common.license;

// Resource IDs used by the license screens.
public final class ResourceIds {
    /**
     * The private constructor keeps this holder from being instantiated, and each nested class
     * does the same.
     */
    private ResourceIds() {}

    /**
     * Layout IDs; the survey screen inflates activity_user_survey_invitation through
     * setContentView.
     */
    public static final class layout {
        private layout() {}
        public static int activity_info_display = 2131427363;
        public static int activity_license_top = 2131427367;
        public static int activity_user_survey_invitation = 2131427385;
        public static int layout_loading_dialog = 2131427480;
    }

    /**
     * String IDs go either straight to APIs that take a resource ID (setTitle, Toast.makeText,
     * setPositiveButton) or through getString, as in showUpdateDialog, which joins Update_Message
     * and GALicense with a newline.
     */
    public static final class string {
        private string() {}
        public static int Agree_License = 2131820547;
        public static int str_btn_copy_url = 2131821288;
        public static int OK = 2131820791;
        public static int ERR_INTERNET_CONNECTION_ERROR_MSG = 2131820741;
        public static int OSS_License_Title = 2131820792;
        public static int Disagree_License = 2131820687, Use_Information_Title = 2131820963,
                Update_Message = 2131820961, Use_Information_Message = 2131820962,
                Disagree_License_Button_Message = 2131820688, str_wait = 2131821291, GALicense = 2131820759,
                GALicense_Label = 2131820760, Cancel = 2131820676,
                caution_message_license_reconfirmation = 2131821079,
                caution_message_license_acquisition_failure = 2131821078,
                success_message_copied = 2131821293, str_btn_close = 2131821287, EULA_Title = 2131820743,
                Privacy_Statement_Title = 2131820840,
                license_display_separation_string = 2131821144;
    }

    public static final class drawable {
        private drawable() {}
        public static int gradient01 = 2131165448, rect = 2131165564, next_screen = 2131165546,
                underline = 2131165595;
    }

    /**
     * View IDs that findViewById resolves inside the inflated layouts, for example toolbar,
     * agreeButton, disagreeButton and analytics_content on the survey screen.
     */
    public static final class id {
        private id() {}
        public static int toolbar = 2131231724;
        public static int textView = 2131231634, headerSeparator = 2131231126;
        public static int textView3 = 2131231636, textView4 = 2131231637, textView5 = 2131231638,
                analytics_content = 2131230818, privacyStatementViewGroup = 2131231432;
        public static int disagreeButton = 2131231025, agreeButton = 2131230811;
        public static int mainWebView = 2131231246, appNameText = 2131230825, guidanceText = 2131231111,
                contentText = 2131230978, bottomPanel = 2131230863;
        public static int mainScrollView = 2131231245;
        public static  int licenseViewGroup = 2131231218;
    }

    public static final class style {
        private style() {}
        public static int elementNextImageView = 2131887276;
        public static int elementViewGroup = 2131887277;
        public static int licenseElementText = 2131887282, licenseElementGuideText = 2131887281;
        public static int bottom_button = 2131887275, menuTextAppearance = 2131887283;
        public static int LicenseTheme = 2131886374, LicenseTopTheme = 2131886375,
                LicenseTransparentTheme = 2131886376, LicenseBaseTheme = 2131886373;
    }

    /**
     * Raw file IDs; Util.getStringFromRawResource reads user_survey as the fallback survey text
     * when UserSurveyInfo supplies none.
     */
    public static final class raw {
        private raw() {}
        public static int api_legals = 2131755008, eula_web = 2131755010, user_survey = 2131755014,
                privacy = 2131755013, eula = 2131755009;
    }
}

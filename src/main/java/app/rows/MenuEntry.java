/*
 * Menu items, each bound to the string resource id of its title. Declaration order fixes ordinal()
 * and values() order, so inserting or reordering constants shifts any ordinal-based lookups.
 */
package app.rows;

import com.epson.spectrometer.R;

public enum MenuEntry {

    SETTINGS_APP(R.string.menu_app_settings),
    SETTINGS_SPECTROMETER(R.string.pref_port_title),
    POPUP(R.string.blocking_popup),
    FAQ(R.string.menu_faq),
    MOVIE_MANUAL(R.string.menu_movie),
    EULA(R.string.menu_eula),
    OSS(R.string.menu_opensource),
    PRIVACY_STATEMENT(R.string.menu_agreement),
    TRADEMARK(R.string.menu_trademark),
    USAGE_STATUS(R.string.menu_usage),

    LOGIN(R.string.login),
    LOGOUT(R.string.logout),
    ECSP_TERMS_OF_SERVICE(R.string.ecsp_menu_terms),
    ECSP_PRIVACY_STATEMENT(R.string.ecsp_menu_privacy),

    EXPORT_REGULATION(R.string.menu_export_control),
    SPOT_COLOR_ADJUSTMENT(R.string.menu_spot_adjustment),
    UPLOAD_COLOR_PALETTE(R.string.menu_upload)
    ;

    /**
     * A string resource id, which callers resolve to display text.
     */
    public final int titleRes;

    MenuEntry(int labelId) {
        titleRes = labelId;
    }
}

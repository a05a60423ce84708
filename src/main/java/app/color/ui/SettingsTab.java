/*
 * Settings tabs, each with its string resource id; COLOR is the default.
 */
package app.color.ui;

public enum SettingsTab {
    COLOR(2131820864),
    DEVICE(2131820663);

    public static final SettingsTab DEFAULT = COLOR;
    public final int resId;

    SettingsTab(int resId) {
        this.resId = resId;
    }
}

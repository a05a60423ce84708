/*
 * Each instance forwards a click to one of four handlers on LicenseTopActivity, chosen by an
 * action code fixed in the constructor, so several views can share this listener type.
 */
package com.epson.mobilephone.common.license;

import android.view.View;

public final class LicenseTopClickListener implements View.OnClickListener {
    public final int action;
    public final LicenseTopActivity activity;

    public LicenseTopClickListener(LicenseTopActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.onEulaClicked(view);
                break;
            case 1:
                activity.onPrivacyStatementClicked(view);
                break;
            case 2:
                activity.onAgreeClicked(view);
                break;
            // Any code other than 0, 1 or 2, including negative values, falls through to the
            // disagree handler.
            default:
                activity.onDisagreeClicked(view);
                break;
        }
    }
}

/*
 * Gives the user survey invitation text from a bundled raw resource and the survey button labels:
 * button type 1 is labelled OK, and any other type Cancel.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;

import com.epson.spectrometer.R;

public abstract class DefaultUserSurveyInfo implements UserSurveyInfo {

    /**
     *
     * @return  ユーザーサーベイを報告してもよいかを確認するための説明文
     */
    @Override
    public String getUserSurveyInvitationText(Context context) {
        return Util.getStringFromRawResource(context, R.raw.user_survey);
    }

    @Override
    public String getButtonString(Context context, int buttonType) {
        switch (buttonType) {
            case 1:
                return context.getString(R.string.OK);
            default:
                return context.getString(R.string.Cancel);
        }
    }
}

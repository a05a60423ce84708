package com.epson.mobilephone.common.license;

import android.content.Context;

import java.io.Serializable;

/**
 * ユーザーアンケート（利用状況の送信）情報
 * Serializable because it travels as an intent extra to the license screens.
 */
public interface UserSurveyInfo extends Serializable {

    String getUserSurveyInvitationText(Context context);

    /**
     * @param buttonType 1 agree, 0 disagree
     */
    String getButtonString(Context context, int buttonType);

    /**
     * 0 never answered, 1 answered an earlier invitation, 2 answered the current one
     */
    int getResponseStatus(Context context);

    void setUserSurveyAgreement(Context context, boolean agree);
}

/*
 * Reports and records the user-survey answer for the license flow by delegating to the logger
 * controller.
 */
package com.epson.spectrometer.model.license;

import android.content.Context;

import com.epson.mobilephone.common.license.DefaultUserSurveyInfo;
import com.epson.spectrometer.model.license.logger.NewLoggerController;

public class MunsellUserSurveyInfo extends DefaultUserSurveyInfo {
    @Override
    public int getResponseStatus(Context context) {
        // This check comes before the general answered check, so an answer to the current
        // invitation gives 2, an earlier answer gives 1, and no answer gives 0.
        if (NewLoggerController.doesAnsweredCurrentInvitation(context)) {
            return 2;
        }
        if (NewLoggerController.doesAnsweredInvitation(context)) {
            return 1;
        }
        return 0;
    }

    public boolean isUserSurveyEnabled(Context context) {
        return NewLoggerController.isLoggerEnabled(context);
    }

    @Override
    public void setUserSurveyAgreement(Context context, boolean agree) {
        NewLoggerController.setAnswer(context, agree);
    }
}

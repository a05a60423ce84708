/*
 * Decides whether logging is allowed from the two values LoggerRecord keeps. The stored invitation
 * version must reach CURRENT_USER_SURVEY_DOCUMENT_VERSION, and the stored answer must be true.
 * setAnswer writes both values together.
 */
package com.epson.spectrometer.model.license.logger;

import android.content.Context;

public class NewLoggerController {
    private static final int CURRENT_USER_SURVEY_DOCUMENT_VERSION = 10000;

    // Not intended to be instantiated.
    private NewLoggerController() {
    }

    /**
     * Returns true while the current invitation still needs an answer, that is, while the stored
     * version is below the current one.
     */
    public static boolean checkAnalyticsInvitationAndDeleteOldData(Context context) {
        // case of update needed
        return !doesAnsweredCurrentInvitation(context);
    }

    public static boolean doesAnsweredCurrentInvitation(Context context) {
        // For example, a stored 0 (never answered) or 5000 gives false, and 10000 or more gives
        // true.
        return (LoggerRecord.getInstance().getInvitationVersion(context) >= CURRENT_USER_SURVEY_DOCUMENT_VERSION);
    }

    public static boolean doesAnsweredInvitation(Context context) {
        // True once any answer has been saved, even one to an older invitation, because only a
        // stored version above 0 is required.
        return (LoggerRecord.getInstance().getInvitationVersion(context) > 0);
    }

    public static boolean isLoggerEnabled(Context context) {
        if (!doesAnsweredCurrentInvitation(context)) {
            return false;
        }
        LoggerRecord record = LoggerRecord.getInstance();
        return record.getAnswer(context);
    }

    public static void setAnswer(Context context, boolean answer) {
        LoggerRecord record = LoggerRecord.getInstance();
        record.setAnswer(context, answer);
        record.setInvitationVersion(context, CURRENT_USER_SURVEY_DOCUMENT_VERSION);
    }

    public static void stopLoggerIfNotAgreed(Context context) {
        isLoggerEnabled(context);
    }
}

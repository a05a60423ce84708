/*
 * Starts UserSurveyInvitationActivity with the start intent for a fresh MunsellUserSurveyInfo and
 * checks what each answer leaves behind. Agreeing finishes with RESULT_OK and turns usage data on,
 * while going back returns RESULT_CANCELED and leaves it off. Both answers move the response
 * status from 0 to 2.
 */
package com.epson.mobilephone.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The usage-data consent screen stores the user's answer (the screen needs no app start). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSurveyInvitationActivityTest {

    private UserSurveyInvitationActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<UserSurveyInvitationActivity> controller = Robolectric.buildActivity(
                UserSurveyInvitationActivity.class,
                UserSurveyInvitationActivity.getStartIntent(context, new MunsellUserSurveyInfo(), null));
        // setup takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return controller.setup().get();
    }

    @Test
    public void agreeEnablesUsageDataAndAnswersTheInvitation() {
        UserSurveyInvitationActivity activity = start();
        MunsellUserSurveyInfo info = new MunsellUserSurveyInfo();
        // The status is read through a new MunsellUserSurveyInfo with the activity as context; the
        // later reads use other instances too, so the answer is kept outside the instance that
        // started the screen.
        assertEquals(0, info.getResponseStatus(activity));
        // The invitation text comes from the raw resource.
        assertFalse(((TextView) activity.findViewById(ResourceIds.id.analytics_content)).getText().toString().isEmpty());

        activity.findViewById(ResourceIds.id.agreeButton).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(2, info.getResponseStatus(activity));
        assertTrue(info.isUserSurveyEnabled(activity));
    }

    @Test
    public void backDeclinesButStillAnswersTheInvitation() {
        UserSurveyInvitationActivity activity = start();
        // Back presses no button, yet the status still becomes 2, as with agreeing; only the
        // result code and the enabled flag tell the two answers apart.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        MunsellUserSurveyInfo info = new MunsellUserSurveyInfo();
        assertEquals(2, info.getResponseStatus(activity));
        assertFalse(info.isUserSurveyEnabled(activity));
    }
}

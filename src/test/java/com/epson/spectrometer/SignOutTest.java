package com.epson.spectrometer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.backend.request.AccountViewModel;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.activity.TopActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Session upkeep and logout: a signed-in user's access token is refreshed after 55 minutes;
 * the user signs out from the account menu; the session ends, and the menu offers signing in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signingOutTurnsTheMenuBackToSignIn() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            SignInTest.signIn(host, top);
            // 55 minutes on, the session's access token is refreshed
            AccountViewModel session = ColorDatabaseHelper.obtainViewModel(AppApplication.instance, AppApplication.instance);
            String token = session.getAccessToken();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(55));
            host.settle();
            assertNotEquals(token, session.getAccessToken());
            assertFalse(session.getAccessToken().isEmpty());

            SignInTest.menuRow(host, top, R.string.account_menu_sign_out).performClick();
            host.settle();
            assertSame(top, host.top());
            assertTrue(SignInTest.menuRow(host, top, R.string.account_menu_sign_in).isEnabled());
            assertFalse(SignInTest.menuRow(host, top, R.string.account_menu_sign_out).isEnabled());
        }
    }
}

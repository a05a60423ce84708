package com.epson.spectrometer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J37 (session upkeep and logout): a signed-in user signs out from the account menu; the session
 * ends, and the menu offers signing in again.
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

            SignInTest.menuRow(host, top, R.string.account_menu_sign_out).performClick();
            host.settle();
            assertSame(top, host.top());
            assertTrue(SignInTest.menuRow(host, top, R.string.account_menu_sign_in).isEnabled());
            assertFalse(SignInTest.menuRow(host, top, R.string.account_menu_sign_out).isEnabled());
        }
    }
}

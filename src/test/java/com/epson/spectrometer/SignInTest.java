package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.epson.port.activity.PortActivity;
import com.epson.spectrometer.activity.TopActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the account menu the user signs in: picks a country, goes to the sign-in page in the
 * browser (the backend stand-in's page signs any user in and redirects to the app), and agrees to
 * the terms. The app exchanges the code for tokens and reads the user; the menu then offers
 * signing out instead of signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInThroughTheBrowserTurnsTheMenuToSignOut() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            assertFalse(menuRow(host, top, R.string.account_menu_sign_out).isEnabled());
            closeMenu(host);

            signIn(host, top);
            assertSame(top, host.top());
            assertFalse(menuRow(host, top, R.string.account_menu_sign_in).isEnabled());
            assertTrue(menuRow(host, top, R.string.account_menu_sign_out).isEnabled());

            // signed out, the user signs in from China, where the app reads the user that the ID
            // token's subject ("user:<id>") names
            menuRow(host, top, R.string.account_menu_sign_out).performClick();
            host.settle();
            signIn(host, top, "China");
            assertSame(top, host.top());
            assertTrue(menuRow(host, top, R.string.account_menu_sign_out).isEnabled());
        }
    }

    /** Signs in from the top screen's account menu, as a user in the United States. */
    static void signIn(AppStart.Host host, TopActivity top) throws Exception {
        signIn(host, top, "United States");
    }

    static void signIn(AppStart.Host host, TopActivity top, String country) throws Exception {
        menuRow(host, top, R.string.account_menu_sign_in).performClick();
        host.settle();
        Activity port = host.top();
        assertTrue(port instanceof PortActivity);
        if (port.findViewById(R.id.port_country_spinner) == null) {
            // a country was chosen before: its row opens the country list again
            port.findViewById(R.id.port_info_list).performClick();
            host.settle();
        }
        Spinner countries = port.findViewById(R.id.port_country_spinner);
        // the first entry only asks for a country: it leaves the button disabled
        countries.setSelection(0);
        host.settle();
        assertFalse(port.findViewById(R.id.port_country_button).isEnabled());
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().contains(country)) {
                countries.setSelection(i);
            }
        }
        host.settle();
        port.findViewById(R.id.port_country_button).performClick();
        host.settle();
        assertEquals(country, StartChainTest.texts(port.findViewById(R.id.port_info_title)));
        port.findViewById(R.id.port_info_button).performClick();
        host.settle();

        // the browser opens the sign-in page (it sends the spaces of the URL as %20); the page
        // signs the user in and sends the browser on to the app's redirect URI
        Intent browser = host.outside.poll();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getData().toString().replace(" ", "%20")).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        host.stack.peek().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        host.settle();

        port.findViewById(R.id.agreement_check_terms).performClick();
        port.findViewById(R.id.agreement_check_privacy).performClick();
        port.findViewById(R.id.agreement_ok).performClick();
        host.settle();
    }

    /** Opens the account menu of the top screen's action bar and gives its row with the text. */
    static View menuRow(AppStart.Host host, TopActivity top, int text) throws InterruptedException {
        closeMenu(host);
        top.findViewById(R.id.action_spec_library).performClick();
        host.settle();
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartChainTest.texts(rows.getChildAt(i)).equals(top.getString(text))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no menu row " + top.getString(text));
    }

    private static void closeMenu(AppStart.Host host) throws InterruptedException {
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
            host.settle();
        }
    }
}

/*
 * Drives the app from its start to the top screen against the backend, then twice goes through the
 * side menu and checks the activity each row opens. The licence check compares the whole shown
 * text with the asset read from that same activity's assets, so a change to the asset needs no
 * change here. pickFromSideMenu needs the top screen in front because it clicks the home item on
 * that activity, so each visit ends by going back to it.
 */
package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.MunsellInfoDisplayActivity;
import com.epson.spectrometer.activity.OssLicenseActivity;
import com.epson.spectrometer.activity.TopActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The side menu's open source licences show the OSS.txt asset under their title; its
 * trademarks show the trademark notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DocumentViewerTest {

    @Test
    public void sideMenuOpensTheLicencesAndTheTrademarks() throws Exception {
        // The try-with-resources stops the backend even when an assertion fails.
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);

            pickFromSideMenu(host, top, top.getString(R.string.menu_opensource));
            Activity oss = host.top();
            assertTrue(oss instanceof OssLicenseActivity);
            assertEquals(top.getString(R.string.application_oss_name), ((AppCompatActivity) oss).getSupportActionBar().getTitle().toString());
            String licences;
            // The asset is decoded as UTF-8, so the expected text equals the view's only if the
            // app decodes it the same way.
            try (InputStream in = oss.getAssets().open("OSS.txt")) {
                licences = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertEquals(licences, ((TextView) oss.findViewById(R.id.textview)).getText().toString());
            // Going back brings the top screen to the front again, which pickFromSideMenu asserts
            // before its next click.
            oss.onBackPressed();
            host.settle();

            pickFromSideMenu(host, top, top.getString(R.string.menu_trademark));
            Activity trademarks = host.top();
            assertTrue(trademarks instanceof MunsellInfoDisplayActivity);
            assertEquals(top.getString(R.string.license_munsell_name), trademarks.getTitle().toString());
            // The three notices are joined by single newlines with none after the last, so an
            // extra line break in the view fails the match.
            assertEquals(top.getString(R.string.license_norma_trademark) + "\n" + top.getString(R.string.common_brand_luxio_notice)
                    + "\n" + top.getString(R.string.license_colorlibrary_trademark),
                    ((TextView) trademarks.findViewById(R.id.textview_document)).getText().toString());
        }
    }

    /** The action bar's menu button opens the side menu; the user taps the row of the given text. */
    private static void pickFromSideMenu(AppStart.Host host, TopActivity top, String row) throws InterruptedException {
        // Fails early if another activity is in front, since the click goes to the top screen's
        // home item.
        assertEquals(top, host.top());
        shadowOf(top).clickMenuItem(android.R.id.home);
        host.settle();
        RecyclerView menu = null;
        // Takes the list from the last added dialog fragment in the manager's list, which is the
        // side menu opened just above.
        for (Fragment fragment : top.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                menu = ((DialogFragment) fragment).requireDialog().findViewById(R.id.list_settings);
            }
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View shown = menu.getChildAt(i);
            // A row is picked only if its texts equal the given one exactly, unlike
            // FormulaSettingTest.rowWith, which matches a prefix; a row that also shows a value is
            // not picked.
            if (StartChainTest.texts(shown).equals(row)) {
                shown.performClick();
                host.settle();
                return;
            }
            // Each row's texts are gathered in brackets, as "[A][B]", so the failure message lists
            // what the menu showed.
            seen.append('[').append(StartChainTest.texts(shown)).append(']');
        }
        throw new AssertionError("no row " + row + " in " + seen);
    }
}

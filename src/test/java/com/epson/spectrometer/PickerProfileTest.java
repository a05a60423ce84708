/*
 * Drives the app against the local backend, from the top screen through the comparison page to the
 * profile settings screen and back. Each step is followed by host.settle(), so posted work and
 * activity changes finish before the next view lookup. The comparison page view is fetched once
 * and read again after returning, so the last check shows the same page refreshed its label.
 */
package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorProfileSettingsActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the compare page: after a standard and a sample are measured, the picker tab names the
 * CMYK profile in use (the bundled EpsonWideCMYK_Ver2); its button opens the seven bundled CMYK
 * profiles; the user picks JapanColor2001Coated and, back on the picker, it is the one named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PickerProfileTest {

    @Test
    public void cmykProfilePickedFromThePickerIsNamedOnIt() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            // Three presses: as in port mode, the first calibrates, then the standard and the
            // sample are measured.
            for (int press = 0; press < 3; press++) {
                StartChainTest.pressDeviceButton(host);
            }
            // Tab 4 of this page is the picker.
            View page = top.findViewById(R.id.layout_comparison);
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(4).view.performClick();
            host.settle();
            assertEquals("EpsonWideCMYK_Ver2", ((TextView) page.findViewById(R.id.focusable_view)).getText().toString());

            page.findViewById(R.id.detail_root_layout).performClick();
            host.settle();
            ColorProfileSettingsActivity settings = (ColorProfileSettingsActivity) host.top();
            RecyclerView profiles = settings.findViewById(R.id.colorProfileList);
            // getChildCount counts only laid-out rows; the 1600dp-tall screen lays out the extra
            // leading row plus all seven profiles.
            assertEquals(1 + 7, profiles.getChildCount());
            // Index 2 skips the leading row and the first profile.
            View coated = profiles.getChildAt(2);
            assertEquals("JapanColor2001Coated", ((TextView) coated.findViewById(R.id.textview_1)).getText().toString());
            coated.performClick();
            host.settle();
            // The same list marks the tapped row as in use before the screen is left.
            assertEquals(settings.getString(R.string.palette_status_using), ((TextView) profiles.getChildAt(2).findViewById(R.id.tv_status)).getText().toString());

            // Back returns to the top screen, whose page is read again.
            settings.onBackPressed();
            host.settle();
            assertEquals("JapanColor2001Coated", ((TextView) page.findViewById(R.id.focusable_view)).getText().toString());
        }
    }
}

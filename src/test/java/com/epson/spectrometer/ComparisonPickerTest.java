package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.epson.spectrometer.activity.InputFromLibraryActivity;
import com.epson.spectrometer.activity.InputFromScanHistoryActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Colour pickers: on the compare page the standard is picked from the scan history or from a
 * sample book instead of measured, and the sample is compared with it (the palette picker is taken by
 * GroupComparisonTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ComparisonPickerTest {

    @Test
    public void standardPickedFromHistoryAndLibrary() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // a spot measurement (the first press has the device calibrated) goes into the history
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            top.findViewById(R.id.button_measure).performClick();
            host.settle();
            GroupComparisonTest.choose(host, "Scan history");
            assertTrue(host.top() instanceof InputFromScanHistoryActivity);
            ((RecyclerView) host.top().findViewById(R.id.listView)).getChildAt(1).performClick();
            host.settle();
            RecyclerView rows = top.findViewById(R.id.rv_list);
            assertEquals("Standard 76.1 0.0 0.0", StartChainTest.texts(rows.getChildAt(2)));
            // the sample is measured against it
            StartChainTest.pressDeviceButton(host);
            assertEquals("Sample 69.5 0.0 0.0", StartChainTest.texts(rows.getChildAt(1)));
            assertEquals("Difference 6.6 0.0 0.0", StartChainTest.texts(rows.getChildAt(3)));

            // a new standard from a sample book: "Grey 75" of the greys; the sample is compared with it
            top.findViewById(R.id.button_measure).performClick();
            host.settle();
            GroupComparisonTest.choose(host, "Library");
            StartChainTest.closeGuide(host);
            assertTrue(host.top() instanceof InputFromLibraryActivity);
            ((TabLayout) host.top().findViewById(R.id.tabs)).getTabAt(1).view.performClick();
            host.settle();
            ((RecyclerView) host.top().findViewById(R.id.rvList)).getChildAt(2).performClick();
            host.settle();
            GroupComparisonTest.tap(host, host.top().findViewById(R.id.group_list), "Grey 75");
            assertTrue(host.top() instanceof TopActivity);
            assertEquals("Standard 77 0 0", StartChainTest.texts(rows.getChildAt(2)));
            assertEquals("Difference 7.5 0.0 0.0", StartChainTest.texts(rows.getChildAt(3)));
        }
    }
}

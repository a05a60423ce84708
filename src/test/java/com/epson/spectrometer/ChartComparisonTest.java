package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ResultActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.color.ui.ComparisonMode;
import app.device.ColorComparisonLineFragment;

/**
 * Chart comparison: a palette of two measured colours (flat reflectances 0.5 and 0.4) is written
 * to the device's slot 2; its user puts the device into chart mode against that slot
 * (munsell.chart.slot). A press of the device's button opens the compare page in chart mode with
 * the palette; the next scans the chart's line (0.5 and 0.45: ΔE 0.00 and 2.61 under CIEDE2000); the
 * next, past its last line, shows the chart result with each patch's ΔE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ChartComparisonTest {

    @Test
    public void chartScanFromTheDevicesChartModeShowsItsResult() throws Exception {
        StartChainTest.readings("0.5", "0.4", "0.5", "0.45");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            StartChainTest.pressDeviceButton(host);
            LineComparisonTest.newPalette(host, top, 2);
            host.top().onBackPressed();
            host.settle();
            DevicePaletteSlotTest.intoSlot2(host, top, "Group 1 2 colors");
            host.top().onBackPressed();
            host.settle();

            System.setProperty("munsell.chart.slot", "2");
            StartChainTest.pressDeviceButton(host);
            assertTrue(String.valueOf(host.top()), host.top() instanceof TopActivity);
            ColorComparisonLineFragment page = FormulaSettingTest.find(((TopActivity) host.top()).getSupportFragmentManager(),
                    ColorComparisonLineFragment.class);
            assertEquals(ComparisonMode.CHART, page.getComparisonMode());
            assertEquals("Group 1", StartChainTest.texts(host.top().findViewById(R.id.colorGroupNameTextView)));

            StartChainTest.pressDeviceButton(host);
            RecyclerView rows = host.top().findViewById(R.id.recyclerView);
            assertEquals("ΔE 0.00", StartChainTest.texts(rows.getChildAt(1).findViewById(R.id.color_mode_row)));
            assertEquals("ΔE 2.61", StartChainTest.texts(rows.getChildAt(2).findViewById(R.id.color_mode_row)));

            StartChainTest.pressDeviceButton(host);
            assertTrue(String.valueOf(host.top()), host.top() instanceof ResultActivity);
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.chart_view).getVisibility());
            RecyclerView results = host.top().findViewById(R.id.list_result);
            assertEquals("ΔE 0.00", StartChainTest.texts(results.getChildAt(1).findViewById(R.id.color_mode_row)));
            assertEquals("ΔE 2.61", StartChainTest.texts(results.getChildAt(2).findViewById(R.id.color_mode_row)));
        }
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ResultActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Line comparison: the standard is a palette of two colours measured into it (flat
 * reflectances 0.5 and 0.4: L* 76.07 and 69.47). "Measure into palette" opens the compare page in
 * line mode; the device button scans the line of two patches (0.5 and 0.45: L* 76.07 and 72.89), so
 * under CIEDE2000 (the formula of a first start) the rows show ΔE 0.00 and 2.61, average 1.31. The
 * next press, past the palette's last line, shows the result: the average and the count under the
 * threshold (a new palette has that of the settings, 1.0: one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LineComparisonTest {

    @Test
    public void lineScanOfThePaletteShowsItsDeltaEResults() throws Exception {
        StartChainTest.readings("0.5", "0.4", "0.5", "0.45");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press of the spectrometer's button has the device calibrated
            StartChainTest.pressDeviceButton(host);
            // the standard: a new palette, two colours measured into it
            newPalette(host, top, 2);

            // the compare page in line mode, with the palette as the standard
            host.top().findViewById(R.id.create_measurement_group).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            assertTrue(host.top() instanceof TopActivity);
            assertEquals("Group 1", StartChainTest.texts(host.top().findViewById(R.id.colorGroupNameTextView)));
            StartChainTest.pressDeviceButton(host);
            assertEquals("1.31", StartChainTest.texts(host.top().findViewById(R.id.delta_e)));
            RecyclerView rows = host.top().findViewById(R.id.recyclerView);
            assertEquals("ΔE 0.00", StartChainTest.texts(rows.getChildAt(1).findViewById(R.id.color_mode_row)));
            assertEquals("ΔE 2.61", StartChainTest.texts(rows.getChildAt(2).findViewById(R.id.color_mode_row)));

            // the next press: the result screen
            StartChainTest.pressDeviceButton(host);
            assertTrue(String.valueOf(host.top()), host.top() instanceof ResultActivity);
            assertEquals("1.31", StartChainTest.texts(host.top().findViewById(R.id.text_line_result_value1)));
            assertEquals(" : 1", StartChainTest.texts(host.top().findViewById(R.id.text_line_result_value2)));
            RecyclerView results = host.top().findViewById(R.id.list_result);
            assertEquals("ΔE 0.00", StartChainTest.texts(results.getChildAt(1).findViewById(R.id.color_mode_row)));
            assertEquals("ΔE 2.61", StartChainTest.texts(results.getChildAt(2).findViewById(R.id.color_mode_row)));
        }
    }

    /**
     * On the library page the new-palette row makes "Group 1" and opens it; colours are measured
     * into it with the add tile's sheet. Its screen stays open.
     */
    static void newPalette(AppStart.Host host, TopActivity top, int colours) throws InterruptedException {
        top.findViewById(R.id.sample_book).performClick();
        host.settle();
        StartChainTest.closeGuide(host);
        ((TabLayout) top.findViewById(R.id.tabs)).getTabAt(0).view.performClick();
        host.settle();
        StartChainTest.closeGuide(host);
        ((RecyclerView) top.findViewById(R.id.palette_list_view)).getChildAt(1).performClick();
        host.settle();
        assertTrue(host.top() instanceof StandardGroupActivity);
        for (int colour = 0; colour < colours; colour++) {
            ((RecyclerView) host.top().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            host.settle();
            DialogFragment sheet = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ActionSheetDialog");
            ((RecyclerView) sheet.getDialog().findViewById(R.id.item_list)).getChildAt(0).performClick();
            host.settle();
        }
        assertEquals(colours + "/80", StartChainTest.texts(host.top().findViewById(R.id.textCount)));
    }
}

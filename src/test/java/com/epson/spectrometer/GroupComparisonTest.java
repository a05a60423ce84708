package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.spectrometer.ui.MainPage;

import com.epson.spectrometer.activity.InputFromColorPalletActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Group comparison: the user keeps a palette with one measured colour (flat 50 %: L* 76.07),
 * chooses it on the compare page as the standard group and measures a sample (flat 40 %: L* 69.47)
 * with the spectrometer's button. The page shows the sample's ΔE to the group's colour, 4.94 under
 * the settings of a first start (CIEDE2000), in its header and in the list of all colours' differences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class GroupComparisonTest {

    @Test
    public void sampleMeasuredAgainstChosenGroupShowsItsDeltaE() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            compareWithNewGroup(host, top);

            // back on the one main screen (the picker's CLEAR_TOP hands it the intent), on the
            // compare page in group mode, on the group's first colour, not yet measured, with no dialog
            assertSame(top, host.top());
            assertEquals(1, host.stack.stream().filter(screen -> screen.get() instanceof TopActivity).count());
            assertEquals(MainPage.COLOR_COMPARISON.position, ((ViewPager2) top.findViewById(R.id.page)).getCurrentItem());
            assertTrue(top.getSupportFragmentManager().getFragments().stream().noneMatch(DialogFragment.class::isInstance));
            assertEquals("Group 1", text(host, R.id.historyMainColor));
            assertEquals("#001", text(host, R.id.count_value_text));
            assertEquals("---", text(host, R.id.deltaE_text));

            StartChainTest.pressDeviceButton(host);
            assertEquals("4.94", text(host, R.id.deltaE_text));
            // the L*a*b* tab: sample, standard and difference, then each colour's ΔE
            RecyclerView rows = host.top().findViewById(R.id.recycler_view);
            assertEquals("Sample 69.5 0.0 0.0", StartChainTest.texts(rows.getChildAt(1)));
            assertEquals("Standard 76.1 0.0 0.0", StartChainTest.texts(rows.getChildAt(2)));
            assertEquals("Difference 6.6 0.0 0.0", StartChainTest.texts(rows.getChildAt(3)));
            assertEquals("Colour difference of all colours", StartChainTest.texts(rows.getChildAt(4)));
            assertEquals("ΔE 4.94", StartChainTest.texts(rows.getChildAt(5).findViewById(R.id.color_mode_row)));
        }
    }

    /**
     * The user makes the palette "Group 1" with one colour measured into it on the library page, then
     * picks it as the standard group on the compare page.
     */
    static void compareWithNewGroup(AppStart.Host host, TopActivity top) throws InterruptedException {
        // the first press of the spectrometer's button has the device calibrated
        StartChainTest.pressDeviceButton(host);

        // the library page's new-palette row makes "Group 1"; a colour is measured into it
        LineComparisonTest.newPalette(host, top, 1);
        host.top().onBackPressed();
        host.settle();

        // the compare page: its input button offers the standard groups; the palette is picked
        top.findViewById(R.id.comparison).performClick();
        host.settle();
        StartChainTest.closeGuide(host);
        top.findViewById(R.id.button_measure).performClick();
        host.settle();
        choose(host, "Standard group");
        assertTrue(host.top() instanceof InputFromColorPalletActivity);
        tap(host, host.top().findViewById(R.id.palette_list_view), "Group 1 1 colors");
    }

    private static String text(AppStart.Host host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** Taps the row of a list that starts with the given text. */
    static void tap(AppStart.Host host, RecyclerView rows, String text) throws InterruptedException {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (StartChainTest.texts(row).startsWith(text)) {
                row.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + StartChainTest.texts(rows));
    }

    /** Taps the row of the open action sheet that reads the given text. */
    static void choose(AppStart.Host host, String text) throws InterruptedException {
        DialogFragment sheet = sheet(((FragmentActivity) host.top()).getSupportFragmentManager());
        tap(host, sheet.getDialog().findViewById(R.id.item_list), text);
    }

    /** The action sheet open among a manager's fragments (a page shows it among its own). */
    private static DialogFragment sheet(FragmentManager fragments) {
        DialogFragment sheet = (DialogFragment) fragments.findFragmentByTag("ActionSheetDialog");
        for (int i = 0; sheet == null && i < fragments.getFragments().size(); i++) {
            sheet = sheet(fragments.getFragments().get(i).getChildFragmentManager());
        }
        return sheet;
    }
}

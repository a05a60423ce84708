package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.InputFromScanHistoryActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Palette / standard group: a colour measured on the measurement page goes to the scan
 * history; there the collapsed page's back-to-top arrow brings the page back to its top. On the
 * library page's palettes tab the user taps the new-palette row; a palette with the first free
 * default name is made and its screen opens. The user measures a colour into it with the connected
 * spectrometer and adds the one from the scan history; its standard group screen takes the
 * device's location. Back on the library page, the local palettes list shows the palette by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PaletteCreateTest {

    @Test
    public void measuredIntoNewPaletteWhichIsListedByItsName() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press of the spectrometer's button has the device calibrated, the next
            // measures a colour into the scan history
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);

            // the measurement page scrolled up (its app bar collapsed) shows the back-to-top arrow;
            // a tap brings the page back to its top, where the arrow goes
            ((AppBarLayout) top.findViewById(R.id.appbar)).setExpanded(false, false);
            host.settle();
            View arrow = top.findViewById(R.id.ivBackArrow);
            assertEquals(View.VISIBLE, arrow.getVisibility());
            arrow.performClick();
            host.settle();
            assertEquals(View.GONE, arrow.getVisibility());
            assertEquals(0, top.findViewById(R.id.nestedScrollView).getScrollY());

            top.findViewById(R.id.sample_book).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            // the library's first tab holds the palettes; its first tab lists those on this device
            TabLayout libraryTabs = top.findViewById(R.id.tabs);
            libraryTabs.getTabAt(0).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            RecyclerView palettes = top.findViewById(R.id.palette_list_view);
            // no palettes yet: a space, the new-palette row and the closing space
            assertEquals(3, palettes.getChildCount());
            palettes.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof StandardGroupActivity);
            assertEquals("Group 1", ((TextView) host.top().findViewById(R.id.g_name)).getText().toString());

            // the new palette is empty and open to editing: its list holds the add-colour tile
            RecyclerView colours = host.top().findViewById(R.id.recycler_view);
            assertEquals(1, colours.getChildCount());
            // the add tile offers a sheet; its first row measures a colour into the palette
            colours.getChildAt(0).performClick();
            host.settle();
            DialogFragment sheet = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ActionSheetDialog");
            RecyclerView choices = sheet.getDialog().findViewById(R.id.item_list);
            assertEquals("Measure a color", StartChainTest.texts(choices.getChildAt(0)));
            choices.getChildAt(0).performClick();
            host.settle();
            assertEquals("1/80", ((TextView) host.top().findViewById(R.id.textCount)).getText().toString());

            // the add tile's "From scan history" lists the measurement; it is picked and added
            colours.getChildAt(0).performClick();
            host.settle();
            GroupComparisonTest.choose(host, "From scan history");
            assertTrue(host.top() instanceof InputFromScanHistoryActivity);
            RecyclerView history = host.top().findViewById(R.id.base_list_content);
            // the toolbar switches the list from tiles to rows and back
            host.top().findViewById(R.id.buttonTile).performClick();
            host.settle();
            assertNotNull(history.getChildAt(1).findViewById(R.id.color_detail_block));
            host.top().findViewById(R.id.buttonList).performClick();
            host.settle();
            // the day's section and the measurement's tile (its time)
            assertEquals(2, history.getChildCount());
            String measured = StartChainTest.texts(history.getChildAt(1));
            history.getChildAt(1).performClick();
            host.settle();
            assertEquals(View.VISIBLE, history.getChildAt(1).findViewById(R.id.badgeSelected).getVisibility());
            host.top().findViewById(R.id.menu_colors).performClick();
            host.settle();
            assertTrue(host.top() instanceof StandardGroupActivity);
            assertEquals("2/80", ((TextView) host.top().findViewById(R.id.textCount)).getText().toString());
            // the add tile, the colour measured into the palette, the one from the history
            assertTrue(StartChainTest.texts(colours), StartChainTest.texts(colours).endsWith(" " + measured));

            // the palette's caption opens its standard group screen; the device is in Tokyo, and
            // the Location row (location allowed at the start) takes that place and shows it
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(35.6812);
            here.setLongitude(139.7671);
            shadowOf(top.getSystemService(LocationManager.class)).simulateLocation(here);
            host.top().findViewById(R.id.palette_caption).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            host.settle();
            RecyclerView group = host.top().findViewById(R.id.color_group_list);
            FormulaSettingTest.rowWith(group, "Location").performClick();
            host.settle();
            assertEquals("Location 35.68/139.77", StartChainTest.texts(FormulaSettingTest.rowWith(group, "Location")));
            // with a place kept, the row offers to show it on a map, update it or delete it
            FormulaSettingTest.rowWith(group, "Location").performClick();
            host.settle();
            sheet = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ActionSheetDialog");
            assertEquals("Show on map Update location Delete location", StartChainTest.texts(sheet.getDialog().findViewById(R.id.item_list)));
            sheet.dismiss();
            host.top().onBackPressed();
            host.settle();

            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            palettes = top.findViewById(R.id.palette_list_view);
            assertTrue(StartChainTest.texts(palettes), StartChainTest.texts(palettes).contains("Group 1"));
        }
    }

}

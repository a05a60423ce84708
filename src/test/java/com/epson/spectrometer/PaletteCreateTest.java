package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J26 (palette / standard group): on the library page's palettes tab the user taps the new-palette
 * row; a palette with the first free default name is made and its screen opens. The user measures
 * a colour into it with the connected spectrometer. Back on the library page, the local palettes
 * list shows the palette by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PaletteCreateTest {

    @Test
    public void measuredIntoNewPaletteWhichIsListedByItsName() throws Exception {
        StartChainTest.readings("0.5");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press of the spectrometer's button has the device calibrated
            StartChainTest.pressDeviceButton(host);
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

            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            palettes = top.findViewById(R.id.palette_list_view);
            assertTrue(StartChainTest.texts(palettes), StartChainTest.texts(palettes).contains("Group 1"));
        }
    }

}

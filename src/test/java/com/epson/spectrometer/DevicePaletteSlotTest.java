package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.DeviceColorPaletteEditActivity;
import com.epson.spectrometer.activity.InputFromLibraryActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J17 (palette slots on the device): a palette of one measured colour is made; the palettes
 * toolbar's device-sync button opens the device palettes screen, whose free slot 2 picks the
 * palette from the library. The slot row shows the palette's name; the screen's action writes the
 * slots to the device, which then holds the palette by name in slot 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DevicePaletteSlotTest {

    @Test
    public void paletteGoesIntoADeviceSlot() throws Exception {
        StartChainTest.readings("0.5");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            StartChainTest.pressDeviceButton(host);
            // a palette "Group 1" with one colour measured into it
            LineComparisonTest.newPalette(host, top, 1);
            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);

            // the screen's action writes the slots to the device: its slot 2 holds the palette
            intoSlot2(host, top, "Group 1 1 colors");
            EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
            assertEquals(0, MunsellLib.getInstance().getGroupInformation(groups));
            assertEquals(2, groups.groups[1].slotNo);
            assertEquals("Group 1", groups.groups[1].groupName);
            assertEquals(1, groups.groups[1].labsNum);
            // the screen still shows the palette in slot 2
            assertTrue(host.top() instanceof DeviceColorPaletteEditActivity);
            RecyclerView slots = host.top().findViewById(R.id.content);
            assertTrue(StartChainTest.texts(slots.getChildAt(1)), StartChainTest.texts(slots.getChildAt(1)).contains("Group 1"));
        }
    }

    /**
     * The palettes toolbar's device-sync button opens the device palettes screen (a space and the
     * free slots 2 to 4, each under its title); slot 2 picks the palette listed first in the library, whose row starts
     * with listed; the slot shows its name, and the screen's action writes the slots to the device.
     */
    static void intoSlot2(AppStart.Host host, TopActivity top, String listed) throws InterruptedException {
        top.findViewById(R.id.buttonDeviceSync).performClick();
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof DeviceColorPaletteEditActivity);
        RecyclerView slots = host.top().findViewById(R.id.content);
        assertEquals(4, slots.getChildCount());
        for (int slot = 2; slot <= 4; slot++) {
            assertEquals("Slot " + slot + " Add a palette", StartChainTest.texts(slots.getChildAt(slot - 1)));
        }
        slots.getChildAt(1).performClick();
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof InputFromLibraryActivity);
        StartChainTest.closeGuide(host);
        RecyclerView palettes = host.top().findViewById(R.id.palette_list_view);
        assertTrue(StartChainTest.texts(palettes.getChildAt(1)), StartChainTest.texts(palettes.getChildAt(1)).startsWith(listed));
        palettes.getChildAt(1).performClick();
        host.settle();

        assertTrue(String.valueOf(host.top()), host.top() instanceof DeviceColorPaletteEditActivity);
        // slot 2 shows the palette's name under its title
        slots = host.top().findViewById(R.id.content);
        assertEquals("Slot 2 Group 1", StartChainTest.texts(slots.getChildAt(1)));
        assertEquals("Write to the spectrometer", StartChainTest.texts(host.top().findViewById(R.id.action2)));
        host.top().findViewById(R.id.action2).performClick();
        host.settle();
    }
}

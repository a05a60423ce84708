package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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
 * Palette slots on the device: a palette of one measured colour is made; the palettes
 * toolbar's device-sync button opens the device palettes screen, whose free slot 2 picks the
 * palette from the library. The slot row shows the palette's name; the screen's action writes the
 * slots to the device, which then holds the palette by name in slot 2. With a second palette in
 * slot 3, slot 2 is removed on the toolbar's slot selection and, written, is empty on the device.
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

            // a second palette "Group 2" into slot 3; the toolbar's remove button opens the slot
            // selection, its rows under the slots' titles; slot 2 is picked there and removed, and
            // once written the device's slot 2 is empty, slot 3 keeps "Group 2"
            host.top().onBackPressed();
            host.settle();
            LineComparisonTest.newPalette(host, top, 1);
            host.top().onBackPressed();
            host.settle();
            top.findViewById(R.id.buttonDeviceSync).performClick();
            host.settle();
            ((RecyclerView) host.top().findViewById(R.id.content)).getChildAt(2).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            ((RecyclerView) host.top().findViewById(R.id.palette_list_view)).getChildAt(1).performClick();
            host.settle();
            host.top().findViewById(R.id.buttonRemove).performClick();
            host.settle();
            FragmentActivity screen = (FragmentActivity) host.top();
            RecyclerView rows = screen.findViewById(R.id.content);
            assertEquals("Slot 2 Group 1", StartChainTest.texts(rows.getChildAt(0)));
            assertEquals("Slot 3 Group 2", StartChainTest.texts(rows.getChildAt(1)));
            rows.getChildAt(0).performClick();
            host.settle();
            screen.findViewById(R.id.menu_filter).performClick();
            host.settle();
            ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            slots = screen.findViewById(R.id.content);
            assertEquals("Slot 2 Add a palette", StartChainTest.texts(slots.getChildAt(1)));
            screen.findViewById(R.id.action2).performClick();
            host.settle();
            assertEquals(0, MunsellLib.getInstance().getGroupInformation(groups));
            assertEquals(0, groups.groups[1].hardwareId);
            assertEquals("Group 2", groups.groups[2].groupName);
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

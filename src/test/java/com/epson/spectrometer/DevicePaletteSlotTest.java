package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.munselllib.EPSPMMeasurementGroups;
import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.DeviceColorPaletteEditActivity;
import com.epson.spectrometer.activity.InputFromLibraryActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J17 (palette slots on the device): a palette of one measured colour is made; the palettes
 * toolbar's device-sync button opens the device palettes screen, whose slot rows show their titles
 * and whose free slot 2 picks the palette from the library. The slot row shows the palette's name;
 * the screen's action writes the slots to the device, which then holds the palette by name in slot 2.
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
            top.findViewById(R.id.sample_book).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            ((TabLayout) top.findViewById(R.id.tabs)).getTabAt(0).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            // a palette "Group 1" with one colour measured into it
            ((RecyclerView) top.findViewById(R.id.palette_list_view)).getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof StandardGroupActivity);
            ((RecyclerView) host.top().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            host.settle();
            DialogFragment sheet = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ActionSheetDialog");
            ((RecyclerView) sheet.getDialog().findViewById(R.id.item_list)).getChildAt(0).performClick();
            host.settle();
            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);

            // the device palettes screen: a space and the free slots 2 to 4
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
            assertTrue(StartChainTest.texts(palettes.getChildAt(1)), StartChainTest.texts(palettes.getChildAt(1)).startsWith("Group 1 1 colors"));
            palettes.getChildAt(1).performClick();
            host.settle();

            // back on the device palettes screen, slot 2 shows the palette's name under its title
            assertTrue(String.valueOf(host.top()), host.top() instanceof DeviceColorPaletteEditActivity);
            slots = host.top().findViewById(R.id.content);
            assertEquals("Slot 2 Group 1", StartChainTest.texts(slots.getChildAt(1)));

            // the screen's action writes the slots to the device: its slot 2 holds the palette
            assertEquals("Write to the spectrometer", StartChainTest.texts(host.top().findViewById(R.id.action2)));
            host.top().findViewById(R.id.action2).performClick();
            host.settle();
            EPSPMMeasurementGroups groups = new EPSPMMeasurementGroups();
            assertEquals(0, MunsellLib.getInstance().getGroupInformation(groups));
            assertEquals(2, groups.groups[1].slotNo);
            assertEquals("Group 1", groups.groups[1].groupName);
            assertEquals(1, groups.groups[1].labsNum);
            // the screen still shows the palette in slot 2
            assertTrue(host.top() instanceof DeviceColorPaletteEditActivity);
            slots = host.top().findViewById(R.id.content);
            assertTrue(StartChainTest.texts(slots.getChildAt(1)), StartChainTest.texts(slots.getChildAt(1)).contains("Group 1"));
        }
    }

}

package com.epson.spectrometer;

import static com.epson.spectrometer.FormulaSettingTest.dialogOf;
import static com.epson.spectrometer.FormulaSettingTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.TopActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The side menu's spectrometer settings show the connected device; a setting changed there
 * reaches it; the log and help rows save the device's log and open the help on connecting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DeviceSettingsTest {

    @Test
    public void deviceSettingsShowTheDeviceAndChangeItsAutoPowerOff() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);

            // the action bar's menu button opens the side menu; the user picks the spectrometer settings
            shadowOf(top).clickMenuItem(android.R.id.home);
            host.settle();
            RecyclerView menu = dialogOf(top).getDialog().findViewById(R.id.list_settings);
            rowWith(menu, top.getString(R.string.pref_port_title)).performClick();
            host.settle();
            Activity settings = host.top();

            // the device tab shows the connected emulated spectrometer
            RecyclerView list = settings.findViewById(R.id.list);
            assertEquals(top.getString(R.string.setting_title_name) + " SD-10",
                    StartChainTest.texts(rowWith(list, top.getString(R.string.setting_title_name))));
            assertEquals(top.getString(R.string.battery_level) + " 85%",
                    StartChainTest.texts(rowWith(list, top.getString(R.string.battery_level))));
            assertEquals(top.getString(R.string.setting_title_ver) + " 1.00",
                    StartChainTest.texts(rowWith(list, top.getString(R.string.setting_title_ver) + " ")));
            assertEquals("ROM version 1.00", StartChainTest.texts(rowWith(list, "ROM version")));
            // the device runs on its battery: the battery row names no charging status
            assertEquals("Battery", StartChainTest.texts(list.getChildAt(1)));
            String autoOff = top.getString(R.string.setting_title_auto_power_off);
            assertEquals(autoOff + " 10 minutes", StartChainTest.texts(rowWith(list, autoOff)));

            // the user picks 30 minutes on the auto power-off wheel and confirms
            rowWith(list, autoOff).performClick();
            host.settle();
            AlertDialog picker = (AlertDialog) dialogOf((FragmentActivity) settings).getDialog();
            NumberPicker wheel = picker.findViewById(R.id.picker);
            assertEquals("30 minutes", wheel.getDisplayedValues()[2]);
            wheel.setValue(2);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 1, 2);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals(autoOff + " 30 minutes", StartChainTest.texts(rowWith(list, autoOff)));
            // the spectrometer now holds it: auto power-off setting 2 (30 minutes)
            int[] onDevice = {-1};
            assertEquals(0, MunsellLib.getInstance().getIntValue(12, onDevice));
            assertEquals(2, onDevice[0]);

            // the footer rows do what they are labelled: the device's log is saved, the help page on
            // connecting opens in the browser
            rowWith(list, "Save the device log").performClick();
            host.settle();
            assertTrue(new File(settings.getExternalFilesDir("spectrometer_log"), "Log.txt").length() > 0);
            rowWith(list, "How to connect").performClick();
            host.settle();
            assertTrue(host.outside.getLast().getDataString(), host.outside.getLast().getDataString().contains("/help/"));
        }
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Spot measurement: a reading of the connected spectrometer is shown on the measurement page as
 * the L*a*b* of its spectrum under the illuminant and observer of the settings. A ramp from 5 % at
 * 400 nm to 80 % at 700 nm is an orange-yellow: L*a*b* 72.95, 10.90, 37.52 under D50 and the CIE 1931
 * 2° observer of a first start, 71.40, 8.77, 37.50 under D65 and the CIE 1964 10° observer. Its
 * colour information has its CMYK through the profile in use and its name and note rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SpotMeasurementTest {

    @Test
    public void readingIsShownAsTheLabOfItsSpectrumUnderTheSettings() throws Exception {
        List<String> ramp = new ArrayList<>();
        for (int band = 0; band <= 30; band++) {
            ramp.add(String.valueOf(0.05 + 0.025 * band));
        }
        StartChainTest.spectra(ramp);
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);

            // the user presses the spectrometer's button (the device reports event 194): the first
            // press has the device calibrated, the second measures
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals("73.0 10.9 37.5", lab(top));
            // the nearest sample colour's tile names it
            assertEquals("Sand", ((TextView) top.findViewById(R.id.data_2)).getText().toString());

            // the colour opens its information
            top.findViewById(R.id.colorInfo).findViewById(R.id.colorGraphView).performClick();
            host.settle();
            Activity info = host.top();
            assertTrue(info instanceof ColorInformationActivity);
            RecyclerView details = info.findViewById(R.id.detailListView);
            String cmyk = StartChainTest.texts(details.getChildAt(5));
            assertTrue(cmyk, cmyk.startsWith("C:") && !cmyk.equals("C:0.0 M:0.0 Y:0.0 K:0.0"));
            FormulaSettingTest.rowWith(details, info.getString(R.string.color_mode_color_name));
            info.onBackPressed();
            host.settle();

            // in the settings the user picks D65 (third on the wheel) and the 10° observer
            Activity settings = FormulaSettingTest.openSettings(host, top);
            FormulaSettingTest.pick(host, settings, top.getString(R.string.main_menu_illumination_illuminant), 2);
            FormulaSettingTest.pick(host, settings, top.getString(R.string.main_menu_illumination_observertype), 1);
            settings.onBackPressed();
            host.settle();
            StartChainTest.pressDeviceButton(host);
            assertEquals("71.4 8.8 37.5", lab(top));
        }
    }

    private static String lab(TopActivity top) {
        return StartChainTest.texts(top.findViewById(R.id.textFirstValue)) + " "
                + StartChainTest.texts(top.findViewById(R.id.textSecondValue)) + " "
                + StartChainTest.texts(top.findViewById(R.id.textThirdValue));
    }
}

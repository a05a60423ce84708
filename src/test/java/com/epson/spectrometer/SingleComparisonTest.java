package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Single colour comparison: on the compare page the spectrometer measures a standard, then a
 * sample; the page shows both colours' L*a*b*, the ΔE between them and the saved comparison. Flat
 * reflectances 0.5 and 0.4 are neutral greys: L* = 116 * R^(1/3) - 16 = 76.07 and 69.47, a* = b* = 0.
 * Under the settings of a first start (the default preset's ΔE formula CIEDE2000) ΔE00 = ΔL* / SL = 4.94
 * (SL = 1.335 at L̄ = 72.77, see FormulaSettingTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SingleComparisonTest {

    @Test
    public void measuredStandardAndSampleShowTheirDeltaE() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            // the user presses the spectrometer's button: the first press has the device
            // calibrated, the second measures the standard, the third the sample
            for (int press = 0; press < 3; press++) {
                StartChainTest.pressDeviceButton(host);
            }
            assertEquals("4.94", ((TextView) top.findViewById(R.id.delta_e)).getText().toString());

            // the L*a*b* tab: sample, standard and difference rows, then the saved comparison
            RecyclerView rows = top.findViewById(R.id.rv_list);
            assertEquals("Sample 69.5 0.0 0.0", StartChainTest.texts(rows.getChildAt(1)));
            assertEquals("Standard 76.1 0.0 0.0", StartChainTest.texts(rows.getChildAt(2)));
            assertEquals("Saved comparisons", StartChainTest.texts(rows.getChildAt(4)));
            View saved = rows.getChildAt(5).findViewById(R.id.color_mode_row);
            assertEquals("ΔE 4.94", StartChainTest.texts(saved));
        }
    }

}

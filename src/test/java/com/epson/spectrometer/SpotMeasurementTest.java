package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19 (spot measurement): a reading of the connected spectrometer is shown on the measurement page as
 * the L*a*b* of its spectrum. A flat 50 % reflectance is a neutral grey: L* = 116 * 0.5^(1/3) - 16 =
 * 76.07, a* = b* = 0, under every illuminant.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotMeasurementTest {

    @Test
    public void readingIsShownAsTheLabOfItsSpectrum() throws Exception {
        StartChainTest.readings("0.5");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);

            // the user presses the spectrometer's button (the device reports event 194): the first
            // press has the device calibrated, the second measures
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals("76.1", ((TextView) top.findViewById(R.id.textFirstValue)).getText().toString());
            assertEquals("0.0", ((TextView) top.findViewById(R.id.textSecondValue)).getText().toString());
            assertEquals("0.0", ((TextView) top.findViewById(R.id.textThirdValue)).getText().toString());
            // the nearest sample colour's tile names it: "Grey 75" of the Greys book (L* 77.3)
            assertEquals("Grey 75", ((TextView) top.findViewById(R.id.data_2)).getText().toString());
        }
    }
}

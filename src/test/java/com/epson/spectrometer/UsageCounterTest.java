package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.SplashActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J08 (usage analytics): a spot measurement and a comparison count in the app's usage counters; a
 * later start sends the day's counts on (the "wakeup" event) and starts them again from zero.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageCounterTest {

    @Test
    public void measurementsAreCountedAndTheNextStartSendsTheCounts() throws Exception {
        StartChainTest.readings("0.5", "0.4", "0.3");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            long firstWakeup = counters().getLong("wakeup", 0);

            // a spot measurement (the first press has the device calibrated)
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals(1, count("measure"));
            // a comparison: standard and sample on the compare page
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals(2, count("comparison"));

            // the user closes the app (the spectrometer's link drops: device event 160) and starts it again
            MunsellLib.getInstance().notifyCallbackDeviceEvent(160);
            host.settle();
            while (!host.stack.isEmpty()) {
                host.stack.pop().pause().stop().destroy();
            }
            PreparationActivity.sIsShowingVersionChecker = false;
            AppStart.Host again = new AppStart.Host(false);
            again.start(SplashActivity.class, null);
            again.settle();
            // the service's notices come first; the user closes them
            again.top().findViewById(R.id.finish_button).performClick();
            again.settle();
            assertTrue(again.top().getClass().getName(), again.top() instanceof TopActivity);
            assertTrue(counters().getLong("wakeup", 0) > firstWakeup);
            assertEquals(0, count("measure"));
            assertEquals(0, count("comparison"));
        }
    }

    private static SharedPreferences counters() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ga_configuration", 0);
    }

    /** A counter of the day, of both kinds of measurement (with and without an M-factor). */
    private static long count(String kind) {
        return counters().getLong("colorimetry_prod_" + kind, 0) + counters().getLong("colorimetry_spec_" + kind, 0);
    }
}

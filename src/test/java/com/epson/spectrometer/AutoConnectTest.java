package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.activity.DeviceSelectActivity;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.SplashActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a later start the spectrometer linked on the first start is connected again and the top
 * screen opens with it, without the device list; its history adds no copies of stored readings.
 * A comparison and a spot measurement count in the usage counters, which the later start sends on
 * and resets.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    @Test
    public void laterStartConnectsTheLastDeviceAndOpensTopScreen() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            long firstWakeup = counters().getLong("wakeup", 0);
            // a comparison on the compare page (the first press calibrates, the next two measure
            // standard and sample), then a spot measurement on the measurement page: the app keeps
            // the readings, the device its history, and the usage counters count them
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            for (int press = 0; press < 3; press++) {
                StartChainTest.pressDeviceButton(host);
            }
            top.findViewById(R.id.measurement).performClick();
            host.settle();
            StartChainTest.pressDeviceButton(host);
            assertEquals(2, count("comparison"));
            assertEquals(1, count("measure"));
            int stored = StartChainTest.storedMeasurements();

            AppStart.Host again = startAgain(host);
            assertTrue(again.top().getClass().getName(), again.top() instanceof TopActivity);
            for (Activity shown : again.shown) {
                assertFalse(shown instanceof DeviceSelectActivity);
            }
            // the card shows the spectrometer connected again, with its battery
            assertEquals("SD-10", deviceName(again.top()));
            assertEquals(View.VISIBLE, again.top().findViewById(R.id.battery_status_image).getVisibility());
            // the wait dialog ("Sharing calibration data…") closed when the connection completed
            assertNull(((TopActivity) again.top()).getSupportFragmentManager().findFragmentByTag("progress"));
            // the device's history is synchronised: the readings the app has are not imported again
            assertEquals(stored, StartChainTest.storedMeasurements());
            // this start sent the counts on (the "wakeup" event) and counts from zero again
            assertTrue(counters().getLong("wakeup", 0) > firstWakeup);
            assertEquals(0, count("comparison"));
            assertEquals(0, count("measure"));

            // each of the two starts after this auto-connected one connects again, and measures
            for (int start = 0; start < 2; start++) {
                again = startAgain(again);
                assertTrue(again.top() instanceof TopActivity);
                assertEquals(View.VISIBLE, again.top().findViewById(R.id.battery_status_image).getVisibility());
                StartChainTest.pressDeviceButton(again);
                assertEquals("46.7", StartChainTest.texts(again.top().findViewById(R.id.textFirstValue)));
            }
        }
    }

    /**
     * The user closes the app: the spectrometer's link drops (device event 160) and the screens go;
     * the next start is a new process, where no version check is pending. It shows the service's
     * notices first; the user closes them.
     */
    private static AppStart.Host startAgain(AppStart.Host host) throws InterruptedException {
        MunsellLib.getInstance().notifyCallbackDeviceEvent(160);
        host.settle();
        // the top screen's device card greys the spectrometer and hides its battery
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.battery_status_image).getVisibility());
        while (!host.stack.isEmpty()) {
            host.stack.pop().pause().stop().destroy();
        }
        PreparationActivity.sIsShowingVersionChecker = false;

        AppStart.Host again = new AppStart.Host(false);
        again.start(SplashActivity.class, null);
        again.settle();
        again.top().findViewById(R.id.finish_button).performClick();
        again.settle();
        return again;
    }

    private static SharedPreferences counters() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ga_configuration", 0);
    }

    /** A usage counter of the day, of both kinds of measurement (with and without an M-factor). */
    private static long count(String kind) {
        return counters().getLong("colorimetry_prod_" + kind, 0) + counters().getLong("colorimetry_spec_" + kind, 0);
    }

    /** The device name on the measurement page's device card. */
    private static String deviceName(Activity top) {
        return ((TextView) top.findViewById(R.id.device_name)).getText().toString();
    }
}

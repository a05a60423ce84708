package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * J03: on a later start the spectrometer linked on the first start is connected again and the top
 * screen opens with it, without the device list; its history adds no copies of stored readings.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    @Test
    public void laterStartConnectsTheLastDeviceAndOpensTopScreen() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            StartChainTest.reachTopScreen(host);
            // the first press calibrates, the next measures: the app keeps the reading, the device
            // its history
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals(1, StartChainTest.storedMeasurements());

            // the user closes the app: the spectrometer's link drops (device event 160) and the
            // screens go; the next start is a new process, where no version check is pending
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
            // this start shows the service's notices first; the user closes them
            again.top().findViewById(R.id.finish_button).performClick();
            again.settle();
            assertTrue(again.top().getClass().getName(), again.top() instanceof TopActivity);
            for (Activity shown : again.shown) {
                assertFalse(shown instanceof DeviceSelectActivity);
            }
            // the card shows the spectrometer connected again, with its battery
            assertEquals("SD-10", deviceName(again.top()));
            assertEquals(View.VISIBLE, again.top().findViewById(R.id.battery_status_image).getVisibility());
            // the wait dialog ("Sharing calibration data…") closed when the connection completed
            assertNull(((TopActivity) again.top()).getSupportFragmentManager().findFragmentByTag("progress"));
            // the device's history is synchronised: the reading the app has is not imported again
            assertEquals(1, StartChainTest.storedMeasurements());
        }
    }

    /** The device name on the measurement page's device card. */
    private static String deviceName(Activity top) {
        return ((TextView) top.findViewById(R.id.device_name)).getText().toString();
    }
}

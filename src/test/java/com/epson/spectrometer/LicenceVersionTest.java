package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.spectrometer.activity.DeviceSelectActivity;
import com.epson.spectrometer.activity.SplashActivity;
import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * At start the app fetches the versions of the licence documents from the service; a user who
 * agreed to an older licence sees the licence screen again, one who agreed to the served versions
 * goes on. One who disagrees closes the app and is asked again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceVersionTest {

    /** The user agreed to the documents of version {@code version} (the served licence is 2). */
    private static AppStart.Host startAfterAgreeing(Backend backend, int version) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("license_agree_version_code", version).putBoolean("licenseScreenShown", true).commit();
        backend.pointAppAtIt();
        // the phone is online
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        AppStart.Host host = new AppStart.Host(false);
        host.start(SplashActivity.class, null);
        host.settle();
        return host;
    }

    @Test
    public void anUpdatedLicenceIsShownForAgreementAgain() throws Exception {
        try (Backend backend = Backend.start()) {
            AppStart.Host host = startAfterAgreeing(backend, 1);
            assertTrue(host.top().getClass().getName(), host.top() instanceof LicenseTopActivity);
            assertTrue(host.top().findViewById(R.id.agreeButton).isShown());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("The following documents have been updated. Please read them again.\n・End User License Agreement",
                    ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void theAgreedLicenceIsNotShownAgain() throws Exception {
        try (Backend backend = Backend.start()) {
            AppStart.Host host = startAfterAgreeing(backend, 2);
            assertFalse(host.top().getClass().getName(), host.top() instanceof LicenseTopActivity);
        }
    }

    @Test
    public void disagreeingClosesTheAppAndTheNextStartAsksAgain() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            host.start(SplashActivity.class, null);
            host.settle();
            host.top().findViewById(R.id.disagreeButton).performClick();
            host.settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            // the app has closed
            assertTrue(host.stack.isEmpty());

            AppStart.Host again = new AppStart.Host(false);
            again.start(SplashActivity.class, null);
            again.settle();
            assertTrue(again.top().getClass().getName(), again.top() instanceof LicenseTopActivity);
            // this time the user agrees, then declines the usage-data consent; the app goes on
            again.top().findViewById(R.id.agreeButton).performClick();
            again.settle();
            again.top().findViewById(R.id.disagreeButton).performClick();
            again.settle();
            assertTrue(again.top().getClass().getName(), again.top() instanceof DeviceSelectActivity);
            // the answer is kept and the analytics collection is switched off
            assertEquals(2, new MunsellUserSurveyInfo().getResponseStatus(again.top()));
            assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ga_configuration", 0)
                    .getBoolean("KEY_ES_ANALYTICS_STATE", true));
        }
    }
}

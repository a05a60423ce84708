package com.epson.spectrometer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.spectrometer.activity.NewsActivity;
import com.epson.spectrometer.activity.PreparationActivity;
import com.epson.spectrometer.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service notices: on a later start the splash fetches the service's notices and shows them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoticeTest {

    /** A later start (not the first: the notices are fetched) against the running stand-in. */
    private static AppStart.Host laterStart(Backend backend) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("VersionChecker.SharedPreferences", 0).edit()
                .putBoolean("VersionChecker.BUNDLE_KEY", false).commit();
        backend.pointAppAtIt();
        AppStart.Host host = new AppStart.Host(false);
        host.start(SplashActivity.class, null);
        host.settle();
        return host;
    }

    @Test
    public void noticesOfTheServiceAreShownAtStart() throws Exception {
        try (Backend backend = Backend.start()) {
            AppStart.Host host = laterStart(backend);
            assertTrue(host.top().getClass().getName(), host.top() instanceof NewsActivity);
            String information = host.top().getIntent().getStringExtra("INFORMATION");
            // the notice of the service's data, whose page the news screen opens from the service
            assertTrue(information, information.contains("\"contents_id\":\"1\"")
                    && information.contains(backend.url() + "/1.0/informations/1"));

            // "Do not show again", then the user goes on: the next start shows no notice
            host.top().findViewById(R.id.never_show_checkbox).performClick();
            host.top().findViewById(R.id.finish_button).performClick();
            host.settle();
            assertTrue(host.top().getClass().getName(), host.top() instanceof LicenseTopActivity);
            while (!host.stack.isEmpty()) {
                host.stack.pop().pause().stop().destroy();
            }
            AppStart.Host again = laterStart(backend);
            assertTrue(again.top().getClass().getName(), again.top() instanceof LicenseTopActivity);
            for (Activity shown : again.shown) {
                assertFalse(shown instanceof NewsActivity);
            }
        }
    }

    @Test
    public void anEndOfAppNoticeCannotBeDismissed() throws Exception {
        // the service's notice says the app's service has ended (information_type 2)
        Path data = File.createTempFile("data", ".json").toPath();
        data.toFile().deleteOnExit();
        Files.writeString(data, Files.readString(Path.of("stubs/backend/data.json"))
                .replace("\"information_type\": \"1\"", "\"information_type\": \"2\""));
        try (Backend backend = Backend.start(data.toString())) {
            AppStart.Host host = laterStart(backend);
            assertTrue(host.top().getClass().getName(), host.top() instanceof NewsActivity);
            assertFalse(host.top().findViewById(R.id.finish_button).isShown());
            // back is swallowed: the notice stays and the app does not go on
            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof NewsActivity && !host.top().isFinishing());
            for (Activity shown : host.shown) {
                assertFalse(shown instanceof PreparationActivity);
            }
        }
    }
}

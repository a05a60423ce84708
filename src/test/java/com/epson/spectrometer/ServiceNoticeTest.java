package com.epson.spectrometer;

import static org.junit.Assert.assertTrue;

import com.epson.spectrometer.activity.NewsActivity;
import com.epson.spectrometer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J02 (service notices): on a later start the splash fetches the service's notices and shows them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoticeTest {

    @Test
    public void noticesOfTheServiceAreShownAtStart() throws Exception {
        // not the first start: the notices are fetched
        RuntimeEnvironment.getApplication().getSharedPreferences("VersionChecker.SharedPreferences", 0).edit()
                .putBoolean("VersionChecker.BUNDLE_KEY", false).commit();
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            host.start(SplashActivity.class, null);
            host.settle();
            assertTrue(host.top().getClass().getName(), host.top() instanceof NewsActivity);
            String information = host.top().getIntent().getStringExtra("INFORMATION");
            // the notice of the service's data, whose page the news screen opens from the service
            assertTrue(information, information.contains("\"contents_id\":\"1\"")
                    && information.contains(backend.url() + "/1.0/informations/1"));
        }
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.color.ui.ColorComparisonFragment;
import app.color.ui.PaletteListFragment;
import app.color.ui.TabbedColorSampleBookFragment;
import app.color.ui.TabbedFragment;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.mobilephone.common.license.UserSurveyInvitationActivity;
import com.epson.spectrometer.activity.DeviceSelectActivity;
import com.epson.spectrometer.activity.SplashActivity;
import com.epson.spectrometer.activity.TopActivity;

import android.view.View;
import android.view.ViewGroup;
import com.epson.munselllib.MunsellLib;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher reaches the licence screen; agreeing goes on to the top screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void launcherReachesLicenceAndAgreeingOpensTopScreen() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(true);
            TopActivity top = reachTopScreen(host);

            // the four pages: measurement, comparison, history, library
            int[] tabs = {R.id.measurement, R.id.comparison, R.id.history, R.id.sample_book};
            Class<?>[] pages = {PaletteListFragment.class, ColorComparisonFragment.class, TabbedFragment.class, TabbedColorSampleBookFragment.class};
            // the compare and library pages show their guides (assets/Guide) on the first visit
            String[] guides = {null, "comparison.html", null, "library.html"};
            ViewPager2 pager = top.findViewById(R.id.page);
            for (int i = 0; i < tabs.length; i++) {
                top.findViewById(tabs[i]).performClick();
                host.settle();
                if (guides[i] != null) {
                    assertTrue(host.top() instanceof NoticeGuideActivity);
                    assertTrue(host.top().getIntent().getStringArrayListExtra("HTML_PATH").get(0).endsWith("Guide/" + guides[i]));
                }
                closeGuide(host);
                assertEquals(i, pager.getCurrentItem());
                Fragment page = top.getSupportFragmentManager().findFragmentByTag("f" + i);
                assertTrue(pages[i].getName(), pages[i].isInstance(page) && page.isResumed());
            }
            // and not on the second
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
        }
    }

    /**
     * From the launcher through the licence, the consent and the device list (the emulated
     * spectrometer is connected) to the top screen, as a user on a first start.
     */
    static TopActivity reachTopScreen(AppStart.Host host) throws InterruptedException {
        // the user allows location and Bluetooth when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        host.start(SplashActivity.class, null);
        host.settle();
        assertTrue(host.top() instanceof LicenseTopActivity);

        host.top().findViewById(R.id.agreeButton).performClick();
        host.settle();
        assertTrue(host.top() instanceof UserSurveyInvitationActivity);

        host.top().findViewById(R.id.agreeButton).performClick();
        host.settle();
        assertTrue(host.top() instanceof DeviceSelectActivity);
        // Bluetooth and location are on: the device list searches without asking to turn them on
        assertNull(((DeviceSelectActivity) host.top()).getSupportFragmentManager().findFragmentByTag("SimpleDialog"));

        // the search found the emulated spectrometer: the first row; a tap connects it
        RecyclerView devices = host.top().findViewById(R.id.item_list);
        assertEquals("SD-10", ((TextView) devices.getChildAt(0).findViewById(R.id.textview_1)).getText().toString());
        devices.getChildAt(0).performClick();
        host.settle();
        // on the first start the guide opens over the top screen; back closes it
        assertTrue(host.top() instanceof NoticeGuideActivity);
        closeGuide(host);
        return (TopActivity) host.top();
    }

    static void closeGuide(AppStart.Host host) throws InterruptedException {
        while (host.top() instanceof NoticeGuideActivity) {
            host.top().onBackPressed();
            host.settle();
        }
    }

    /** The spectrometer's readings: one flat reflectance spectrum (31 values) per value, in turn. */
    static void readings(String... flatReflectances) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String reflectance : flatReflectances) {
            lines.addAll(Collections.nCopies(31, reflectance));
        }
        spectra(lines);
    }

    /** The spectrometer's readings: 31 reflectances (400-700 nm) per reading, in turn. */
    static void spectra(List<String> lines) throws IOException {
        File spectra = File.createTempFile("spectra", ".txt");
        spectra.deleteOnExit();
        Files.write(spectra.toPath(), lines);
        System.setProperty("munsell.measurement.file", spectra.getPath());
    }

    /** The user presses the spectrometer's own button: the device reports event 194. */
    static void pressDeviceButton(AppStart.Host host) throws InterruptedException {
        MunsellLib.getInstance().notifyCallbackDeviceEvent(194);
        host.settle();
    }

    /** The measurements kept in the app's database: the rows of measurement_history. */
    static int storedMeasurements() {
        return ColorDatabaseHelper.countQuery("SELECT _id FROM measurement_history");
    }

    /** The texts of a view's shown text views, in order, joined by spaces. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}

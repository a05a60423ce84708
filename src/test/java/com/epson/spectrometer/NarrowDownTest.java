package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Of two measurements the second is marked a favourite on the measurement page; on the
 * history page the filter button opens the search conditions, where "Favourites only" is switched
 * on; back on the history only the favourite is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class NarrowDownTest {

    @Test
    public void favouritesOnlyListsTheFavourite() throws Exception {
        StartChainTest.readings("0.5", "0.2");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press calibrates, the next two measure
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            // the measurement page's favourite switch marks the colour just measured
            CompoundButton favourite = top.findViewById(R.id.imageButton_startScan);
            favourite.performClick();
            host.settle();
            assertTrue(favourite.isChecked());

            top.findViewById(R.id.history).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            RecyclerView rows = top.findViewById(R.id.colorHistoryRecycler);
            // today's section and the two measurements' tiles (their times), the latest last
            assertEquals(3, rows.getAdapter().getItemCount());
            String latest = time(rows, 2);

            View filter = top.findViewById(R.id.toolbarHistory).findViewById(R.id.buttonExport);
            assertTrue(filter.isEnabled());
            filter.performClick();
            host.settle();
            assertTrue(host.top() instanceof NarrowDownActivity);
            RecyclerView conditions = host.top().findViewById(R.id.narrow_down_list);
            View favouritesOnly = conditions.getChildAt(2);
            assertEquals("Favourites only", StartChainTest.texts(favouritesOnly));
            favouritesOnly.performClick();
            host.settle();

            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals(latest, time(rows, 1));
        }
    }

    private static String time(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.textMeasurementDate)).getText().toString();
    }
}

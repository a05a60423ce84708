package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * History and colour information: a spot measurement is listed in the measurement tab
 * of the history page under the day it was taken; a tap on its tile opens the colour information of
 * that colour: its L*a*b* (a flat 50 % reflectance: 76.1, 0.0, 0.0) and when it was measured.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryColorInformationTest {

    @Test
    public void measurementIsListedAndOpensItsColourInformation() throws Exception {
        StartChainTest.readings("0.5");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the device's button: the first press calibrates, the second measures
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);

            top.findViewById(R.id.history).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            // the measurement tab lists today's section with the measurement's tile (its time)
            RecyclerView rows = top.findViewById(R.id.colorHistoryRecycler);
            assertEquals(2, rows.getAdapter().getItemCount());
            String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            assertEquals(day, ((TextView) rows.getChildAt(0).findViewById(R.id.label)).getText().toString());
            String time = ((TextView) rows.getChildAt(1).findViewById(R.id.textMeasurementDate)).getText().toString();
            assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));

            rows.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof ColorInformationActivity);
            RecyclerView details = host.top().findViewById(R.id.detailListView);
            View lab = details.getChildAt(0);
            assertEquals("L*a*b*", ((TextView) lab.findViewById(R.id.value_name_text)).getText().toString());
            assertEquals("L:76.1", ((TextView) lab.findViewById(R.id.value_text_1)).getText().toString());
            assertEquals("a:0.0", ((TextView) lab.findViewById(R.id.value_text_2)).getText().toString());
            assertEquals("b:0.0", ((TextView) lab.findViewById(R.id.value_text_3)).getText().toString());
            // further down, the information section: when it was measured
            details.scrollToPosition(8);
            host.settle();
            String measuredOn = null;
            for (int i = 0; i < details.getChildCount(); i++) {
                TextView title = details.getChildAt(i).findViewById(R.id.textview_1);
                if (title != null && "Measured on".contentEquals(title.getText())) {
                    measuredOn = ((TextView) details.getChildAt(i).findViewById(R.id.textview_2)).getText().toString();
                }
            }
            assertEquals(day + " " + time, measuredOn);
        }
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Colour toning: from the colour information of a measurement (a flat 50 % reflectance,
 * L*a*b* 76.1, 0.0, 0.0) the user opens the toning screen, which starts from that colour; on its
 * RGB tab (its sRGB: 187.5 each) the user enters R = 255 and the toning colour's L*a*b* follow as
 * those of that sRGB: 82.4, 25.1, 10.1; then 0, 255, 0; OK saves the toned colour, which the
 * history then lists as a colour of its own with the toned L*a*b*, and whose RGB tab reads 0 255 0
 * (full scale as entered).
 */
@RunWith(RobolectricTestRunner.class)
public class ColorToningTest {

    @Test
    public void colourTonedOnTheRgbTabIsShownAndSaved() throws Exception {
        StartChainTest.readings("0.5");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            top.findViewById(R.id.history).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            RecyclerView rows = top.findViewById(R.id.colorHistoryRecycler);
            rows.getChildAt(1).performClick();
            host.settle();
            FragmentActivity info = (FragmentActivity) host.top();
            assertTrue(info instanceof ColorInformationActivity);

            // the toning button opens the toning screen: it starts from the measured colour
            info.findViewById(R.id.share).performClick();
            host.settle();
            View lab = info.findViewById(R.id.lab_values);
            assertEquals("76.1 0.0 0.0", StartChainTest.texts(lab));
            // its first tab, the L*a*b* picker, starts from the same colour
            assertEquals("76.1", ((TextView) info.findViewById(R.id.l_value_text)).getText().toString());

            TabLayout models = info.findViewById(R.id.tab);
            models.getTabAt(1).view.performClick();
            host.settle();
            TextView red = info.findViewById(R.id.rgb_value_r);
            red.performClick();
            host.settle();
            // its value opens an input: the user enters 255 and confirms
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.edit_text)).setText("255");
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals("255", red.getText().toString());
            assertEquals("82.4 25.1 10.1", StartChainTest.texts(lab));
            // then R 0, G 255, B 0: full green
            for (int[] entry : new int[][]{{R.id.rgb_value_r, 0}, {R.id.rgb_value_g, 255}, {R.id.rgb_value_b, 0}}) {
                info.findViewById(entry[0]).performClick();
                host.settle();
                input = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) input.findViewById(R.id.edit_text)).setText(String.valueOf(entry[1]));
                input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                host.settle();
            }

            // OK saves the toned colour and goes back to the colour information
            info.findViewById(R.id.view_color_chip).performClick();
            host.settle();
            assertEquals("Tone", ((TextView) info.findViewById(R.id.share)).getText().toString());
            info.onBackPressed();
            host.settle();
            // the history lists the saved colour as a tile of its own; it holds the toned L*a*b*
            rows = top.findViewById(R.id.colorHistoryRecycler);
            assertEquals(3, rows.getAdapter().getItemCount());
            rows.getChildAt(2).performClick();
            host.settle();
            View saved = ((RecyclerView) host.top().findViewById(R.id.detailListView)).getChildAt(0);
            assertEquals("L*a*b* L:87.8 a:-79.4 b:81.0", StartChainTest.texts(saved));
            // toned again, its RGB tab reads what was entered
            FragmentActivity again = (FragmentActivity) host.top();
            again.findViewById(R.id.share).performClick();
            host.settle();
            ((TabLayout) again.findViewById(R.id.tab)).getTabAt(1).view.performClick();
            host.settle();
            assertEquals("0 255 0", ((TextView) again.findViewById(R.id.rgb_value_r)).getText() + " "
                    + ((TextView) again.findViewById(R.id.rgb_value_g)).getText() + " " + ((TextView) again.findViewById(R.id.rgb_value_b)).getText());
        }
    }
}

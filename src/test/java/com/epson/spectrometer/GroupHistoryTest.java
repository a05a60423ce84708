package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ColorGroupContract;
import app.dialog.SimpleDialog;

import com.epson.spectrometer.activity.ResultActivity;
import com.epson.spectrometer.activity.StandardGroupHistoryActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Standard-group result history: the user compares a sample (flat 40 %) with the one colour
 * of "Group 1" (flat 50 %); the spectrometer then moves past the group's last colour, and its
 * button ends the comparison, which is saved and shown. The history page's group comparison tab
 * lists the palette with the average ΔE of its last comparison; its screen lists the saved result,
 * which opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class GroupHistoryTest {

    @Test
    public void finishedGroupComparisonIsInThePalettesHistory() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            GroupComparisonTest.compareWithNewGroup(host, top);
            // the sample, then the press past the group's last colour ends the comparison
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertTrue(host.top() instanceof ResultActivity);
            assertEquals("#001", text(host, R.id.spotNo));
            assertEquals("4.94", text(host, R.id.aveDe));
            host.top().onBackPressed();
            host.settle();

            // leaving the compare page asks first, as the group comparison goes on
            host.top().findViewById(R.id.history).performClick();
            host.settle();
            SimpleDialog ask = (SimpleDialog) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("SimpleDialog");
            ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            ((TabLayout) host.top().findViewById(R.id.tabLayout)).getTabAt(2).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            RecyclerView palettes = host.top().findViewById(R.id.rv_list);
            assertEquals("Group 1 1 colors Last comparison: Group 1 Average ΔE: 4.94", StartChainTest.texts(palettes.getChildAt(0)));

            palettes.getChildAt(0).performClick();
            host.settle();
            assertTrue(host.top() instanceof StandardGroupHistoryActivity);
            RecyclerView results = host.top().findViewById(R.id.recyclerView);
            assertEquals("Group 1", StartChainTest.texts(results.getChildAt(0)));
            // the result: its number, how many colours are within the threshold (1.0: none), average ΔE
            assertEquals("#001 0 4.94", StartChainTest.texts(results.getChildAt(1)));
            results.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof ResultActivity);
            assertEquals("4.94", text(host, R.id.aveDe));

            // named with a quote (as the user names a palette before comparing it), the palette is
            // found by the search box of the group comparison tab
            ContentValues name = new ContentValues();
            name.put("name", "Group d'Or");
            host.top().getContentResolver().update(ColorGroupContract.CONTENT_URI, name, null, null);
            host.top().onBackPressed();
            host.settle();
            host.top().onBackPressed();
            host.settle();
            ((View) palettes.getParent()).findViewById(R.id.textSearchbar).performClick();
            host.settle();
            AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.edit_text)).setText("d'Or");
            search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            String found = StartChainTest.texts(palettes);
            assertTrue(found, found.startsWith("Group d'Or 1 colors"));
        }
    }

    private static String text(AppStart.Host host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}

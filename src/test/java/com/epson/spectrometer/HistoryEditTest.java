package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorScanHistoryEditActivity;
import com.epson.spectrometer.activity.TopActivity;

import app.sections.ExpandableSectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Two measurements are in the history (each in its own place, also when the list is loaded anew
 * and binds the later one first); its edit screen checks the first, exports it as CSV
 * (the share sheet is asked to send a file) and deletes it, its rows with it; the history then lists
 * only the other.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryEditTest {

    @Test
    public void checkedMeasurementIsExportedThenDeleted() throws Exception {
        StartChainTest.readings("0.5", "0.2");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press calibrates, the next two measure
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);

            top.findViewById(R.id.history).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            RecyclerView rows = top.findViewById(R.id.colorHistoryRecycler);
            // today's section and the two measurements' tiles (their times)
            assertEquals(3, rows.getAdapter().getItemCount());
            String first = time(rows, 1);
            String second = time(rows, 2);
            assertNotEquals(first, second);
            // loaded anew, the list binds a later row of the day first (as when it is scrolled
            // down); each measurement is still shown in its own place
            ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) rows.getAdapter();
            adapter.notifyDataChanged();
            adapter.getItem(2);
            host.settle();
            assertEquals(first, time(rows, 1));
            assertEquals(second, time(rows, 2));

            // the toolbar's edit button (the tab's add button) opens the edit screen
            View editButton = top.findViewById(R.id.toolbarHistory).findViewById(R.id.buttonAdd);
            assertTrue(editButton.isEnabled());
            editButton.performClick();
            host.settle();
            assertTrue(host.top() instanceof ColorScanHistoryEditActivity);
            FragmentActivity edit = (FragmentActivity) host.top();
            RecyclerView list = edit.findViewById(R.id.listView);
            assertEquals(3, list.getChildCount());
            assertEquals(first, time(list, 1));
            list.getChildAt(1).performClick();
            host.settle();
            assertEquals("Items:1", ((TextView) edit.findViewById(R.id.textCount)).getText().toString());

            // export: the format sheet's first row, CSV; the share sheet gets the written file
            edit.findViewById(R.id.menu_calibration).performClick();
            host.settle();
            RecyclerView formats = ((DialogFragment) find(edit, "ActionSheetDialog")).getDialog().findViewById(R.id.item_list);
            assertEquals("CSV", StartChainTest.texts(formats.getChildAt(0)));
            formats.getChildAt(0).performClick();
            Intent share = shadowOf(edit).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(file.toString(), file.getPath().endsWith(".csv"));
            // the file in the export folder: a header and the checked measurement only, the flat
            // 50 % grey (L* 76.07)
            List<String> lines = Files.readAllLines(new File(edit.getExternalCacheDir(), "munsell_export/" + file.getLastPathSegment()).toPath());
            assertEquals(lines.toString(), 2, lines.size());
            assertTrue(lines.get(1), lines.get(1).startsWith("Measurement,") && lines.get(1).contains(",76.069261014155"));
            host.settle();

            // delete: the remove button asks first; yes deletes the checked measurement
            edit.findViewById(R.id.menu_filter).performClick();
            host.settle();
            AlertDialog confirm = (AlertDialog) ((DialogFragment) find(edit, "SimpleDialog")).getDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            // the progress is gone, nothing is checked, the other measurement is left
            assertNull(find(edit, "circle"));
            assertEquals("Items:0", ((TextView) edit.findViewById(R.id.textCount)).getText().toString());
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(second, time(list, 1));
            // its rows are gone from the database
            assertEquals(1, StartChainTest.storedMeasurements());

            edit.onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals(second, time(rows, 1));
        }
    }

    private static String time(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.textMeasurementDate)).getText().toString();
    }

    private static Fragment find(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}

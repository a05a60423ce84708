package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.SpotColorsAndSamplesEditActivity;
import com.epson.spectrometer.activity.TopActivity;

import app.color.ui.SpotColorsAndSamplesEditFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Palettes edit / export: a palette holds two measured colours; its toolbar's edit button
 * opens the multi-select screen, where one colour is selected and deleted. The library's palettes
 * tab opens the edit screen from its toolbar. The user selects the palette, exports it as CSV
 * (shared with another app: the palette's colour; the progress closes), then deletes it after the
 * confirmation; the palette is gone from the list. The screen's progress is shown again when the
 * screen is made anew from its saved state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PaletteEditTest {

    @Test
    public void paletteSelectedOnTheEditScreenIsExportedThenDeleted() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the first press of the spectrometer's button has the device calibrated
            StartChainTest.pressDeviceButton(host);
            // a palette is made with the new-palette row; two colours are measured into it
            LineComparisonTest.newPalette(host, top, 2);

            // the palette toolbar's edit button opens the multi-select screen; the first colour is
            // selected and deleted after the confirmation
            host.top().findViewById(R.id.toolbar_view).findViewById(R.id.buttonAdd).performClick();
            host.settle();
            FragmentActivity palette = (FragmentActivity) host.top();
            RecyclerView selectable = palette.findViewById(R.id.view_list);
            assertEquals(2, selectable.getChildCount());
            selectable.getChildAt(0).performClick();
            host.settle();
            assertEquals("Items:1", StartChainTest.texts(palette.findViewById(R.id.textCount)));
            palette.findViewById(R.id.menu_filter).performClick();
            host.settle();
            ((AlertDialog) ((DialogFragment) palette.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals(1, selectable.getChildCount());
            palette.onBackPressed();
            host.settle();
            assertEquals("1/80", StartChainTest.texts(palette.findViewById(R.id.textCount)));
            palette.onBackPressed();
            host.settle();
            assertTrue(StartChainTest.texts(top.findViewById(R.id.palette_list_view)).contains("Group 1"));

            // the list's toolbar edit button (its fourth) opens the edit screen of the palettes
            top.findViewById(R.id.buttonAdd).performClick();
            host.settle();
            assertTrue(String.valueOf(host.top()), host.top() instanceof SpotColorsAndSamplesEditActivity);
            FragmentActivity edit = (FragmentActivity) host.top();
            RecyclerView rows = edit.findViewById(R.id.item_recycler_view);
            assertEquals(1, rows.getChildCount());
            assertEquals("Group 1", StartChainTest.texts(rows.getChildAt(0).findViewById(R.id.text_name)));
            assertTrue(StartChainTest.texts(rows.getChildAt(0).findViewById(R.id.text_summary)).startsWith("1 colours "));
            rows.getChildAt(0).performClick();
            host.settle();
            assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.palette_check_icon).getVisibility());
            assertEquals("Items:1", StartChainTest.texts(edit.findViewById(R.id.textCount)));

            // export: the sheet's first row is CSV; the file goes to another app through the share sheet
            edit.findViewById(R.id.menu_calibration).performClick();
            host.settle();
            DialogFragment sheet = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("ActionSheetDialog");
            RecyclerView formats = sheet.getDialog().findViewById(R.id.item_list);
            assertEquals("CSV ACB ACO", StartChainTest.texts(formats));
            formats.getChildAt(0).performClick();
            host.settle();
            Intent share = host.outside.poll();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/comma-separated-values", share.getType());
            Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(csv.toString(), csv.getPath().endsWith(".csv"));
            // the progress has closed; the file holds a header and the colour left in the palette,
            // the flat 40 % grey (L* 69.47)
            assertNull(edit.getSupportFragmentManager().findFragmentByTag("circle"));
            List<String> lines = Files.readAllLines(new File(new File(edit.getExternalCacheDir(), "munsell_export"), csv.getLastPathSegment()).toPath());
            assertEquals(lines.toString(), 2, lines.size());
            assertTrue(lines.get(1), lines.get(1).startsWith("Color,1,") && lines.get(1).contains(",69.46953076845698,"));

            // delete: the bottom menu's last button asks first
            edit.findViewById(R.id.menu_filter).performClick();
            host.settle();
            AlertDialog confirm = (AlertDialog) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getDialog();
            assertEquals("Delete the selected items?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            // the edit list is empty, and back on the library page the palette is gone
            assertEquals(0, rows.getChildCount());
            assertEquals("Items:0", StartChainTest.texts(edit.findViewById(R.id.textCount)));

            // the screen's progress, shown again when the screen is made anew from its saved state
            // (as after a rotation)
            for (Fragment page : edit.getSupportFragmentManager().getFragments()) {
                if (page instanceof SpotColorsAndSamplesEditFragment) {
                    ((SpotColorsAndSamplesEditFragment) page).showCircleProgress();
                }
            }
            host.settle();
            ActivityController<? extends Activity> before = host.stack.pop();
            Bundle state = new Bundle();
            before.pause().saveInstanceState(state).stop().destroy();
            host.stack.push(Robolectric.buildActivity(before.get().getClass(), before.getIntent()).setup(state));
            host.settle();
            edit = (FragmentActivity) host.top();
            assertTrue(((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("circle")).getDialog().isShowing());
            edit.onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            String palettes = StartChainTest.texts(top.findViewById(R.id.palette_list_view));
            assertTrue(palettes, !palettes.contains("Group 1"));
        }
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J26 (palette / standard group): on the library page's palettes tab the user taps the new-palette
 * row; a palette with the first free default name is made and its standard-group screen opens.
 * Back on the library page, the local palettes list shows it by that name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PaletteCreateTest {

    @Test
    public void newPaletteIsListedByItsName() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.sample_book).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            // the library's first tab holds the palettes; its first tab lists those on this device
            TabLayout libraryTabs = top.findViewById(R.id.tabs);
            libraryTabs.getTabAt(0).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            RecyclerView palettes = top.findViewById(R.id.palette_list_view);
            // no palettes yet: a space, the new-palette row and the closing space
            assertEquals(3, palettes.getChildCount());
            palettes.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof StandardGroupActivity);
            assertEquals("Group 1", ((TextView) host.top().findViewById(R.id.g_name)).getText().toString());

            // the new palette is empty and open to editing: its list holds the add-colour tile
            RecyclerView colours = host.top().findViewById(R.id.recycler_view);
            assertEquals(1, colours.getChildCount());

            host.top().onBackPressed();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
            palettes = top.findViewById(R.id.palette_list_view);
            assertTrue(texts(palettes), texts(palettes).contains("Group 1"));
        }
    }

    /** The texts of a view's text views, in order, joined by spaces. */
    private static String texts(View view) {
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

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorSampleBookDetailActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.view.ColorGraphView;
import com.google.android.material.tabs.TabLayout;

import app.alnebex.PortPaletteFragment;
import app.porttab.PortTabPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Colour library, sample books: the library page's sample-books tab lists the bundled sample
 * books; a search narrows the list by name and its reset shows them all again. A tap on a book
 * opens it with its colours; a tap on a colour shows that colour's information (its L*a*b*), whose
 * approximate tab leads to the palette tabs: on this device, and in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SampleBookTest {

    @Test
    public void sampleBookIsSearchedOpenedAndItsColourShown() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.sample_book).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            TabLayout libraryTabs = top.findViewById(R.id.tabs);
            assertEquals("Sample books", libraryTabs.getTabAt(1).getText().toString());
            libraryTabs.getTabAt(1).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            // a space, then the bundled books
            RecyclerView books = top.findViewById(R.id.rvList);
            String all = "Basic Colours Greys Earth and Pastel";
            assertEquals(all, StartChainTest.texts(books));
            // the user searches for "Grey": only the grey book is left; the reset lists all again
            View tab = (View) books.getParent();
            tab.findViewById(R.id.textSearchbar).performClick();
            host.settle();
            AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.edit_text)).setText("Grey");
            search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertEquals("Greys", StartChainTest.texts(books));
            tab.findViewById(R.id.buttonSearchReset).performClick();
            host.settle();
            assertEquals(all, StartChainTest.texts(books));

            books.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof ColorSampleBookDetailActivity);
            // the book's name heads its sixteen colours
            RecyclerView colours = host.top().findViewById(R.id.group_list);
            assertEquals(19, colours.getAdapter().getItemCount());
            assertEquals("Basic Colours", StartChainTest.texts(colours.getChildAt(1)));
            assertEquals("Red", StartChainTest.texts(colours.getChildAt(7)));
            colours.getChildAt(7).performClick();
            host.settle();
            // the colour's information opens in the book's screen: its name and L*a*b* (D50)
            assertTrue(host.top() instanceof ColorSampleBookDetailActivity);
            assertEquals("Red", ((TextView) host.top().findViewById(R.id.hexadecimal_cover_text)).getText().toString());
            RecyclerView details = host.top().findViewById(R.id.detailListView);
            assertEquals("L*a*b* L:54 a:81 b:70", StartChainTest.texts(details.getChildAt(0)));

            // its harmonies tab: each kind by its name with the colours its swatches show, Red
            // (#FE0100, hue 40.9) and hues turned from it: split complementary +150 and +210, the
            // complement +180 and the inverse (100 - L, -a, -b), analogous +30, triad +120 and
            // +240, opponent +90, +180 and +270
            TabLayout infoTabs = host.top().findViewById(R.id.tabLayout);
            infoTabs.getTabAt(3).view.performClick();
            host.settle();
            RecyclerView harmonies = host.top().findViewById(R.id.harmonicListView);
            assertEquals("Split complementary colors #00A5A2 #FE0100 #0099FF", harmony(harmonies.getChildAt(0)));
            assertEquals("Complementary colors #FE0100 #00A3FB #008BE2", harmony(harmonies.getChildAt(1)));
            assertEquals("Analogous colors #FE0100 #C76600", harmony(harmonies.getChildAt(2)));
            assertEquals("Triad colors #FE0100 #00A23C #007EFF", harmony(harmonies.getChildAt(3)));
            assertEquals("Opponent colors #FE0100 #009B00 #00A3FB #B747FF", harmony(harmonies.getChildAt(4)));

            // its approximate tab's first row opens the palette tabs: the first lists the palettes
            // on this device, the second those in the cloud
            infoTabs.getTabAt(1).view.performClick();
            host.settle();
            ((RecyclerView) host.top().findViewById(R.id.approximateListView)).getChildAt(0).performClick();
            host.settle();
            TabLayout paletteTabs = host.top().findViewById(R.id.tab_layout);
            paletteTabs.getTabAt(0).view.performClick();
            host.settle();
            paletteTabs.getTabAt(1).view.performClick();
            host.settle();
            FragmentManager pages = ((FragmentActivity) host.top()).getSupportFragmentManager()
                    .findFragmentByTag("PortTabFragment").getChildFragmentManager();
            assertEquals("Cloud", paletteTabs.getTabAt(1).getText().toString());
            assertTrue(pages.findFragmentByTag("f0") instanceof PortTabPageFragment);
            assertTrue(pages.findFragmentByTag("f1") instanceof PortPaletteFragment);
        }
    }

    /** A harmony row: its title, then the colour of each shown swatch in turn (#RRGGBB). */
    private static String harmony(View row) {
        StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.txtTitle)).getText());
        int[] swatches = {R.id.sameColorView1, R.id.sameColorView2, R.id.sameColorView3,
                R.id.colorView1, R.id.colorView2, R.id.colorView3, R.id.colorView4};
        for (int id : swatches) {
            ColorGraphView swatch = row.findViewById(id);
            if (swatch.isShown() && swatch.renderer2.firstPaint != null) {
                text.append(String.format(" #%06X", swatch.renderer2.firstPaint.getColor() & 0xFFFFFF));
            }
        }
        return text.toString();
    }
}

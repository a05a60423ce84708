package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorSampleBookDetailActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J25 (colour library, sample books): the library page's sample-books tab lists the bundled sample
 * books; a search narrows the list by name and its reset shows them all again. A tap on a book
 * opens it with its colours; a tap on a colour shows that colour's information (its L*a*b*).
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
        }
    }
}

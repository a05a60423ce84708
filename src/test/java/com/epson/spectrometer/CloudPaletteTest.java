package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.PortPaletteActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Cloud palettes: signed in, the user opens the library's cloud tab, which lists the
 * account's palettes from the backend stand-in and the palettes left of its quota (20). A palette
 * created there is uploaded and listed (19 left); removed on the selection screen, it is deleted
 * on the server and the list is empty again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CloudPaletteTest {

    @Test
    public void paletteCreatedInTheCloudIsListedThenRemoved() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            // the library is opened before signing in
            top.findViewById(R.id.sample_book).performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            SignInTest.signIn(host, top);
            ((TabLayout) top.findViewById(R.id.tabs)).getTabAt(0).view.performClick();
            host.settle();
            StartChainTest.closeGuide(host);
            ((TabLayout) top.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
            host.settle();

            // no cloud palettes yet: a space, the add row and the closing space
            RecyclerView palettes = top.findViewById(R.id.item_list);
            assertEquals("Add a palette", StartChainTest.texts(palettes));
            assertEquals(3, palettes.getChildCount());
            assertTrue(StartChainTest.texts(top.findViewById(R.id.textCount)).endsWith(": 20"));

            palettes.getChildAt(1).performClick();
            host.settle();
            DialogFragment sheet = (DialogFragment) tabsOf(top).findFragmentByTag("ActionSheetDialog");
            RecyclerView choices = sheet.getDialog().findViewById(R.id.item_list);
            assertEquals("Create a palette", StartChainTest.texts(choices.getChildAt(1)));
            choices.getChildAt(1).performClick();
            host.settle();
            assertEquals("The palette was uploaded.", press(tabsOf(top)));
            host.settle();
            assertTrue(host.top() instanceof PortPaletteActivity);
            assertEquals("Group 1", ((TextView) host.top().findViewById(R.id.g_name)).getText().toString());
            host.top().onBackPressed();
            host.settle();

            palettes = top.findViewById(R.id.item_list);
            assertTrue(StartChainTest.texts(palettes), StartChainTest.texts(palettes).contains("Group 1 0 colors"));
            assertTrue(StartChainTest.texts(top.findViewById(R.id.textCount)).endsWith(": 19"));

            top.findViewById(R.id.buttonRemove).performClick();
            host.settle();
            FragmentActivity remove = (FragmentActivity) host.top();
            RecyclerView choose = remove.findViewById(R.id.item_recycler_view);
            assertTrue(StartChainTest.texts(choose), StartChainTest.texts(choose).startsWith("Group 1"));
            choose.getChildAt(0).performClick();
            host.settle();
            remove.findViewById(R.id.menu_filter).performClick();
            host.settle();
            assertEquals("Delete the selected items?", press(remove.getSupportFragmentManager()));
            host.settle();

            assertTrue(host.top() instanceof TopActivity);
            palettes = top.findViewById(R.id.item_list);
            assertEquals("Add a palette", StartChainTest.texts(palettes));
            assertTrue(StartChainTest.texts(top.findViewById(R.id.textCount)).endsWith(": 20"));
        }
    }

    /** The library page's palette tabs, where the cloud list shows its dialogs. */
    private static FragmentManager tabsOf(TopActivity top) {
        return top.getSupportFragmentManager().findFragmentByTag("f3").getChildFragmentManager()
                .findFragmentByTag("f0").getChildFragmentManager();
    }

    /** Presses the positive button of the shown message and gives the message. */
    private static String press(FragmentManager manager) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) manager.findFragmentByTag("SimpleDialog")).getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }
}

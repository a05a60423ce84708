package com.epson.spectrometer;

import static com.epson.spectrometer.FormulaSettingTest.find;
import static com.epson.spectrometer.FormulaSettingTest.rowWith;
import static com.epson.spectrometer.FormulaSettingTest.settingsList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.TopActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.color.ui.ColorProfileSettingsFragment;
import app.dialog.SimpleDialog;

/**
 * In the app settings the RGB profile row shows the bundled AdobeRGB1998 in use; the user
 * opens the row, the four bundled RGB profiles are listed; the user picks AppleRGB, then imports a
 * profile file through the document picker and renames it; a text file imported as "broken.icc"
 * is refused with the message for a file that is no ICC profile and is not listed, the renamed one
 * stays in use; back on the settings the row shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class IccProfileTest {

    @Test
    public void anotherBundledRgbProfilePickedIsShownOnTheSettingsRow() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            top.findViewById(R.id.comparison).performClick();
            host.settle();
            StartChainTest.closeGuide(host);

            shadowOf(top).clickMenuItem(android.R.id.home);
            host.settle();
            RecyclerView menu = find(top.getSupportFragmentManager(), DialogFragment.class).getDialog().findViewById(R.id.list_settings);
            rowWith(menu, top.getString(R.string.menu_app_settings)).performClick();
            host.settle();
            FragmentActivity settings = (FragmentActivity) host.top();

            String rgbProfile = top.getString(R.string.main_menu_input_filereference);
            assertEquals(rgbProfile + " AdobeRGB1998", StartChainTest.texts(rowWith(settingsList(settings), rgbProfile)));
            rowWith(settingsList(settings), rgbProfile).performClick();
            host.settle();

            RecyclerView profiles = find(settings.getSupportFragmentManager(), ColorProfileSettingsFragment.class)
                    .requireView().findViewById(R.id.colorProfileList);
            for (String name : new String[] {"AdobeRGB1998", "AppleRGB", "ColorMatchRGB", "EW-sRGB"}) {
                rowWith(profiles, name);
            }
            rowWith(profiles, "AppleRGB").performClick();
            host.settle();
            assertEquals(View.VISIBLE, rowWith(profiles, "AppleRGB").findViewById(R.id.button_row_check).getVisibility());

            // the user imports a profile file through the document picker (another app), which
            // hands back ColorMatchRGB.icc; the copy is listed under a name of its own and is in
            // use; the user renames it
            File picked = new File(settings.getCacheDir(), "ColorMatchRGB.icc");
            Files.copy(Paths.get("src/main/assets/ICCProfile/ColorMatchRGB.icc"), picked.toPath());
            importProfile(host, settings, profiles, picked);
            View imported = rowWith(profiles, "ColorMatchRGB 1");
            assertEquals(View.VISIBLE, imported.findViewById(R.id.button_row_check).getVisibility());
            imported.findViewById(R.id.button_row_remove).performClick();
            host.settle();
            AlertDialog rename = (AlertDialog) find(settings.getSupportFragmentManager(), DialogFragment.class).getDialog();
            ((EditText) rename.findViewById(R.id.code_input)).setText("Proof");
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            rowWith(profiles, "Proof");

            // a text file named as a profile is refused: the user is told, it is not listed and
            // the profile in use stays
            File broken = new File(settings.getCacheDir(), "broken.icc");
            Files.write(broken.toPath(), "not a profile".getBytes());
            importProfile(host, settings, profiles, broken);
            AlertDialog refused = (AlertDialog) find(settings.getSupportFragmentManager(), SimpleDialog.class).getDialog();
            assertEquals(settings.getString(R.string.profile_unsupported_file),
                    ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
            refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertFalse(StartChainTest.texts(profiles).contains("broken"));
            assertEquals(View.VISIBLE, rowWith(profiles, "Proof").findViewById(R.id.button_row_check).getVisibility());

            settings.onBackPressed();
            host.settle();
            assertEquals(rgbProfile + " Proof", StartChainTest.texts(rowWith(settingsList(settings), rgbProfile)));
        }
    }

    /** The profile list's add row, and the document picker (another app) handing back file. */
    private static void importProfile(AppStart.Host host, FragmentActivity settings, RecyclerView profiles, File file)
            throws Exception {
        rowWith(profiles, settings.getString(R.string.profile_add)).performClick();
        host.settle();
        Intent open = host.outside.poll();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        Uri uri = FileProvider.getUriForFile(settings, "com.epson.spectrometer.provider", file);
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, new Intent().setData(uri));
        host.settle();
    }
}

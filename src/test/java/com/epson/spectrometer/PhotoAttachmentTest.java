package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.view.ScalableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;

/**
 * Photo: from a colour's information the user taps the photo row; the camera (another app)
 * takes a picture into the file the app names; the picture is shown and kept with the app's photos,
 * and shown again when the colour's photo is opened anew, also after the screen is made anew.
 * Location: the location row takes the device's current location, shows it and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAttachmentTest {

    @Test
    public void photoAndLocationTakenForAColourAreShownAndKept() throws Exception {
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
            Activity info = host.top();
            assertTrue(info instanceof ColorInformationActivity);

            // the user allows the camera when asked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            RecyclerView details = info.findViewById(R.id.detailListView);
            details.scrollToPosition(details.getAdapter().getItemCount() - 1);
            host.settle();
            ImageView row = null;
            for (int i = 0; i < details.getChildCount() && row == null; i++) {
                row = details.getChildAt(i).findViewById(R.id.tile_image);
                if (row != null) {
                    details.getChildAt(i).performClick();
                }
            }
            assertNotNull("photo row", row);
            host.settle();

            // the camera app writes its picture to the address in the intent and reports success
            Intent camera = host.outside.poll();
            assertNotNull(camera);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
            host.settle();

            // the photo screen shows the picture (8 x 6), kept with the app's photos
            Bitmap shown = ((ScalableImageView) info.findViewById(R.id.edit_photo)).getBitmap();
            assertEquals(8, shown.getWidth());
            assertEquals(6, shown.getHeight());
            File[] kept = new File(info.getExternalFilesDir(null), "munsell_photo").listFiles();
            assertEquals(1, kept.length);

            // back on the colour's information, its photo row shows the picture
            info.onBackPressed();
            host.settle();
            details = info.findViewById(R.id.detailListView);
            details.scrollToPosition(details.getAdapter().getItemCount() - 1);
            host.settle();
            assertEquals(8, photoInRow(details).getWidth());

            // the device is in Tokyo; the location row takes that place and shows it
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(35.6812);
            here.setLongitude(139.7671);
            shadowOf(info.getSystemService(LocationManager.class)).simulateLocation(here);
            FormulaSettingTest.rowWith(details, "Location").performClick();
            host.settle();
            assertEquals("Location 35.68/139.77", StartChainTest.texts(FormulaSettingTest.rowWith(details, "Location")));

            // the photo and the place stay with the colour: its information opened again from the history shows them
            info.onBackPressed();
            host.settle();
            rows.getChildAt(1).performClick();
            host.settle();
            assertTrue(host.top() instanceof ColorInformationActivity && host.top() != info);
            details = host.top().findViewById(R.id.detailListView);
            details.scrollToPosition(details.getAdapter().getItemCount() - 1);
            host.settle();
            assertEquals(8, photoInRow(details).getWidth());
            assertEquals("Location 35.68/139.77", StartChainTest.texts(FormulaSettingTest.rowWith(details, "Location")));
            try (Cursor stored = info.getContentResolver().query(Uri.parse("content://com.epson.database.munsellcontentprovider/measurement_history"),
                    new String[]{"latitude", "longitude"}, null, null, null)) {
                assertTrue(stored.moveToFirst());
                assertEquals(35.6812, stored.getDouble(0), 0);
                assertEquals(139.7671, stored.getDouble(1), 0);
            }

            // its kept photo, opened from the photo row, is still shown when the screen is made anew (a rotation)
            for (int i = 0; i < details.getChildCount(); i++) {
                if (details.getChildAt(i).findViewById(R.id.tile_image) != null) {
                    details.getChildAt(i).performClick();
                    break;
                }
            }
            host.settle();
            assertEquals(8, ((ScalableImageView) host.top().findViewById(R.id.edit_photo)).getBitmap().getWidth());
            // the screen is made anew from its saved state, as after a rotation
            ActivityController<? extends Activity> before = host.stack.pop();
            Bundle state = new Bundle();
            before.pause().saveInstanceState(state).stop().destroy();
            host.stack.push(Robolectric.buildActivity(before.get().getClass(), before.getIntent()).setup(state));
            host.settle();
            Bitmap restored = ((ScalableImageView) host.top().findViewById(R.id.edit_photo)).getBitmap();
            assertNotNull("photo after recreation", restored);
            assertEquals(8, restored.getWidth());
        }
    }

    static Bitmap photoInRow(RecyclerView details) {
        for (int i = 0; i < details.getChildCount(); i++) {
            ImageView image = details.getChildAt(i).findViewById(R.id.tile_image);
            if (image != null && image.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no photo in the photo row");
    }
}

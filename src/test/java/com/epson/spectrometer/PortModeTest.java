package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.color.ui.QrScanFragment;

import com.epson.spectrometer.activity.PortModeActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Port mode: signed in, the user picks spot colour adjustment in the account menu. The port
 * mode screen scans a QR code naming an object of the production flow (version 2: an endpoint of
 * the flow API); the app fetches it from the backend stand-in and shows the object's spot colours,
 * the first one named. The spectrometer's button measures each in turn (the first press
 * calibrates); the measurements are then uploaded as the object's target colours. Codes the app
 * cannot use (an unknown object, 2 bytes, a body of another version) each show their error.
 */
@RunWith(RobolectricTestRunner.class)
public class PortModeTest {

    @Test
    public void scannedObjectsSpotColoursAreMeasuredAndUploaded() throws Exception {
        StartChainTest.readings("0.5", "0.4");
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            AppStart.Host host = new AppStart.Host(false);
            TopActivity top = StartChainTest.reachTopScreen(host);
            SignInTest.signIn(host, top);
            // the user allows the camera when asked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            SignInTest.menuRow(host, top, R.string.account_menu_spot_color_adjustment).performClick();
            host.settle();
            FragmentActivity port = (FragmentActivity) host.top();
            assertTrue(port instanceof PortModeActivity);

            QrScanFragment scanner = (QrScanFragment) port.getSupportFragmentManager().getFragments().get(0);
            // first a code naming an object the server does not know: the scanner shows the error
            scan(host, scanner, "/flow/api/objects/NO-SUCH-OBJECT");
            closeError(host, port, "The job does not exist.");
            // then a code of 2 bytes, too short to hold a version
            scan(host, scanner, new byte[] {'a', 'b'});
            closeError(host, port, "This QR code is not in a supported format.");
            // then a version-2 code whose body is of another version
            scan(host, scanner, new byte[] {0, 2, 0, 1, 'a'});
            closeError(host, port, "This QR code version is not supported.");

            scan(host, scanner, "/flow/api/objects/SAMPLE-1");
            assertEquals("Red", StartChainTest.texts(port.findViewById(R.id.view_result_desc)));

            // the spectrometer's button: the first press calibrates, the second measures Red and
            // the screen goes on to Blue, the third measures Blue
            StartChainTest.pressDeviceButton(host);
            StartChainTest.pressDeviceButton(host);
            assertEquals("Blue", StartChainTest.texts(port.findViewById(R.id.view_result_desc)));
            StartChainTest.pressDeviceButton(host);
            View upload = port.findViewById(R.id.port_save_link);
            assertEquals("Upload the measurements", StartChainTest.texts(upload));
            assertTrue(upload.isShown() && upload.isEnabled());

            upload.performClick();
            host.settle();
            AlertDialog result = (AlertDialog) ((DialogFragment) port.getSupportFragmentManager().findFragmentByTag("complete")).getDialog();
            assertEquals("The job is complete.", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
            // the stand-in took the object's target colours from the user
            String log = new String(Files.readAllBytes(backend.log.toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("/flow/api/objects/SAMPLE-1/targetcolor -> 200"));

            // OK leaves port mode for the colour measurement
            result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            assertTrue(host.top() instanceof TopActivity);
        }
    }

    /** Plays the camera: the QR code's byte segment holds version 2 and the endpoint. */
    private static void scan(AppStart.Host host, QrScanFragment scanner, String endpoint) throws Exception {
        ByteArrayOutputStream code = new ByteArrayOutputStream();
        code.write(new byte[] {0, 2, 0, 0});
        code.write(endpoint.getBytes(StandardCharsets.US_ASCII));
        scan(host, scanner, code.toByteArray());
    }

    /** Plays the camera: the QR code's byte segment holds the given bytes. */
    private static void scan(AppStart.Host host, QrScanFragment scanner, byte[] code) throws Exception {
        Result read = new Result("", code, null, BarcodeFormat.QR_CODE);
        List<byte[]> segments = new ArrayList<>();
        segments.add(code);
        read.putMetadata(ResultMetadataType.BYTE_SEGMENTS, segments);
        scanner.getScanCallback().barcodeResult(new BarcodeResult(read, null));
        host.settle();
    }

    /** The scanner's error dialog shows the message; OK closes it. */
    private static void closeError(AppStart.Host host, FragmentActivity port, String message) throws Exception {
        AlertDialog error = (AlertDialog) ((DialogFragment) port.getSupportFragmentManager().findFragmentByTag("QRError")).getDialog();
        assertEquals(message, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}

package com.epson.spectrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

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
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J39 (port mode): signed in, the user picks spot colour adjustment in the account menu; the port
 * mode screen scans a QR code naming an object of the production flow (version 2: an endpoint of
 * the flow API), fetches it from the backend stand-in and shows the object's spot colours.
 */
@RunWith(RobolectricTestRunner.class)
public class PortModeTest {

    @Test
    public void scannedObjectShowsItsSpotColours() throws Exception {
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

            // the camera reads the QR code: its byte segment holds version 2 and the object's endpoint
            QrScanFragment scanner = (QrScanFragment) port.getSupportFragmentManager().getFragments().get(0);
            ByteArrayOutputStream code = new ByteArrayOutputStream();
            code.write(new byte[] {0, 2, 0, 0});
            code.write("/flow/api/objects/SAMPLE-1".getBytes(StandardCharsets.US_ASCII));
            Result read = new Result("", code.toByteArray(), null, BarcodeFormat.QR_CODE);
            List<byte[]> segments = new ArrayList<>();
            segments.add(code.toByteArray());
            read.putMetadata(ResultMetadataType.BYTE_SEGMENTS, segments);
            scanner.getScanCallback().barcodeResult(new BarcodeResult(read, null));
            host.settle();

            AppStart.print(port);
            assertEquals("Red", StartChainTest.texts(port.findViewById(R.id.view_result_desc)));
            port.findViewById(R.id.header_line_next).performClick();
            host.settle();
            AppStart.print(port);
            assertEquals("Blue", StartChainTest.texts(port.findViewById(R.id.view_result_desc)));
        }
    }
}

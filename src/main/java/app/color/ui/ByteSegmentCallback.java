/*
 * Takes a decoded QR result, joins its raw byte segments into one byte array, and hands that array
 * to a NorteRaHandler for QR-data processing through the shared PortModeManager. The manager's
 * busy flag is checked and set under the manager's lock. This stops a second scan from starting
 * another handler while one is marked busy. Decoding stops only after a handler has been started.
 */
package app.color.ui;

import com.journeyapps.barcodescanner.BarcodeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.google.zxing.ResultMetadataType;
import app.events.PortModeManager;
import app.nortera.NorteRaHandler;
import app.nortera.UploadType;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeCallback;

public final class ByteSegmentCallback implements BarcodeCallback {
    public final QrScanFragment scannerFragment;

    public ByteSegmentCallback(QrScanFragment scannerFragment) {
        this.scannerFragment = scannerFragment;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Only the raw byte segments are used, and a result without any is ignored while scanning
        // goes on.
        final ArrayList byteSegments =
                (ArrayList) result.getResult().getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
        if (byteSegments == null || byteSegments.isEmpty()) {
            return;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (final Object byteSegment : byteSegments) {
            if (byteSegment instanceof byte[]) {
                try {
                    baos.write((byte[]) byteSegment);
                } catch (final IOException e) {
                    e.printStackTrace();
                    baos.reset();
                }
            }
            // Joining stops once the buffer is still empty after a segment. For example, this
            // happens when the first segment is not a byte array, or when a write failed and reset
            // the buffer.
            if (baos.size() <= 0) {
                break;
            }
        }
        if (baos.size() > 0) {
            final byte[] byteSegmentValue = baos.toByteArray();
            byteSegments.size();
            int length = byteSegmentValue.length;
            QrScanFragment scannerFragment = this.scannerFragment;
            PortModeManager pm = PortModeManager.instance;
            synchronized(pm) {
                // When busy, the method returns before stopDecoding, so the scanner keeps running.
                if(pm.busy) {
                    return;
                }
                NorteRaHandler handler = new NorteRaHandler(pm);
                handler.state = UploadType.QRDATA;
                handler.timeoutMillis = 0;
                handler.responseData = byteSegmentValue;
                handler.startExecutor();

                // The flag is set inside the same lock as the check, so two callbacks cannot both
                // start a handler.
                pm.busy = true;
            }
            BarcodeView v = scannerFragment.barcodeView.getBarcodeView();
            v.stopDecoding();
        }
    }
}

/*
 * Receives QR parse results for the scanner fragment and decides where the flow goes next. A
 * successfully parsed code is wrapped as a sample group and stored as the last measurement in the
 * shared ScanSession. The scanner fragment is then replaced by a port-mode screen. The
 * color-sample variant also carries the list of sample items and opens the measurement screen. A
 * successful parse with no data restarts the scanner, and a failed parse shows an error.
 */
package app.color.ui;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.elraren.SampleGroup;
import app.elraren.SampleGroupExtended;
import app.device.cache.ScanSession;
import app.events.DeviceSessionState;
import app.events.PortModeCallbacks;
import app.events.ListedResponse;
import app.measure.ColorQueryParams;
import app.nortera.ParseStatus;
import app.nortera.PortComError;

public final class PortLoadCallback extends PortModeCallbacks {
    public final QrScanFragment owner;

    public PortLoadCallback(QrScanFragment owner, LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        this.owner = owner;
    }

    @Override
    public void onParseQrCode(DeviceSessionState resultState, ParseStatus modeResult) {
        if (modeResult == ParseStatus.NoError) {
            if (resultState != null) {
                String name = (String) resultState.first;
                ColorQueryParams config = (ColorQueryParams) resultState.deviceInfo;
                List results = (List) resultState.deviceSettings;
                SampleGroup group = new SampleGroup(name, config, results);
                ScanSession session = ScanSession.INSTANCE;
                session.lastMeasurement = group;
                PortModeFragment m = new PortModeFragment();
                m.setArguments(new Bundle());
                owner.replaceFragment(m);
                return;
            }
            // NoError without a state leaves nothing to show, so scanning simply resumes.
            owner.startScanner();
            return;
        }
        // This callback has no communication error of its own, so NoError is passed along with the
        // parse status.
        owner.showScanError(modeResult, PortComError.NoError);
    }

    @Override
    public void onParseQrColorSample(ListedResponse colors, ParseStatus modeResult, PortComError error) {
        if (modeResult == ParseStatus.NoError) {
            if (colors != null) {
                String name = (String) colors.first;
                ColorQueryParams config = (ColorQueryParams) colors.deviceInfo;
                List results = (List) colors.deviceSettings;
                List items = colors.items;
                SampleGroupExtended group = new SampleGroupExtended(name, config, results, items);

                ScanSession session = ScanSession.INSTANCE;
                // PortMeasurementFragment.buildItems casts lastMeasurement to SampleGroupExtended,
                // so this path must store the extended group and not a plain SampleGroup.
                session.lastMeasurement = group;
                PortMeasurementFragment m = new PortMeasurementFragment();
                m.setArguments(new Bundle());
                owner.replaceFragment(m);
                return;
            }
            owner.startScanner();
            return;
        }
        // Here the communication error from the callback is passed through.
        owner.showScanError(modeResult, error);
        return;
    }
}

/*
 * Runs one of two jobs, chosen by kind. For kind 0 it turns a finished port-mode scan into a
 * stored colour entry for the selected sample slot and refreshes the port-mode list. Any other
 * kind attaches the device location to a batch of results and hands them to the UI thread. The
 * owner and the three arguments are cast differently in each branch, so the constructor call must
 * supply the types the chosen branch reads. Both branches read shared state from the ScanSession
 * and AppContext singletons.
 */
package app.color.ui;

import android.util.Pair;

import com.epson.spectrometer.view.ColorInformationPortModeView;

import java.io.Serializable;
import java.util.List;

import app.scan.ScanData;
import app.core.AppContext;
import app.auth.ScanEntry;
import app.callback.MunsellUtils;
import app.callback.SwitchTask;
import app.elraren.SampleGroup;
import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorimetry.LightnessChroma;
import app.device.ColorComparisonLineFragment;
import app.device.cache.DeviceLifecycleListener;
import app.device.cache.ScanSession;
import app.measure.ColorProfileRef;
import app.measure.ColorQueryParams;
import app.measure.DeviceInfo;
import app.rows.ClickableRow;
import app.rows.PortMeasurementRow;
import app.sections.ItemListAdapter;
import app.spectrometer.ui.TaskCallback;

public final class ColorTask implements Runnable {

    /**
     * Untyped arguments. For kind 0 they are scan data, device info and a LightnessChroma.
     * Otherwise they are a Context, a list of ColorEntry and an Integer.
     */
    public final Object arg1;
    public final Object arg2;
    public final Serializable arg3;
    public final DeviceLifecycleListener owner;
    public final int kind;

    public ColorTask(DeviceLifecycleListener owner, Object arg1, Object arg2, Serializable arg3, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // kind 0 applies a port-mode scan result; any other kind tags results with the current location
        switch (this.kind) {
            case 0:
                PortModeFragment running = (PortModeFragment) ((TaskCallback) this.owner).obj;
                running.getClass();
                ScanData result = (ScanData) this.arg1;
                if (result == null) {
                    return;
                }
                // Without a measurement group in the session the scan result is dropped and the
                // view is not touched.
                SampleGroup current = ScanSession.INSTANCE.lastMeasurement;
                if (current == null) {
                    return;
                }
                // A selectedIndex of -1 means no slot is chosen. Then nothing is stored, but the
                // view is still refreshed from any earlier reference.
                int pos = current.selectedIndex;
                if (pos != -1 && pos >= 0 && pos < current.entries.size()) {
                    ColorQueryParams params = AppContext.getInstance().queryParams;
                    // The shared query params take the group's profile only for the createRequest
                    // call and are restored right after. Other users of the params therefore keep
                    // their own profile.
                    ColorProfileRef savedProfile = params.factor;
                    params.factor = current.config.factor;
                    ColorEntry entry = ScanSession.createRequest(result, params, (DeviceInfo) this.arg2, (LightnessChroma) this.arg3);
                    ColorStoreAdapter.storeMeasurement(entry);
                    // Results are keyed by slot index, so a new scan of the same slot replaces its
                    // earlier pair.
                    current.results.put(current.selectedIndex, new Pair(entry, result));
                    params.factor = savedProfile;
                    current.reference = entry;
                }
                int position = running.getFocusPosition();
                ColorEntry reference = current.reference;
                if (reference != null) {
                    ColorInformationPortModeView portView = (ColorInformationPortModeView) running.findViewById2(2131231247);
                    portView.setScanResultColor(reference);
                    // The focused row's measurement gets the new reference so the list shows it
                    // after the adapter refresh.
                    ClickableRow item = portView.getItem(position);
                    if (item instanceof PortMeasurementRow) {
                        ScanEntry entryMeas = ((PortMeasurementRow) item).measurement;
                        if (entryMeas != null) {
                            entryMeas.reference = reference;
                        }
                    }
                    ItemListAdapter adapter = (ItemListAdapter) portView.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataChanged();
                    }
                    // Scrolls to the row after the focused one, for example from position 2 to 3.
                    portView.scrollToPosition(position + 1);
                    running.updateSaveButton();
                }
                return;
            default:
                ScanResultListener resultListener = (ScanResultListener) this.owner;
                resultListener.getClass();
                LightnessChroma loc = null;
                // With location disabled or no fix, every result's location is set to null,
                // overwriting any earlier value.
                if (AppContext.getInstance().locationEnabled) {
                    android.location.Location rawLocation = MunsellUtils.getLocationBlocking((android.content.Context) this.arg1);
                    if (rawLocation != null) {
                        loc = new LightnessChroma(rawLocation.getLatitude(), rawLocation.getLongitude());
                    }
                }
                List<ColorEntry> results = (List<ColorEntry>) this.arg2;
                for (ColorEntry re : results) {
                    re.picture.location = loc;
                }
                ColorComparisonLineFragment fragment = (ColorComparisonLineFragment) resultListener.owner2;
                // Results reach the UI only while the fragment is resumed; otherwise they are
                // dropped.
                if (fragment.isResumed()) {
                    fragment.runOnUiThread(new SwitchTask(resultListener, results, (Integer) this.arg3, 8));
                }
                return;
        }
    }
}

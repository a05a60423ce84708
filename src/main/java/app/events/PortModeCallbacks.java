/*
 * Base class for port-mode listeners. The constructor subscribes a kind-0 EventObserver to the
 * shared AppViewModel state, bound to the given owner. Intents that PortModeManager broadcasts
 * then reach these methods while the owner is RESUMED. Every callback is a no-op, so subclasses
 * override only the ones they need.
 */
package app.events;

import app.nortera.ParseStatus;
import app.nortera.PortComError;

import androidx.lifecycle.LifecycleOwner;

import com.epson.port.backend.data.BackendData;

public abstract class PortModeCallbacks {
    public final LifecycleOwner lifecycleOwner;

    public PortModeCallbacks(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
        AppViewModel viewModel = AppViewModel.obtain();
        // The owner binding means LiveData drops this observer when the owner is destroyed, so no
        // explicit unregister is needed.
        viewModel.state.observe(owner, new EventObserver(this, 0));
    }

    /**
     * The id is 0 when the broadcast carried no EXTRA_PORT_SYNC_ID.
     */
    public void onAddPalette(PortComError err, BackendData.ColorPaletteInfoResponse response, int id) {}
    public void onFileUrlList(PortComError err) {}
    public void onLogout() {}
    public void onPaletteData(PortComError err) {}
    public void onPaletteDeleted(PortComError err) {}
    public void onPaletteList(PortComError err, BackendData.ColorPaletteListResponses responses) {}
    public void onParseQrCode(DeviceSessionState sessionState, ParseStatus status) {}
    public void onParseQrColorSample(ListedResponse listedResponse, ParseStatus status, PortComError err) {}
    public void onUploadData(PortComError err) {}
}

/*
 * Reacts to a confirmation value from LiveData. For a non-null value it re-runs the view model's
 * confirmation refresh and resets the fragment's toolbar count with zero palettes. It restarts the
 * palette sync only while the fragment is resumed. PortPaletteFragment registers it in
 * onViewCreated through PortModeManager.observeSession, but only when refreshConfirmation returns
 * 0.
 */
package app.alnebex;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Lifecycle;

import app.feature.settings.ProductionFlowViewModel;

import com.epson.port.backend.data.BackendData;

import java.util.Objects;

public final class ConfirmationObserver implements Observer {
    public final PortPaletteFragment fragment;

    public ConfirmationObserver(PortPaletteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object arg) {
        BackendData.ProductionFlowConfirmation confirmation = (BackendData.ProductionFlowConfirmation) arg;
        if (confirmation != null) {
            PortPaletteFragment fragment = this.fragment;
            ProductionFlowViewModel viewModel = fragment.viewModel;
            viewModel.refreshConfirmation();
            int count = 0;
            // Passing zero makes updateItemCount set pendingCount to the whole confirmationState,
            // which clears any count from an earlier list.
            fragment.updateItemCount(count);
            LifecycleRegistry lifecycle = (LifecycleRegistry) fragment.getLifecycle();
            Lifecycle.State state = lifecycle.getCurrentState();
            confirmation.getColorPaletteMax();
            confirmation.validateColorPalette();
            Objects.toString(state);

            // Without this check a sync could start while the fragment is paused. onResume calls
            // startSync itself, so a later resume still syncs.
            if(state == Lifecycle.State.RESUMED) {
                fragment.startSync();
            }
        }
    }
}

/*
 * Observer for the production-flow confirmation that PaletteListFragment registers: on a non-null
 * value it runs the palette checks and has the fragment resubmit its background task.
 */
package app.alnebex;

import androidx.lifecycle.Observer;

import com.epson.port.backend.data.BackendData;

import java.util.ArrayList;

public final class PaletteConfirmObserver implements Observer {
	public final PaletteListFragment fragment;

	public PaletteConfirmObserver(PaletteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Object object) {
		BackendData.ProductionFlowConfirmation flowConfirmation = (BackendData.ProductionFlowConfirmation)object;
		// Null values are ignored.
		if (flowConfirmation != null) {
			flowConfirmation.getColorPaletteMax();
			flowConfirmation.validateColorPalette();
			ArrayList modes = PaletteListFragment.directEditModes;
			this.fragment.refreshPendingTasks();
		}

	}
}

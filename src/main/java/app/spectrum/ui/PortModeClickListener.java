/*
 * Steps a port-mode list one item back (kind 0) or forward (any other kind) from the focus
 * position of the listener. The listener must be a PortModeFragment, or the cast throws
 * ClassCastException.
 */
package app.spectrum.ui;

import android.view.View;

import app.color.ui.PortModeFragment;
import app.sections.ItemListAdapter;
import com.epson.spectrometer.view.ColorInformationPortModeView;

public final class PortModeClickListener implements View.OnClickListener {
    public final ColorInformationPortModeView view;

    public final int kind;

	public PortModeClickListener(ColorInformationPortModeView view, int mod) {
        this.kind = mod;
        this.view = view;
    }

    @Override
	public void onClick(View v) {
        switch (kind) {
            case 0: {
                if (view.listener != null) {
                    final int focusPosition = ((PortModeFragment) view.listener).getFocusPosition();
                    // Moves back only when the focus is above 1, so position 1 is the lowest
                    // reached.
                    if (focusPosition > 1) {
                        view.scrollToPosition(focusPosition - 1);
                    }
                }
                break;
            }
            default: {
                if (view.listener != null) {
                    final int position = ((PortModeFragment) view.listener).getFocusPosition();
                    final ItemListAdapter adapter = (ItemListAdapter) view.getRecyclerView().getAdapter();
                    // Moves forward unless the focus equals items.size() - 2; with 10 items, focus
                    // 8 stops it.
                    if (adapter.items.size() - 2 != position) {
                        view.scrollToPosition(position + 1);
                    }
                }
            }
        }
    }
}

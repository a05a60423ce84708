/*
 * Steps a line-comparison list one item back (kind 0) or forward (any other kind) from the
 * recyclerPosition of ColorComparisonLineFragment, which CenterScrollListener updates when
 * scrolling stops.
 */
package app.spectrum.ui;

import android.view.View;

import app.device.ColorComparisonLineFragment;
import app.sections.ItemListAdapter;
import com.epson.spectrometer.view.ColorInformationLineView;

public final class LineClickListener implements View.OnClickListener {
    public final ColorInformationLineView view;

    public final int kind;

    public LineClickListener(ColorInformationLineView view, int mod) {
        this.kind = mod;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                if (view.listener != null) {
                    final int position = ((ColorComparisonLineFragment)view.listener).recyclerPosition;
                    // Moves back only above position 1, so the lowest target is index 1.
                    if (position > 1) {
                        view.scrollToPosition(position - 1);
                    }
                }
                break;
            }
            default: {
                if (view.listener != null) {
                    final int position = ((ColorComparisonLineFragment) view.listener).recyclerPosition;
                    final ItemListAdapter adapter = (ItemListAdapter) view.getRecyclerView().getAdapter();
                    if (adapter != null) {
                        // Moves forward unless the position equals items.size() - 2, for example 3
                        // with 5 items; a null adapter means no move.
                        if (adapter.items.size() - 2 != position) {
                            view.scrollToPosition(position + 1);
                        }
                    }
                }
            }
        }
    }
}

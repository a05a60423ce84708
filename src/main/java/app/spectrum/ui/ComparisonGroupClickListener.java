/*
 * Steps a comparison-group list one item back (action 0) or forward (any other action) from the
 * recyclerPosition of the owning ColorComparisonGroupFragment. CenterScrollListener writes that
 * position when a scroll settles, so each tap moves from the last centered item.
 */
package app.spectrum.ui;

import android.view.View;

import app.device.ColorComparisonGroupFragment;
import app.sections.ItemListAdapter;
import com.epson.spectrometer.view.ColorInformationComparisonGroupView;

public final class ComparisonGroupClickListener implements View.OnClickListener {
    public final ColorInformationComparisonGroupView group;

    public final int action;

    public ComparisonGroupClickListener(ColorInformationComparisonGroupView comparisonCardGroupView,
                                   int mod) {
        this.action = mod;
        group = comparisonCardGroupView;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                if (group.listener != null) {
                    final int position = ((ColorComparisonGroupFragment)group.listener).recyclerPosition;
                    // Moves back only while the position is above 1, so it never targets index 0.
                    if (position > 1) {
                        group.scrollToItem(position - 1);
                    }
                }
                break;
            }
            default: {
                if (group.listener != null) {
                    final int position = ((ColorComparisonGroupFragment) group.listener).recyclerPosition;
                    final ItemListAdapter adapter = (ItemListAdapter) group.getRecyclerView().getAdapter();
                    // Moves forward unless the position equals items.size() - 2; with 6 items, a
                    // tap at index 4 does nothing.
                    if (adapter.items.size() - 2 != position) {
                        group.scrollToItem(position + 1);
                    }
                }
                break;
            }
        }
    }
}

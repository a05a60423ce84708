/*
 * Handles clicks and binding for measurement rows in HistoryEditFragment's sectioned list, keeping
 * selection in the fragment's checkedItems. A click toggles the row's id in that collection,
 * refreshes the row at its flat adapter position and then updates the toolbar. bindItem sets a
 * row's checked flag from the collection, so rows show the selection when they are bound. With
 * mode 1 a click toggles the spectrum id, with any other mode the measurement id, and bindItem
 * always checks the measurement id.
 */
package app.color.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.sections.ChildClickListener;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemBindListener;
import app.sections.ItemPosition;

public final class SelectionToggler implements ItemBindListener, ChildClickListener {
    public final int mode;
    public final HistoryEditFragment fragment;

    public SelectionToggler(HistoryEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(ExpandableSectionAdapter sectionAdapter, ClickableRow row,
                             ItemPosition pos) {
        switch (mode) {
            case 1:
                if (row instanceof MeasurementRow) {
                    // notifyItemChanged needs the flat adapter position, not the section and child
                    // position.
                    int realPosition = sectionAdapter.getFlatPosition(pos);
                    MeasurementRow item = (MeasurementRow) row;
                    Integer id = item.spectrum.id;
                    if (fragment.checkedItems.contains(id)) {
                        // id is a boxed Integer, so the remove(Object) overload is used.
                        fragment.checkedItems.remove(id);
                    } else {
                        fragment.checkedItems.add(id);
                    }
                    RecyclerView.Adapter<?> adapter = ((RecyclerView) fragment.findViewById2(2131231463)).getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(realPosition);
                    }
                    fragment.updateToolbarState();
                }
                break;
            default:
                if (row instanceof MeasurementRow) {
                    int realPosition = sectionAdapter.getFlatPosition(pos);
                    MeasurementRow item = (MeasurementRow) row;
                    int id = item.measurement.id;
                    if (fragment.checkedItems.contains(id)) {
                        // The value is boxed explicitly so that remove takes the object overload.
                        fragment.checkedItems.remove(Integer.valueOf(id));
                    } else {
                        fragment.checkedItems.add(Integer.valueOf(id));
                    }
                    RecyclerView.Adapter<?> adapter = ((RecyclerView) fragment.findViewById2(2131231463)).getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(realPosition);
                    }
                    fragment.updateToolbarState();
                }
        }
    }

    @Override
    public void bindItem(ClickableRow item) {
        if (!(item instanceof MeasurementRow)) {
            return;
        }

        MeasurementRow row = (MeasurementRow) item;
        int id = row.measurement.id;
        // The click paths change only checkedItems, and the row's flag is derived here from that
        // collection.
        row.checkedState = fragment.checkedItems.contains(id);
    }
}

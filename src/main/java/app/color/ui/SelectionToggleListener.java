/*
 * Row click handler that toggles one measurement's checked state in a
 * StandardGroupDetailEditFragment. The fragment's checkedItems map is keyed by this listener's
 * index, the clicked row's selected flag is flipped with it, and then the adapter and toolbar
 * refresh.
 */
package app.color.ui;

import android.view.View;

import java.util.HashMap;

import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class SelectionToggleListener extends MeasurementRow {
    public final StandardGroupDetailEditFragment owner;
    public final int index;

    public SelectionToggleListener(StandardGroupDetailEditFragment fragment, RowType rowType, ColorEntry entry, int index) {
        super(rowType, 1, entry);
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        // Clicks on rows that are not a MeasurementRow are ignored.
        if (!(row instanceof MeasurementRow)) {
            return;
        }
        MeasurementRow measurementRow = (MeasurementRow) row;
        StandardGroupDetailEditFragment fragment = this.owner;
        ColorEntry measurement = measurementRow.measurement;
        HashMap hashMap = fragment.checkedItems;
        int index = this.index;
        // A key already present is removed and an absent one is added with the clicked row's
        // measurement, so two clicks restore the starting state.
        if (hashMap.containsKey(index)) {
            fragment.checkedItems.remove(Integer.valueOf(index));
        } else {
            fragment.checkedItems.put(index, measurement);
        }
        measurementRow.selected = !measurementRow.selected;
        ItemListAdapter adapter = (ItemListAdapter) fragment.recyclerView.getAdapter();
        // Without an adapter, both the redraw and the toolbar update are skipped.
        if (adapter != null) {
            adapter.notifyChanged();
            fragment.updateToolbar();
        }
    }
}

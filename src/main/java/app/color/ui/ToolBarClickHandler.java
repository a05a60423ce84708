/*
 * Handles toolbar actions and row binding for a HistoryEditFragment, with fragment.checkedItems as
 * the shared selection. bindItem marks each MeasurementRow as selected when its id is in that
 * list. onToolAction branches on the action code: 2 or 3 reapplies the recycler layout, 7 adds the
 * id of every row in the current adapter, 6 clears the selection, and 1 opens a picker of
 * ColorSpaceMode labels. The adapter's concrete type decides which id each row supplies and
 * whether row flags are updated too. Every selection change ends with refresh when the adapter is
 * an ItemDataAdapter, then updateToolbarState.
 */
package app.color.ui;

import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import app.rows.MeasurementRow;
import app.sections.ItemDataAdapter;
import app.sections.ItemListAdapter;
import app.sections.ItemBindListener;
import app.ui3.ColorSpaceHistoryAdapter;
import app.ui3.ScanHistoryAdapter;
import app.dialog.NumberPickerDialogFragment;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ToolBarListener;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ToolBarView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ToolBarClickHandler implements ToolBarListener, ItemBindListener {
    public final HistoryEditFragment fragment;

    public ToolBarClickHandler(HistoryEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bindItem(ClickableRow clickableRow) {
        // Other row kinds keep whatever selected state they already have.
        if (!(clickableRow instanceof MeasurementRow)) {
            return;
        }
        MeasurementRow row = (MeasurementRow) clickableRow;
        Integer id = row.measurement.id;
        // getClass() throws NullPointerException at once when the id is null, before the list
        // lookup.
        id.getClass();

        row.selected = fragment.checkedItems.contains(id);
    }

    @Override
    public void onToolAction(ToolBarView view, int action) {
        HistoryEditFragment respreadFragment = this.fragment;

        // Actions 2 and 3 share the layout branch at the end; codes other than 1, 2, 3, 6 and 7 do
        // nothing.
        if (action != 2 && action != 3) {
            if (action == 7) {
                RecyclerView recyclerView = (RecyclerView) respreadFragment.findViewById2(2131231463);
                if (recyclerView.getAdapter() instanceof ColorSpaceHistoryAdapter) {
                    ColorSpaceHistoryAdapter adapter = (ColorSpaceHistoryAdapter) recyclerView.getAdapter();
                    // Only MeasurementRow entries are collected; other entries in flatItems are
                    // skipped.
                    for (int i = 0; i < adapter.flatItems.size(); i++) {
                        if (adapter.getItem(i) instanceof MeasurementRow) {
                            MeasurementRow row = (MeasurementRow) adapter.getItem(i);
                            Integer id = row.measurement.id;
                            id.getClass();
                            // The contains check keeps checkedItems free of duplicates when
                            // select-all runs twice.
                            if (!respreadFragment.checkedItems.contains(id)) {
                                respreadFragment.checkedItems.add(id);
                            }
                        }
                    }
                } else if (recyclerView.getAdapter() instanceof ScanHistoryAdapter) {
                    ScanHistoryAdapter adapter = (ScanHistoryAdapter) recyclerView.getAdapter();
                    for (int i = 0; i < adapter.flatItems.size(); i++) {
                        if (adapter.getItem(i) instanceof MeasurementRow) {
                            MeasurementRow row = (MeasurementRow) adapter.getItem(i);
                            // Scan history rows supply spectrum.id, not measurement.id.
                            int id = row.spectrum.id;
                            if (!respreadFragment.checkedItems.contains(id)) {
                                respreadFragment.checkedItems.add(Integer.valueOf(id));
                            }
                        }
                    }
                } else if (recyclerView.getAdapter() instanceof ItemListAdapter) {
                    ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.getItem(i) instanceof ColorGroupRow) {
                            ColorGroupRow row = (ColorGroupRow) adapter.getItem(i);
                            int id = row.colorGroup.id;
                            if (!respreadFragment.checkedItems.contains(id)) {
                                respreadFragment.checkedItems.add(Integer.valueOf(id));
                                // Only newly added rows get their flag set; rows whose id was
                                // already present keep their current flag.
                                row.checkedState = true;
                            }
                        }
                    }
                }
                // Refresh runs only for ItemDataAdapter instances; otherwise the rows update on
                // their next bind.
                if (recyclerView.getAdapter() instanceof ItemDataAdapter) {
                    ItemDataAdapter adapter = (ItemDataAdapter) recyclerView.getAdapter();
                    adapter.refresh();
                }
                respreadFragment.updateToolbarState();
            } else if (action == 6) {
                RecyclerView recyclerView = (RecyclerView) respreadFragment.findViewById2(2131231463);
                if (recyclerView.getAdapter() instanceof ColorSpaceHistoryAdapter) {
                    // History adapters clear the whole list, including ids of rows not currently
                    // shown.
                    respreadFragment.checkedItems.clear();
                } else if (recyclerView.getAdapter() instanceof ScanHistoryAdapter) {
                    respreadFragment.checkedItems.clear();
                } else if (recyclerView.getAdapter() instanceof ItemListAdapter) {
                    ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.getItem(i) instanceof ColorGroupRow) {
                            ColorGroupRow row = (ColorGroupRow) adapter.getItem(i);
                            int id = row.colorGroup.id;
                            // Integer.valueOf forces remove(Object); only ids of rows in this
                            // adapter are removed, and each row is unchecked.
                            respreadFragment.checkedItems.remove(Integer.valueOf(id));
                            row.checkedState = false;
                        }
                    }
                }
                if (recyclerView.getAdapter() instanceof ItemDataAdapter) {
                    ItemDataAdapter adapter = (ItemDataAdapter) recyclerView.getAdapter();
                    adapter.refresh();
                }
                respreadFragment.updateToolbarState();
            } else if (action == 1) {
                NumberPickerDialogFragment dialog = null;
                ArrayList<String> arrayList = new ArrayList<>();
                ColorSpaceMode[] values = ColorSpaceMode.values();
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    ColorSpaceMode filterType = values[i];
                    // Labels are added in values() order, so a picker position corresponds to that
                    // enum order.
                    arrayList.add(respreadFragment.getString(filterType.labelRes));
                }
                // Request code 256 is passed to the fragment; the confirm and cancel titles are
                // set before it is shown.
                dialog = NumberPickerDialogFragment.newInstance(respreadFragment, 256, respreadFragment.getString(2131821295), arrayList);
                dialog.setPositiveTitle(respreadFragment.getString(2131820653));
                dialog.setNegativeTitle(respreadFragment.getString(2131820630));
                // Preselects the position given by the toolbar's current display color info index.
                dialog.setSelectedPosition(((ToolBarView) respreadFragment.findViewById2(R.id.toolbar_view)).getCurrentDisplayColorInfo().index);
                dialog.show(respreadFragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
            }
        } else {
            // Reapplies the layout mode using the toolbar's current style on the same recycler
            // view.
            RecyclerLayouts.applyLayoutMode(respreadFragment.getAppContext(), ((ToolBarView) respreadFragment.findViewById2(R.id.toolbar_view)).getCurrentStyle(), (RecyclerView) respreadFragment.findViewById2(2131231463));
        }
    }
}

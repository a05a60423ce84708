/*
 * A check-change listener whose effect is fixed by mode. Mode 0 swaps the contents of a
 * ColorComparisonGroupResultFragment's list: checking shows only the fragment's selectedItems,
 * sorted and numbered, and unchecking restores the fragment's full buildItems list. Other modes
 * forward the change to a SettingsMenuItem's onToggled.
 */
package app.color.ui;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorDifference;
import app.dialog.SettingsMenuItem;
import app.rowtype.LabeledColor;
import app.rows.MeasurementRow;
import app.sections.ItemListAdapter;
import app.sort.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * リスナーラッパー実装（無名クラスの代替）
 *
 */
public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    /**
     * Cast according to mode: to ColorComparisonGroupResultFragment for 0, and to SettingsMenuItem
     * otherwise.
     */
    public final Object target;

    public ToggleCheckListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        Object target = this.target;

        switch (mode) {

            case 0:
                ColorComparisonGroupResultFragment fragment = (ColorComparisonGroupResultFragment) target;

                if (isChecked) {
                    RecyclerView listView = (RecyclerView) fragment.findViewById(2131231462);
                    // Without an ItemListAdapter the list is left unchanged, whatever the check
                    // state.
                    if (listView.getAdapter() instanceof ItemListAdapter) {
                        ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                        // Cleared first so that the selected rows replace the current rows rather
                        // than being added to them.
                        adapter.clearItems();

                        ArrayList<MeasurementRow> items = new ArrayList<>();
                        Set<Map.Entry<Integer, ColorDifference>> set = fragment.selectedItems.entrySet();

                        List<Map.Entry<Integer, ColorDifference>> entries = new LinkedList(set);
                        Collections.sort(entries, new SortComparator(6));

                        // LinkedHashMap keeps insertion order, so the key loop below follows the
                        // order SortComparator(6) produced.
                        LinkedHashMap<Integer, ColorDifference> sorted = new LinkedHashMap();
                        for(Map.Entry<Integer, ColorDifference> entry : entries) {
                            sorted.put(entry.getKey(), entry.getValue());
                        }

                        for (Integer key : sorted.keySet()) {
                            ColorDifference source = sorted.get(key);
                            Integer number = key;

                            // Each label is the key plus one: key 0 shows as 1, and key 4 shows as
                            // 5.
                            String text = String.valueOf(1 + number);
                            LabeledColor data = new LabeledColor(source, text, true);
                            items.add(new MeasurementRow(data));
                        }

                        adapter.appendItems(items);
                    }
                } else {
                    RecyclerView listView = (RecyclerView) fragment.findViewById(2131231462);
                    if (listView.getAdapter() instanceof ItemListAdapter) {
                        ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                        adapter.clearItems();
                        // Unchecking rebuilds from buildItems, so the full list comes back
                        // whatever was shown before.
                        adapter.appendItems(fragment.buildItems());
                    }
                }
                break;

            default:
                SettingsMenuItem item = (SettingsMenuItem) target;
                // The item is passed both as the receiver and as the first argument.
                item.onToggled(item, isChecked);
                break;
        }
    }
}

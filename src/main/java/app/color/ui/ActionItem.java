/*
 * A list row that keeps a target object and a kind code, and on a click does the work for that
 * kind on the target. onRowClick switches on kind, casts target to the class that kind expects and
 * then does one of three things. Kinds 0 to 4 toggle a color group row's selection in the owning
 * fragment, kinds 5 and default create a color group under the first free numbered name, and kind
 * 6 opens an action sheet. The constructors tie the target class to the kind, so a target whose
 * class does not match its kind fails with a ClassCastException on click.
 */
package app.color.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorInfo;
import app.alnebex.PaletteListFragment;
import app.alnebex.PortPaletteFragment;
import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;

import com.epson.pelronex.PelroNexUtils;

import java.util.ArrayList;
import java.util.List;

public final class ActionItem extends ColorGroupRow {
    /**
     * Receiver of the click; onRowClick casts it to a different class for each kind.
     */
    public final Object target;
    /**
     * Selects the branch of onRowClick; values other than 0 to 6 fall to the default branch.
     */
    public final int kind;

    /**
     * Takes kind from the caller and passes no label, detail or color info to the row.
     */
    public ActionItem(BaseFragment fragment, int kind) {
        super(null, null, null, 2);

        this.target = fragment;
        this.kind = kind;
    }

    public ActionItem(BaseFragment fragment, String label, String detail, ColorInfo info, int kind) {
        super(label, detail, info, 1);

        this.target = fragment;
        this.kind = kind;
    }

    /**
     * Always kind 1, so clicks toggle entries in the fragment's selectedItems map.
     */
    public ActionItem(SelectionFragment fragment, String label, ColorInfo info) {
        super(label, null, info, 1);

        this.target = fragment;
        this.kind = 1;
    }

    /**
     * Always kind 6, so a click opens the port palette action sheet.
     */
    public ActionItem(PortPaletteFragment fragment) {
        super(null, null, null, 3);

        this.target = fragment;
        this.kind = 6;
    }

    /**
     * Always kind 4; ListCallback.onSwatchesLoaded creates these rows with itself as the target.
     */
    public ActionItem(ListCallback callback, ColorInfo info) {
        super(info);

        this.target = callback;
        this.kind = 4;
    }

    @Override
    public final void onRowClick(ClickableRow item, View view) {
        int type = this.kind;
        Object owner = this.target;
        switch (type) {
            case 0: {
                if (!(item instanceof ColorGroupRow)) {
                    return;
                }

                HistoryEditFragment fragment = (HistoryEditFragment) owner;
                RecyclerView recyclerView = (RecyclerView) fragment.findViewById2(2131231463);
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (!(adapter instanceof ItemListAdapter)) {
                    return;
                }

                List<ClickableRow> items = ((ItemListAdapter) adapter).items;
                // The position is taken before the toggle and is needed afterwards to refresh only
                // this row.
                int position = items.indexOf(item);

                ColorGroupRow palette = ((ColorGroupRow) item);
                int id = palette.colorGroup.id;
                // Toggles by group id: an id already in checkedItems is removed and a missing one
                // is added, so two clicks restore the first state.
                if (fragment.checkedItems.contains(id)) {
                    fragment.checkedItems.remove(Integer.valueOf(id));
                } else {
                    fragment.checkedItems.add(Integer.valueOf(id));
                }

                // The row's own flag is flipped together with the set so that the refreshed row
                // draws the new state.
                palette.checkedState = !palette.checkedState;
                recyclerView = (RecyclerView) fragment.findViewById2(2131231463);
                RecyclerView.Adapter<?> adapter2 = recyclerView.getAdapter();
                if (adapter2 != null) {
                    adapter2.notifyItemChanged(position);
                }

                fragment.updateToolbarState();
                return;
            }
            case 1: {
                if (!(item instanceof ColorGroupRow)) {
                    return;
                }

                ToggleRow palette2 = ((ColorGroupRow) item);
                SelectionFragment fragment2 = (SelectionFragment) owner;
                // The value is both key and value in the map, so the map works as a set of
                // selected values.
                Integer id2 = palette2.value;
                if (fragment2.selectedItems.containsKey(id2)) {
                    fragment2.selectedItems.remove(id2);
                } else {
                    fragment2.selectedItems.put(id2, id2);
                }

                palette2.checkedState = !palette2.checkedState;
                fragment2.refreshAdapter();
                fragment2.updateSelectionState();
                return;
            }
            case 2: {
                if (!(item instanceof ColorGroupRow)) {
                    return;
                }

                SpotColorsAndSamplesEditFragment editFragment = (SpotColorsAndSamplesEditFragment) owner;
                editFragment.toggleSelection(((ColorGroupRow) item));
                return;
            }
            case 3: {
                if (!(item instanceof ColorGroupRow)) {
                    return;
                }

                PaletteListLoaderFragment fragment3 = (PaletteListLoaderFragment) owner;
                fragment3.toggleSelection(((ColorGroupRow) item));
                return;
            }
            case 4: {
                if (!(item instanceof ColorGroupRow)) {
                    return;
                }

                // The target here is the ListCallback, and the fragment is reached through its
                // owner, so this ends the same way as kind 2.
                SpotColorsAndSamplesEditFragment editFragment = (SpotColorsAndSamplesEditFragment) ((ListCallback) owner).owner;
                editFragment.toggleSelection(((ColorGroupRow) item));
                return;
            }
            case 5: {
                StandardGroupRegistFragment fragment4 = (StandardGroupRegistFragment) owner;
                ArrayList saveColorList = fragment4.saveColorList;
                // More than 80 saved colors shows the error dialog and adds nothing; a null list
                // skips this check. For example, 80 entries pass and 81 stop.
                if (saveColorList != null && saveColorList.size() > 80) {
                    fragment4.showErrorDialog();
                    return;
                }

                // Use the first numbered default name that is not taken yet
                String base = fragment4.getString(2131820654) + "%d";
                // Counts up from 1 until the formatted name is not in colorItems. If the names
                // ending in 1 and 2 are taken, the loop stops at 3.
                int idx = 1;
                while (true) {
                    String name = String.format(base, idx);
                    if (!fragment4.colorItems.contains(name)) {
                        fragment4.addColorToGroup(PelroNexUtils.createColorGroup(name));
                        return;
                    }
                    idx += 1;
                }
            }
            case 6: {
                PortPaletteFragment fragment1 = (PortPaletteFragment) owner;
                Context context = fragment1.getAppContext();
                String title = fragment1.getString(2131820854);
                ArrayList<SheetItem> items2 = new ArrayList<>();
                items2.add(SheetItem.create(context, SheetItemType.PORT_PALETTE_SELECT));
                items2.add(SheetItem.create(context, SheetItemType.PORT_PALETTE_CREATE));
                FragmentManager fm = fragment1.getParentFragmentManager();
                // The sheet gets the fragment, the request code 17, the title and the two items,
                // select and create, in that order.
                DialogFragment dialog = ActionSheetDialog.newInstance(fragment1, 17, title, items2);
                // The dialog's simple class name is used as the fragment tag.
                dialog.show(fm, dialog.getClass().getSimpleName());
                return;
            }
            default: {
                ArrayList items3 = PaletteListFragment.directEditModes;
                PaletteListFragment fragment5 = (PaletteListFragment) owner;
                // Use the first numbered default name that is not taken yet
                String base2 = fragment5.getString(2131820654) + "%d";
                int idx2 = 1;
                while (true) {
                    String name2 = String.format(base2, idx2);
                    // The names searched here are the list that ListCallback.onDataSet stores for
                    // type 7; the first free name opens a new palette instead of being added to a
                    // group.
                    if (!fragment5.items.contains(name2)) {
                        fragment5.openColorPalette(PelroNexUtils.createColorGroup(name2));
                        return;
                    }
                    idx2 += 1;
                }
            }
        }
    }
}

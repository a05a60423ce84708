/*
 * A TaskCallback that sends load results to one of several owner fragments, chosen by the type
 * code given at construction. For each type the owner is cast to a fixed class. onListUpdated
 * appends the rows to that fragment's ItemListAdapter for most types, and type 3 instead replaces
 * rows in place, while type 5 only dismisses a ConfirmDialog. onSwatchesLoaded acts only for type
 * 3, where it wraps each ColorInfo in an ActionItem of kind 4 that points back to this callback.
 * onDataSet stores name lists for types 4, 6 and 7, and ActionItem searches the lists of types 4
 * and 7 when it picks a free default name.
 */
package app.color.ui;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorInfo;
import app.dialog.ConfirmDialog;
import app.feature.settings.RowFilter;
import app.alnebex.PaletteListFragment;
import app.alnebex.PortPaletteFragment;
import app.rows.ClickableRow;
import app.sections.ItemListAdapter;
import app.task.TaskCallback;
import app.ui3.HistoryFragment;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.List;

public final class ListCallback extends TaskCallback {
    /**
     * Chooses the branch in all three callbacks; the owner's class must match what that branch
     * casts it to.
     */
    public final int type;
    public final Fragment owner;

    public ListCallback(Fragment owner, androidx.lifecycle.LifecycleOwner lifecycle, androidx.fragment.app.FragmentActivity fm
            , int type) {
        super(lifecycle, fm);

        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onSwatchesLoaded(ColorInfo[] infos) {
        Object inst = this.owner;

        switch (type) {
            case 3:
                SpotColorsAndSamplesEditFragment fragment = (SpotColorsAndSamplesEditFragment) inst;
                RecyclerView listView = fragment.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                ArrayList<ClickableRow> newItems = new ArrayList<>();
                for (ColorInfo info : infos) {
                    // Each row gets this callback as its target, so its clicks reach the fragment
                    // through owner.
                    ActionItem item = new ActionItem(this, info);
                    newItems.add(item);
                }

                // With no adapter set, the rows built above are dropped.
                if (adapter != null) {
                    adapter.appendItems(newItems);
                }
                break;
            default:
        }
    }

    @Override
    public final void onListUpdated(List<ClickableRow> newItems) {
        Object inst = this.owner;

        switch (type) {
            case 0: {
                HistoryEditFragment fragment = (HistoryEditFragment) inst;
                RecyclerView listView = fragment.listView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                    fragment.updateToolbarState();
                }
                break;
            }

            case 1: {
                PaletteListLoaderFragment fragment2 = (PaletteListLoaderFragment) inst;
                RecyclerView listView = fragment2.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                    fragment2.updateToolbarState();
                }
                break;
            }
            case 2: {
                NorteRaFragment fragment3 = (NorteRaFragment) inst;
                RecyclerView listView = fragment3.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                }
                break;
            }
            case 3: {
                SpotColorsAndSamplesEditFragment fragment4 = (SpotColorsAndSamplesEditFragment) inst;
                RecyclerView listView = fragment4.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    int index = 0;

                    // Replace the existing rows in place, without growing the list
                    for (ClickableRow row : newItems) {
                        // Only existing positions are overwritten. With 3 rows and 5 new ones, the
                        // last 2 new rows are dropped; with 5 rows and 3 new ones, the last 2 old
                        // rows stay.
                        if (adapter.items.size() <= index) {
                            break;
                        }

                        adapter.items.set(index, row);
                        index += 1;
                    }

                    // A full refresh is used because any number of positions may have changed.
                    adapter.notifyDataSetChanged();
                    fragment4.updateToolbarState();
                }
                break;
            }
            case 4: {
                StandardGroupRegistFragment fragment5 = (StandardGroupRegistFragment) inst;
                RecyclerView listView = fragment5.colorList;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                }
                break;
            }
            case 5: {
                // For this type the rows are ignored, and completion only closes the dialog.
                ConfirmDialog dialog = (ConfirmDialog) this.owner;
                dialog.dismiss();
                break;
            }
            case 6: {
                PortPaletteFragment fragment6 = (PortPaletteFragment) inst;
                RecyclerView listView = fragment6.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    // appendItems is followed by a full refresh here before the toolbar is
                    // updated.
                    adapter.appendItems(newItems);
                    adapter.notifyDataSetChanged();
                    // Remove is enabled when at least one new row passes RowFilter(5).
                    // Rows already in the list are not tested.
                    boolean count = newItems.stream().filter(new RowFilter(5)).count() > 0;
                    ToolBarView toolbar = (ToolBarView) fragment6.findViewById2(2131231710);
                    toolbar.setEnableRemoveButton(count);
                }

                break;
            }
            case 7: {
                PaletteListFragment fragment7 = (PaletteListFragment) inst;
                RecyclerView listView = fragment7.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                }
                break;
            }
            // Covers every type not listed, including negative ones and those above 7; the owner
            // must be a HistoryFragment.
            default: {
                HistoryFragment fragment = (HistoryFragment) inst;
                RecyclerView listView = fragment.recyclerView;
                ItemListAdapter adapter = (ItemListAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.appendItems(newItems);
                    fragment.updateToolbar();
                }
                break;
            }
        }
    }

    @Override
    public void onDataSet(List<String> type) {
        Object instance = this.owner;
        switch (this.type) {
            case 4:
                StandardGroupRegistFragment fragment = (StandardGroupRegistFragment) instance;
                // The list reference itself is stored, and ActionItem kind 5 searches it for taken
                // names.
                fragment.colorItems = type;
                break;
            case 6:
                PortPaletteFragment fragment2 = (PortPaletteFragment) instance;
                fragment2.existingPaletteNames = type;
                break;
            case 7:
                PaletteListFragment fragment3 = (PaletteListFragment) instance;
                // ActionItem's default kind searches this list when it names a new palette.
                fragment3.items = type;
                break;
            default:
        }
    }
}

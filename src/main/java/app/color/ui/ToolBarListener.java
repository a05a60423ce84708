/*
 * Handles the toolbar and buttons of SpotColorsAndSamplesEditFragment. Toolbar action 7 selects
 * every color group row and action 6 clears the selection. Both clear selectedIds first, set each
 * ColorGroupRow's checked flag, refresh the whole adapter and then update the toolbar state.
 * Button 1 opens an export action sheet and button 4 calls showExportDialog.
 */
package app.color.ui;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.colordb.ColorDatabase;
import app.rows.ColorGroupRow;
import app.sections.ItemListAdapter;
import app.sheet.ActionSheetDialog;
import app.spectrum.ui.ButtonListener;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;

public final class ToolBarListener implements app.spectrum.ui.ToolBarListener, ButtonListener {
    public final SpotColorsAndSamplesEditFragment fragment;

    public ToolBarListener(SpotColorsAndSamplesEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToolAction(ToolBarView view, int action) {
        SpotColorsAndSamplesEditFragment owner = fragment;
        switch (action) {
            case 7:
                // Clearing first means select-all builds the ids again from the rows now in the
                // adapter. For example, with 2 of 4 groups selected, selectedIds is emptied and
                // then gets all 4.
                owner.selectedIds.clear();
                if (owner.recyclerView.getAdapter() instanceof ItemListAdapter) {
                    ItemListAdapter adapter = (ItemListAdapter) owner.recyclerView.getAdapter();
                    for (int i = 0; i < adapter.items.size(); ++i) {
                        // Rows that are not ColorGroupRow are skipped and their flags stay as they
                        // are.
                        if (adapter.getItem(i) instanceof ColorGroupRow) {
                            ColorGroupRow item = (ColorGroupRow) adapter.getItem(i);
                            item.checkedState = true;
                            owner.selectedIds.add(Integer.valueOf(item.colorGroup.id));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the adapter is not an ItemListAdapter, and then the ids are
                // already cleared.
                owner.updateToolbarState();
                break;
            case 6:
                owner.selectedIds.clear();
                if (owner.recyclerView.getAdapter() instanceof ItemListAdapter) {
                    ItemListAdapter adapter = (ItemListAdapter) owner.recyclerView.getAdapter();
                    for (int i = 0; i < adapter.items.size(); ++i) {
                        if (adapter.getItem(i) instanceof ColorGroupRow) {
                            ColorGroupRow item = (ColorGroupRow) adapter.getItem(i);
                            item.checkedState = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                owner.updateToolbarState();
                break;
            default:
        }
    }

    @Override
    public void onButtonClicked(int type) {
        SpotColorsAndSamplesEditFragment owner = fragment;
        if (type == 1) {
            Context context = owner.getAppContext();
            String title = owner.getString(2131820836);
            ArrayList items = ColorDatabase.createExportItems(context);
            FragmentManager fm = owner.getParentFragmentManager();
            // The sheet uses request code 256 and the items built by createExportItems; button
            // types other than 1 and 4 do nothing.
            DialogFragment dialog = ActionSheetDialog.newInstance(owner, 256, title, items);
            dialog.show(fm, dialog.getClass().getSimpleName());
        } else if (type == 4) {
            owner.showExportDialog();
        }
    }
}

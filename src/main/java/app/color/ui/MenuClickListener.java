package app.color.ui;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.alnebex.PaletteListFragment;
import app.dialog.InputDialogFragment;
import app.dialog.TextInputSetting;
import app.elraren.SearchFilter;
import app.sections.ItemListAdapter;
import app.spectrum.ui.Refreshable;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

/**
 * Search bar and toolbar actions of the library and palette lists. Kinds 0 (sample book colours)
 * and 15 (sample books): a search bar tap asks for the search text (request 512, answered in the
 * fragment's onPositive). Kind 16 (palette list): the search bar reset clears the text and reloads.
 * Kind 1 (palette selection): toolbar action 7 selects every group, 6 clears the selection.
 */
public final class MenuClickListener implements SearchBarActionListener, Refreshable, ToolBarListener {
    public final Object target;
    public final int kind;

    public MenuClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Kind 5 holds the set of colour model tabs (ColorModel2) in tabs; it has no target. */
    public Object tabs;

    public MenuClickListener(int kind) {
        this(null, kind);
        if (kind == 5) {
            this.tabs = java.util.EnumSet.noneOf(ColorModel2.class);
        }
    }

    @Override
    public void onSearchBarAction(SearchBarView view) {
        BaseFragment fragment = (BaseFragment) target;
        DialogFragment dialog = InputDialogFragment.newInstance(fragment, 512,
                fragment.getString(R.string.menu_search), "", new TextInputSetting(view.getSearchText()));
        dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void refresh() {
        PaletteListFragment fragment = (PaletteListFragment) target;
        ((SearchBarView) fragment.findViewById(R.id.search_bar)).setSearchText("");
        SearchFilter result = CommonUtils.getOrCreateFilterResult(fragment);
        if (result != null) {
            result.text = "";
            fragment.refreshPendingTasks();
        }
    }

    @Override
    public void onToolAction(ToolBarView view, int action) {
        SelectionFragment fragment = (SelectionFragment) target;
        if (action == 7) {
            ItemListAdapter adapter = (ItemListAdapter) ((RecyclerView) fragment.findViewById(R.id.content)).getAdapter();
            if (adapter != null) {
                for (Object row : adapter.items) {
                    if (row instanceof ActionItem) {
                        int group = ((ActionItem) row).position;
                        fragment.selectedItems.put(group, group);
                    }
                }
            }
        } else if (action == 6) {
            fragment.selectedItems.clear();
        } else {
            return;
        }
        fragment.refreshAdapter();
        fragment.updateSelectionState();
    }
}

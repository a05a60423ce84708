package app.color.ui;

import app.elraren.SearchFilter;
import app.spectrum.ui.Refreshable;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;

/**
 * Reset of the sample list's search bar (kind 2): the text and the filter text are cleared and the
 * list, selection and toolbar are rebuilt as after a search.
 */
public final class SearchResetHandler implements Refreshable {
    public final SampleListFragment fragment;
    public final int kind;

    public SearchResetHandler(SampleListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void refresh() {
        ((SearchBarView) fragment.findViewById2(R.id.ctrl_search_scanlist)).setSearchText("");
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(fragment);
        if (searchFilter != null) {
            searchFilter.text = "";
            fragment.refreshAdapter();
            fragment.selectedItems.clear();
            fragment.updateToolbar();
        }
    }
}

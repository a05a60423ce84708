/*
 * Click listener for a SearchBarView whose behavior is fixed by the action passed at construction.
 * Action 0 forwards the click to the search bar's clickListener. Any other value calls
 * resetListener's refresh, but only when the search text is non-empty. A null listener is skipped
 * in both cases.
 */
package app.spectrum.ui;

import android.view.View;

import com.epson.spectrometer.view.SearchBarView;

public final class SearchBarClickListener implements View.OnClickListener {
    public final int action;
    public final SearchBarView searchBar;

    public SearchBarClickListener(SearchBarView searchBar, int action) {
        this.action = action;
        this.searchBar = searchBar;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The listener is read at click time, so a listener assigned after this object was
                // built is still used.
                SearchBarActionListener listener = searchBar.clickListener;
                if (listener != null) {
                    listener.onSearchBarAction(searchBar);
                }
                return;
            default:
                int resultsCount = SearchBarView.defaultIndex;
                if (!searchBar.getSearchText().isEmpty()) {
                    Refreshable resetListener = searchBar.resetListener;
                    if (resetListener != null) {
                        resetListener.refresh();
                    }
                }
                return;
        }
    }
}

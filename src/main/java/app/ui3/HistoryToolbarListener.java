/*
 * Handles the history screen's toolbar and search reset for a HistoryFragment. Button 4 opens the
 * edit screen for comparison groups with the current filter. refresh empties the search text in
 * both the bar and the shared filter, then reloads the host.
 */
package app.ui3;

import android.content.Context;

import app.color.ui.HistoryKind;
import app.elraren.SearchFilter;
import app.spectrum.ui.Refreshable;
import app.spectrum.ui.ToolBarListener;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.ColorScanHistoryEditActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

/**
 * Toolbar button and search-reset callbacks for the history screen.
 *
 * <ul>
 *     <li>Button 4 → {@link ColorScanHistoryEditActivity} with {@link HistoryKind#COMPARISION_GROUP}</li>
 *     <li>Reset → clear search and reload list</li>
 * </ul>
 */
public final class HistoryToolbarListener implements ToolBarListener, Refreshable {

    public final HistoryFragment host;

    public HistoryToolbarListener(HistoryFragment host) {
        this.host = host;
    }

    // ── Toolbar action ───────────────────────────────────────────────────────

    @Override
    public void onToolAction(ToolBarView view, int button) {
        Context context = host.getAppContext();

        // Only button 4 is handled and the other buttons do nothing. For this kind, style and
        // colour space are passed as null.
        switch (button) {
            case 4:
                // Open the edit screen for group comparisons
                SearchFilter filter = CommonUtils.getOrCreateFilterResult(host);
                host.startActivity(
                        ColorScanHistoryEditActivity.newIntent(context,
                                HistoryKind.COMPARISION_GROUP, filter, null, null)
                );
                break;
        }
    }

    // ── Reset search ─────────────────────────────────────────────────────────

    @Override
    public void refresh() {
        SearchBarView searchBar = (SearchBarView) host.findViewById(R.id.search_view);
        // The bar is cleared even when there is no filter. reload runs only when the filter
        // exists, so in that case the list stays as it was loaded.
        searchBar.setSearchText("");
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(host);
        if (searchFilter != null) {
            searchFilter.text = "";
            host.reload();
        }
    }
}

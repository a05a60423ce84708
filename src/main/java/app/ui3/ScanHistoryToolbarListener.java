package app.ui3;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.HistoryKind;
import app.color.ui.RecyclerLayouts;
import app.elraren.SearchFilter;
import app.spectrum.ui.Refreshable;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.ColorScanHistoryEditActivity;
import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

/**
 * Toolbar button callbacks for the individual scan-history fragment.
 *
 * <ul>
 *     <li>Buttons 2 and 3 → update {@link RecyclerView} layout</li>
 *     <li>Button 4 → launch {@link ColorScanHistoryEditActivity}</li>
 *     <li>Reset → clear search text and reload list</li>
 *     <li>Button 5 → open {@link NarrowDownActivity}</li>
 * </ul>
 */
public final class ScanHistoryToolbarListener implements ToolBarListener, Refreshable {

    public final ScanHistoryFragment host;

    /**
     * Holds the fragment it acts on. Toolbar and search-bar reset each get their own instance.
     */
    public ScanHistoryToolbarListener(ScanHistoryFragment host) {
        this.host = host;
    }

    // ── Toolbar button actions ───────────────────────────────────────────────

    @Override
    public void onToolAction(ToolBarView view, int button) {
        Context context = host.getAppContext();

        // Buttons 2 and 3 share one branch because both re-read the style from the toolbar instead
        // of using the button number.
        switch (button) {
            case 3:
            case 2:
                // Apply the toolbar's current layout mode
                ViewMode mode = ((ToolBarView) host.findViewById(R.id.toolbar_view)).getCurrentStyle();
                // Re-applies the toolbar's style to the list, switching between list and tile
                // layouts.
                RecyclerLayouts.applyLayoutMode(context, mode,
                        (RecyclerView) host.findViewById(R.id.rv_list));
                break;

            case 4:
                // Open the history edit activity for individual comparisons
                ToolBarView toolbar  = (ToolBarView) host.findViewById(R.id.toolbar_view);
                SearchFilter filter    = CommonUtils.getOrCreateFilterResult(host);
                // Passes the current style so the edit screen matches the list or tile mode. The
                // colour-space argument is null for single comparisons.
                host.startActivity(
                        ColorScanHistoryEditActivity.newIntent(context,
                                HistoryKind.COMPARISION_SINGLE, filter,
                                toolbar.getCurrentStyle(), null)
                );
                break;

            case 5:
                // Open narrow-down activity through the result launcher
                Intent i = NarrowDownActivity.newIntent(context,
                        CommonUtils.getOrCreateFilterResult(host));
                // resultLauncher is registered in onViewCreated, and the result is handled by the
                // UiEventDispatcher given there.
                host.resultLauncher.launch(i);
                break;
        }
    }

    // ── Reset search ─────────────────────────────────────────────────────────

    @Override
    public void refresh() {
        // Clears the search bar, then the filter text, and rebuilds the list through
        // refreshScanHistory. With a null filter only the visible text is cleared.
        SearchBarView searchBar = (SearchBarView) host.findViewById(R.id.search_view);
        searchBar.setSearchText("");
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(host);
        if (searchFilter != null) {
            searchFilter.text = "";
            host.refreshScanHistory();
        }
    }
}

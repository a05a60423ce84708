package app.ui3;

import app.colorimetry.ColorEntry;
import app.elraren.SearchFilter;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.sections.ChildClickListener;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemPosition;
import app.spectrum.ui.Refreshable;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.view.SearchBarView;

/**
 * Handles item clicks and search reset for the measurement-history list.
 *
 * <ul>
 *     <li>Tap on an item → opens {@link ColorInformationActivity}</li>
 *     <li>Reset          → clear search text and update the filters</li>
 * </ul>
 */
public final class ColorInfoItemListener implements ChildClickListener, Refreshable {

    public final SearchResultFragment host;

    public ColorInfoItemListener( SearchResultFragment host) {
        this.host = host;

    }

    // ── Item click ───────────────────────────────────────────────────────────

    /** Opens the tapped measurement in {@link ColorInformationActivity}. */
    @Override
    public void onChildClick( ExpandableSectionAdapter adapter, ClickableRow data,
                              ItemPosition position) {
        // Only measurement rows carry an entry. Any other row type is ignored.
        if (!(data instanceof MeasurementRow)) return;

        MeasurementRow measurementRow = (MeasurementRow) data;
        ColorEntry spectralData  = measurementRow.measurement;
        // Uses createIntent with 1 and a null last argument, unlike the scan-history list, which
        // uses createComparisonIntent.
        host.startActivity(
                ColorInformationActivity.createIntent(host.getAppContext(), 1, spectralData, null));

    }

    // ── Reset search ─────────────────────────────────────────────────────────

    @Override
    public void refresh() {
        // Clears the search bar first, then the filter text, and reapplies filters through
        // updateFilters. With a null filter only the visible text is cleared.
        SearchResultFragment host = this.host;
        SearchBarView searchBar = (SearchBarView) host.findViewById(R.id.search_view);
        searchBar.setSearchText("");
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(host);
        if (searchFilter != null) {
            searchFilter.text = "";
            host.updateFilters();
        }
    }
}

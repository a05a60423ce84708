/*
 * Serves the scan-history list of a ScanHistoryFragment. A tap on a measurement row opens its
 * comparison in ColorInformationActivity, and a search-bar tap opens a text dialog whose answer
 * goes back to the fragment.
 */
package app.ui3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.colorimetry.ColorDifference;
import app.dialog.InputDialogFragment;
import app.dialog.TextInputSetting;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.sections.ChildClickListener;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemPosition;
import app.spectrum.ui.SearchBarActionListener;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.view.SearchBarView;

/**
 * Handles row clicks and search-bar taps for the scan-history list.
 *
 * <ul>
 *   <li>Row click → open the comparison in {@link ColorInformationActivity}</li>
 *   <li>Search bar tap → show the search text input dialog</li>
 * </ul>
 */
public final class ScanHistoryItemListener implements SearchBarActionListener, ChildClickListener {

    public final ScanHistoryFragment host;

    public ScanHistoryItemListener(ScanHistoryFragment host) {
        this.host = host;
    }

    @Override
    public void onChildClick(ExpandableSectionAdapter adapter, ClickableRow data, ItemPosition position) {
        // Rows of any other type are ignored.
        if (!(data instanceof MeasurementRow)) return;

        // This can be null, because ScanHistoryAdapter.getItem builds a row without a comparison
        // when the child index lies past the end of its query result.
        ColorDifference  colorItem = ((MeasurementRow) data).spectrum;

        host.startActivity(
                ColorInformationActivity.createComparisonIntent(host.getAppContext(), colorItem));

    }


    @Override
    public void onSearchBarAction( SearchBarView view) {
        Fragment host2 = this.host;
        String text = view.getSearchText();
        TextInputSetting inputSetting = new TextInputSetting(text);
        // ScanHistoryFragment.onPositive checks request code 512 to read the entered search text;
        // the dialog starts with the bar's current text.
        DialogFragment f = InputDialogFragment.newInstance( host2,
                512,
                host2.getString( R.string.search ), "", inputSetting );
        f.show( host2.getParentFragmentManager(), f.getClass().getSimpleName() );
}
}

/*
 * Routes toolbar buttons and search-bar taps of a SearchResultFragment to the matching screen or
 * dialog. The layout buttons rebuild the RecyclerView. The edit button passes the current filter,
 * style and colour space to the edit activity. The narrow-down button goes through the host's
 * result launcher, so its result returns to the fragment. The colour-space button and the search
 * bar open dialogs whose answers come back to the host with request codes 512 and 513.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.color.ui.HistoryKind;
import app.elraren.SearchFilter;
import app.callback.MunsellUtils;
import app.dialog.InputDialogFragment;
import app.dialog.NumberPickerDialogFragment;
import app.dialog.TextInputSetting;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.ColorScanHistoryEditActivity;
import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;

/**
 * Toolbar and search-bar callbacks for the measurement-history fragment.
 *
 * <ul>
 *     <li>Buttons 2 and 3   → rebuild the list layout </li>
 *     <li>Button 1          → pick one of {@link ColorSpaceMode} </li>
 *     <li>Button 4          → {@link HistoryKind#MEASUREMENT} </li>
 *     <li>Button 5          → open {@link NarrowDownActivity} </li>
 *     <li>Search bar tap    → show the search text input dialog </li>
 * </ul>
 */
public final class MeasurementToolbarListener implements ToolBarListener, SearchBarActionListener {

    public final SearchResultFragment host;

    public MeasurementToolbarListener( SearchResultFragment host) {
        this.host = host;
    }

    // ── Toolbar button actions ───────────────────────────────────────────────

    @Override
    public void onToolAction(ToolBarView view, int button) {
        Context context = host.getAppContext();

        // Button numbers without a case here are ignored.
        switch (button) {
            case 3:
            case 2:
                // Both layout buttons take the same path and let the host set its list up again.
                host.setupRecyclerView(context);
                break;

            case 4:
                // Open the history edit activity for measurements
                SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(host);
                HistoryKind kind = HistoryKind.MEASUREMENT;
                ViewMode style = host.getCurrentStyle3();
                Bundle arguments = host.getArguments();
                // LAB is the fallback when the fragment has no arguments or nothing is saved under
                // the key; for example, arguments without "BundleKey.COLOR_SPACE_TYPE" give LAB.
                ColorSpaceMode colorSpace = ColorSpaceMode.LAB;
                if (arguments != null) {
                    ColorSpaceMode saved = (ColorSpaceMode) MunsellUtils.getSerializableCompat(
                            host.getArguments(), "BundleKey.COLOR_SPACE_TYPE", ColorSpaceMode.class);
                    if (saved != null) {
                        colorSpace = saved;
                    }
                }
                host.startActivity(
                        ColorScanHistoryEditActivity.newIntent(context,
                                kind, searchFilter, style, colorSpace));
                break;

            case 5:
                // Open the narrow-down activity through the result launcher
                Intent i = NarrowDownActivity.newIntent(context,
                        CommonUtils.getOrCreateFilterResult(host));
                // Launching through resultLauncher rather than startActivity lets the host receive
                // the activity's result.
                host.resultLauncher.launch(i);
                break;
            case 1:
                // Labels are added in ColorSpaceMode.values() order, so picker position i stands
                // for values()[i].
                ArrayList<String> items = new ArrayList<>();
                ColorSpaceMode[] entries = ColorSpaceMode.values();
                for (ColorSpaceMode entry : entries) {
                    items.add(host.getString(entry.labelRes));
                }
                NumberPickerDialogFragment picker =
                        NumberPickerDialogFragment.newInstance(host,
                                512,
                                host.getString(R.string.prompt_select_color_plane), items);
                picker.setPositiveTitle(host.getString(R.string.prompt_selector_color_orbit));
                picker.setNegativeTitle(host.getString(R.string.prompt_selected_color_plane));
                ToolBarView toolbarView = (ToolBarView) host.findViewById(R.id.toolbar_view);
                // Preselects the row at the toolbar's current display-colour index, so that index
                // has to be a position in this same list.
                picker.setSelectedPosition(toolbarView.getCurrentDisplayColorInfo().index);
                // The dialog's class name serves as its fragment tag.
                picker.show( host.getParentFragmentManager(),
                        picker.getClass().getSimpleName());
                break;
        }
    }

    @Override
    public void onSearchBarAction( SearchBarView view) {
        Fragment host2 = this.host;
        String text = view.getSearchText();
        // Seeds the dialog with the bar's current text, so the user edits the existing search
        // instead of starting from empty.
        TextInputSetting inputSetting = new TextInputSetting(text);
        // The host must match request code 513 in its dialog callback to get the search answer;
        // code 512 belongs to the colour-space picker above.
        DialogFragment f = InputDialogFragment.newInstance( host2,
                513,
                host2.getString( R.string.search ), "", inputSetting );
        f.show( host2.getParentFragmentManager(), f.getClass().getSimpleName() );
    }
}

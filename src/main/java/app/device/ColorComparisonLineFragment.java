/*
 * Shows the progress of a color-group comparison held in the shared
 * ScanSession.INSTANCE.scanResult controller, as a list of per-page color differences in
 * recyclerView and a paged line chart in the ColorInformationLineView. onViewCreated wires the
 * views and listeners, and onStart sets the title and the empty state. onResume either launches a
 * guide through resolutionLauncher or calls rebuildLineView, which starts measuring, fills the
 * chart rows and then runs updateSummary and refreshRows. Dialog choices come back through
 * onPositive, which dispatches on the request code given to showErrorDialog and for most codes
 * stops and resets the controller first. The LINE or CHART mode comes from the fragment arguments.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.color.ui.ComparisonMode;
import app.color.ui.ScanResultListener;
import app.color.ui.ScanResultListener2;
import app.elraren.ComparisonController;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colorimetry.BaseRecord;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.SimpleDialog;
import app.measure.ComparisonType;
import app.rowtype.LabeledColor;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.LineChartData;
import app.rows.LineChartRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.rows.MenuEntry;
import app.sections.ItemListAdapter;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrometer.ui.ColorViewMode;
import app.spectrum.ui.SpectrumActionListener;
import app.spectrum.ui.SpectrumClickHandler;
import app.ui2.ClickRouter;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.InputFromColorPalletActivity;
import com.epson.spectrometer.activity.InputFromLibraryActivity;
import com.epson.spectrometer.activity.InputFromScanHistoryActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.DeviceInformationView;
import androidx.activity.result.ActivityResultLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as DialogResultListener for its own SimpleDialogs and as SpectrumActionListener for the
 * line view's device-information action and for sheet actions.
 */
public class ColorComparisonLineFragment extends DeviceHubActivity implements DialogResultListener, SpectrumActionListener {

    /**
     * Bundle keys. COMPARISON_MODE is read from the fragment arguments; RECYCLER_POSITION is
     * written on save and read back in onViewCreated.
     */
    public static class BundleKey {
        public static final String COMPARISON_MODE = "ColorComparisonLineFragment.BundleKey.COMPARISON_MODE";
        public static final String RECYCLER_POSITION = "ColorComparisonLineFragment.BundleKey.RECYCLER_POSITION";
    }

    /**
     * Stops the current measurement and resets the shared controller, and does nothing when the
     * session holds no controller. It is static, so it acts on the session singleton and not on a
     * fragment instance.
     */
    public static void clearMeasurementState() {
        ScanSession session = ScanSession.INSTANCE;
        ComparisonController calculation = session.scanResult;
        if (calculation == null) {
            return;
        }
        calculation.stopMeasuring();
        calculation.reset();
    }

    /**
     * Set in onViewCreated and cancelled in onPause, so onPause expects the view to have been
     * created.
     */
    public ScanResultListener observer;
    public Handler handler;
    // Worker thread of the scan listener; made on first use by ScanResultListener.
    public Handler workerHandler;
    public ComparisonType selection = null;
    public int recyclerPosition;

    /**
     * Registered while the fragment is constructed, because AndroidX requires registration before
     * the fragment is started. onPositive uses it to launch the scan history, library and color
     * palette pickers.
     */
    public final ActivityResultLauncher pickColorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultHandler(this, 0)
    );

    /**
     * Launches the guide screen from onResume.
     */
    public final ActivityResultLauncher resolutionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultHandler(this, 1)
    );

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_delta_e_compress_measure_result2, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels the connection held by observer whenever the fragment is paused.
        observer.cancelConnection();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Context context = getAppContext();
        ComparisonMode comparisonMode = getComparisonMode();
        // Chart mode skips the guide check and rebuilds at once.
        if (comparisonMode == ComparisonMode.CHART) {
            rebuildLineView();
        }
        else {
            // When the guide is due it is launched instead, and this resume does not rebuild the
            // line view.
            if (shouldShowGuide(context, 3)) {
                Intent intent = createGuideIntent(3);
                resolutionLauncher.launch(intent);
            }
            else {
                rebuildLineView();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreated can restore it after recreation.
        outState.putInt(BundleKey.RECYCLER_POSITION, recyclerPosition);
    }

    @Override
    public final void onStart() {
        super.onStart();
        ComparisonMode comparisonMode = getComparisonMode();
        // The title shows the measurement history in chart mode and measuring otherwise. The empty
        // state is refreshed on every start.
        if (comparisonMode == ComparisonMode.CHART) {
            setActionBarTitle(getString(R.string.measurement_history));
        }
        else {
            setActionBarTitle(getString(R.string.measuring));
        }
        updateEmptyState();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getAppContext();

        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Created with the view lifecycle owner and not stored; only observer is kept, for
        // onPause.
        new ScanResultListener2(this, lifecycleOwner, 24);

        LifecycleOwner owner = getViewLifecycleOwner();
        observer = new ScanResultListener(this, owner, context, 2);

        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.recyclerView);
        // RecyclerViewのレイアウトを設定
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));

        Context context2 = getAppContext();
        // The first rows come from the current controller, so the list is already filled if a
        // comparison is in progress.
        ArrayList items = buildRowItems();
        recyclerView.setAdapter(new ItemListAdapter(context2, items));
        recyclerView.setHasFixedSize(true);

        ColorInformationLineView statusView = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
        statusView.setListener(this);
        // INVISIBLE keeps the delta E area's space in chart mode, where updateSummary sets no
        // average.
        statusView.setDeltaEAreaVisiblitity(getComparisonMode() == ComparisonMode.CHART ? View.INVISIBLE : View.VISIBLE);

        TextView colorGroupNameTextView = (TextView) findViewById2(R.id.colorGroupNameTextView);
        colorGroupNameTextView.setOnClickListener(new ClickRouter(this, 8));

        ImageView spotColorTypeImageView = (ImageView) findViewById2(R.id.spotColorTypeImageView);
        spotColorTypeImageView.setImageResource(R.drawable.spot_group_sample_icon_s);

        View deviceInformationButton = findViewById2(R.id.deviceInformationButton);
        deviceInformationButton.setOnClickListener(new SpectrumClickHandler(this, 9));

        TextView titleTextView = (TextView) findViewById2(R.id.titleTextView);
        // The title is set only when the view is found.
        if (titleTextView != null) {
            titleTextView.setText(R.string.title_select_elraren_measurement);
        }

        // Falls back to 0 on a fresh start or when the key is absent.
        recyclerPosition = savedInstanceState != null ? savedInstanceState.getInt(BundleKey.RECYCLER_POSITION, 0) : 0;
    }

    /**
     * Returns an empty list when there is no controller, only the basic-settings header when there
     * are no page results, and otherwise the header plus one MeasurementRow per result. For
     * example, three results give four items, with rows labelled 1, 2 and 3 after the header.
     */
    public final ArrayList buildRowItems() {
        ArrayList array = new ArrayList();

        ComparisonController calculation = ScanSession.INSTANCE.scanResult;
        if (calculation == null) {
            return array;
        }

        array.add(new ListRow(RowType.SECTION_BASIC, getString(R.string.basic_setting)));

        List differences = calculation.getPageResults();
        if (differences.isEmpty()) {
            return array;
        }

        ComparisonMode comparisonMode = getComparisonMode();
        double tolerance = calculation.history.colorGroup.threshold;

        for (int index = 0; index < differences.size(); index++) {
            ColorDifference difference = (ColorDifference) differences.get(index);

            String label = String.valueOf(index + 1);
            // The flag is computed from the group threshold and this row's deltaE only in LINE
            // mode; in any other mode it is false.
            boolean isOver = comparisonMode == ComparisonMode.LINE &&
                    ColorDatabaseHelper.isBelowNonZero(tolerance, difference.deltaE());
            LabeledColor labeledColor = new LabeledColor(difference, label, isOver);
            ClickableRow row = new MeasurementRow(RowType.ROW_SCAN_HISTORY, difference);
            // The LabeledColor travels on the row's tag and carries the 1-based label and the
            // flag.
            row.tag = labeledColor;
            array.add(row);
        }

        return array;
    }

    /**
     * Does nothing while the device controller is busy. The payload is stored on the dialog and
     * read back in onPositive, where the request code picks the action.
     */
    public final void showErrorDialog(int requestCode, Serializable adat) {
        if (DeviceController.INSTANCE.busy) {
            return;
        }

        String title = "";
        String body = getString(R.string.alert_message_use_without_device_info);

        SimpleDialog dialog = SimpleDialog.newInstance(this, requestCode, title, body);
        dialog.setPositiveTitle(getString(R.string.select_different_target));
        dialog.setNegativeTitle(getString(R.string.cancel));
        dialog.setAnyObject(adat);
        dialog.show(getParentFragmentManager(), "error");
    }

    @Override
    public final void onDeviceInfoAction(DeviceInformationView view) {
        // Code 768 makes onPositive reset the measurement and open the device settings, so no
        // payload is needed.
        int requestCode = 768;
        showErrorDialog(requestCode, null);
    }

    @Override
    public final void onFirstAction(SheetItem item) {
        // Code 256 carries the sheet item's type, which onPositive uses to choose between a new
        // measurement and one of the pickers.
        int requestCode = 256;
        showErrorDialog(requestCode, item.getType());
    }

    /**
     * Each code from 256 to 1280 first stops and resets the shared controller; 65429 and 65428 do
     * not. Codes not listed here are ignored.
     */
    @Override
    public final void onPositive(BaseDialogFragment dialog, int requestCode) {
        ScanSession state = ScanSession.INSTANCE;
        ComparisonController calculation = state.scanResult;
        Context context = getAppContext();

        if (256 == requestCode) {
            clearMeasurementState();

            SimpleDialog dlg = (SimpleDialog) dialog;
            SheetItemType adat = (SheetItemType) dlg.getAnyObject();
            // A new measurement starts with no entry. The other three types open a picker through
            // pickColorLauncher, and any other type does nothing.
            if (adat == SheetItemType.MEASUREMENT) {
                ColorEntry intent = null;
                startColorComparison(intent, true);
            }
            else {
                ScreenType screenType = ScreenType.UNSPECIFIED;
                ActivityResultLauncher launcher = pickColorLauncher;
                if (adat == SheetItemType.SCAN_HISTORY) {
                    Intent intent = InputFromScanHistoryActivity.newIntent(context, new ScreenState(screenType), ColorViewMode.COMPARISION, 0);
                    launcher.launch(intent);
                }
                else if (adat == SheetItemType.LIBRARY) {
                    Intent intent = InputFromLibraryActivity.newIntent(context, new ScreenState(screenType));
                    launcher.launch(intent);
                }
                else if (adat == SheetItemType.STANDARD_GROUP) {
                    Intent intent = InputFromColorPalletActivity.newIntent(context, new ScreenState(ScreenType.INPUT_COLOR_GROUP));
                    launcher.launch(intent);
                }
            }
        }
        else if (512 == requestCode) {
            clearMeasurementState();

            // The group is read from the controller captured at the top of this method, after
            // clearMeasurementState has stopped and reset that same controller.
            ColorInfo group = calculation.history.colorGroup;
            Intent intent = StandardGroupActivity.createIntent(context, group, new ScreenState(ScreenType.CONFIRMATION));
            startActivity(intent);
        }
        else if (768 == requestCode) {
            clearMeasurementState();
            openDeviceSettings();
        }
        else if (1024 == requestCode) {
            clearMeasurementState();
            // The payload must be a MenuEntry for code 1024 and a SpectrumRecord for code 1280, or
            // these casts throw ClassCastException.
            MenuEntry item = (MenuEntry) ((SimpleDialog) dialog).getAnyObject();
            handleMenuAction(item, true);
        }
        else if (1280 == requestCode) {
            clearMeasurementState();
            SpectrumRecord dinfo = (SpectrumRecord) ((SimpleDialog) dialog).getAnyObject();
            ComparisonType spectrum = dinfo.spectrum;
            openMeasurement(dinfo.color, spectrum);
        }
        else if (65429 == requestCode) {
            openPortMode();
        }
        else if (65428 == requestCode) {
            updateBottomNavigation();
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment dialog, int requestCode) {
        // Negative choices are not handled here. They are forwarded to the hosting activity when
        // it is a DialogResultListener, and dropped otherwise.
        FragmentActivity activity = getActivity();
        if (!(activity instanceof DialogResultListener)) {
            return;
        }

        DialogResultListener listener = (DialogResultListener) activity;
        listener.onNegative(dialog, requestCode);
    }

    public final void updateEmptyState() {
        ScanSession state = ScanSession.INSTANCE;
        ComparisonController calculation = state.scanResult;
        // Data counts as present only when there is a controller with at least one page result.
        // Exactly one of emptyLayout and recyclerView is then shown.
        boolean hasData = calculation != null
                ? !calculation.getPageResults().isEmpty(): false;
        View emptyView = findViewById2(R.id.emptyLayout);
        View recyclerView = findViewById2(R.id.recyclerView);

        if (hasData) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless a controller exists and startMeasuring returns true.
     */
    public final void rebuildLineView() {
        ScanSession state = ScanSession.INSTANCE;

        ComparisonController fsm = state.scanResult;
        if (fsm == null || !fsm.startMeasuring()) {
            return;
        }

        ColorInformationLineView statusView = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
        // The rows are ordered as a type-2 row, then one type-1 chart row per page of the group's
        // colors, then a type-3 row and another type-2 row.
        ArrayList items = new ArrayList();
        ComparisonController calculation = state.scanResult;
        if (calculation != null) {
            int pageSize = calculation.pageSize;
            ColorInfo colorInfo = calculation.history.colorGroup;
            double tolerance = colorInfo.threshold;

            ArrayList results = new ArrayList();
            items.add(new LineChartRow(2, null));

            int chartId = 1;
            for (int i = 0; i < colorInfo.countColors(); i++) {
                ColorEntry entry = colorInfo.getColorAt(i);
                // Each color is wrapped in a ColorDifference with no second color, using the
                // group's formula, illuminant and observer.
                ColorDifference extra = new ColorDifference(entry, null, colorInfo.formula, colorInfo.illuminant, colorInfo.observer);
                results.add(extra);

                // one chart row per full page of colors
                if (i != 0 && (i + 1) % pageSize == 0) {
                    // Example: with pageSize 4 and 10 colors, pages close at i = 3 and i = 7,
                    // giving charts 1 and 2 with four colors each, and the two leftover colors
                    // form chart 3 below. pageSize must be positive once there are two or more
                    // colors, or the modulo throws.
                    LineChartData chartData = new LineChartData(chartId++, pageSize, tolerance, results);
                    items.add(new LineChartRow(1, chartData));
                    results = new ArrayList();
                }
            }

            // Flushes the final partial page.
            if (!results.isEmpty()) {
                LineChartData chartData = new LineChartData(chartId++, pageSize, tolerance, results);
                items.add(new LineChartRow(1, chartData));
            }

            items.add(new LineChartRow(3, null));
            items.add(new LineChartRow(2, null));
        }

        ItemListAdapter adapter = (ItemListAdapter) statusView.recyclerView.getAdapter();
        if (adapter != null) {
            adapter.clearItems();
            adapter.items.addAll(items);

            int count = 0;
            // Counts the items that are not a LineChartRow or whose chartId is 1. That count
            // becomes scrollPosition and is passed to setProgressText.
            for (Object item : items) {
                if (item instanceof LineChartRow && ((LineChartRow) item).chartId != 1) {

                }
                else {
                    count++;
                }
            }

            statusView.scrollPosition = count;
            RecyclerView.Adapter adapter2 = (ItemListAdapter) statusView.recyclerView.getAdapter();
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
            statusView.setProgressText(1, statusView.scrollPosition);
        }

        // Runs even when the adapter is absent. The controller goes back to page 0, and the line
        // view selects and scrolls to position 1, the first row after the leading type-2 row.
        fsm.currentPage = 0;
        ColorInformationLineView statusView2 = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
        statusView2.setSelectCellItem(0 + 1);
        statusView2.scrollToPosition(0 + 1);

        updateSummary();
    }

    /** Same as getSectionAt. */
    public final LineChartRow getSectionItem(int position) {
        return getSectionAt(position);
    }

    /**
     * Returns null when the adapter is not set, the position is outside the list, or the row at
     * that position is not a LineChartRow.
     */
    public final LineChartRow getSectionAt(int position) {
        ColorInformationLineView lineView = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
        ItemListAdapter adapter = (ItemListAdapter) lineView.recyclerView.getAdapter();

        ClickableRow row = null;
        if (adapter != null) {
            List items = adapter.items;
            if (position >= 0 && position < items.size()) {
                row = (ClickableRow) items.get(position);
            }
        }

        return row instanceof LineChartRow ? (LineChartRow) row : null;
    }

    /** Runs action on the main thread of the hosting activity. */
    public final void runOnUiThread(Runnable action) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        requireActivity().runOnUiThread(action);
    }

    public final ComparisonMode getComparisonMode() {
        Bundle arguments = getArguments();
        String key = BundleKey.COMPARISON_MODE;
        // The mode is read from the arguments on every call. If it comes back null, every check
        // against CHART or LINE in this class is false.
        return (ComparisonMode) MunsellUtils.getSerializableCompat(arguments, key, ComparisonMode.class);
    }

    /**
     * Refreshes the group name, scan count, empty state, average delta E and list. Does nothing
     * without a controller.
     */
    public final void updateSummary() {
        ScanSession state = ScanSession.INSTANCE;
        ComparisonController calculation = state.scanResult;

        if (calculation == null) {
            return;
        }

        ColorInfo colorInfo = calculation.history.colorGroup;
        TextView colorGroupNameTextView = (TextView) findViewById2(R.id.colorGroupNameTextView);
        colorGroupNameTextView.setText(colorInfo.name);

        // Shows one more than countItems(1, 0); for example, a count of 4 is displayed as 5.
        int historyCount = calculation.history.countItems(1, 0) + 1;
        ColorInformationLineView statusView = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
        statusView.setScanCount(historyCount);

        updateEmptyState();

        ComparisonController result = state.scanResult;
        // The controller is read again here; the null branch only refreshes the rows.
        if (result == null) {
            refreshRows();
        }
        else {
            if (getComparisonMode() == ComparisonMode.CHART) {
                refreshRows();
            }
            else {
                ColorInformationLineView diffAreaView = (ColorInformationLineView) findViewById2(R.id.colorInformationLineView);
                List results = result.getPageResults();
                int count = results.size();

                // With no page results the delta E display is cleared. Otherwise it shows the
                // mean; for example, 1.0, 2.0 and 3.0 give 2.0.
                if (count == 0) {
                    diffAreaView.setDeltaE(null);
                }
                else {
                    double sum = 0;
                    for (Object item : results) {
                        sum += ((ColorDifference) item).deltaE();
                    }
                    double average = sum / count;
                    diffAreaView.setDeltaE(average);
                }

                refreshRows();
            }
        }
    }

    /**
     * Rebuilds the whole list from buildRowItems and redraws it. Skipped when the recycler has no
     * adapter yet.
     */
    public final void refreshRows() {
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.recyclerView);
        ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();

        if (adapter != null) {
            adapter.clearItems();
            ArrayList items = buildRowItems();
            adapter.appendItems(items);
            adapter.notifyDataSetChanged();
        }
    }

}

/*
 * Shows the current scan request's color and device details above an expandable list of
 * approximate color samples and measurement history. onViewCreated wires the views and installs an
 * empty ExpandableSectionAdapter. onResume calls refreshView, which updates the header views, the
 * empty state and the favorite toggle, then refills the adapter through refreshSections. Several
 * methods read the current request from the shared ScanSession.INSTANCE rather than keeping their
 * own copy. Two dialog request codes are handled here, and every other dialog result is forwarded
 * to the host activity.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorInformationView;
import com.epson.spectrometer.view.DeviceInformationView;
import com.google.android.material.appbar.AppBarLayout;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.colorsample.ColorSampleStore;
import app.database.TaggedConsumer;
import app.device.cache.DeviceController;
import app.device.cache.ScanSession;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.divider.SpacingDecoration;
import app.feature.settings.ActionDispatcher;
import app.feature.settings.TaggedPredicate;
import app.measure.ComparisonType;
import app.core.AppContext;
import app.rowtype.RowType;
import app.rows.ConditionalListRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.rows.ToggleRow;
import app.sections.ExpandableSectionAdapter;
import app.spectrometer.ui.TaskCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main palette list screen. Displays the current color with its approximate
 * color samples and the measurement history.
 */
public class PaletteListFragment extends BaseFragment implements DialogResultListener {

    /** Adapter for palette data access. */
    public final ColorStoreAdapter paletteStore = new ColorStoreAdapter(11);

    public Handler handler;

    /**
     * Created in onViewCreated with the view lifecycle owner and released in onPause.
     */
    public TaskCallback lifecycleHelper;

    /** Vertical offset for color view height adjustment. */
    public int heightOffset = 0;

    public ComparisonType pendingResult = null;

    public PaletteListFragment() {
        // The Activity Result API requires registration before the fragment reaches the created
        // state, so this runs in the constructor. ScanResultCallback receives the launched
        // activity's result.
        registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ScanResultCallback(this));
    }

    /** Rebuilds the section list from the current color and the measurement history. */
    public final void refreshSections() {
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.mainRecyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Until onViewCreated has installed the ExpandableSectionAdapter there is nothing to fill,
        // so the method returns without changes.
        if (!(adapter instanceof ExpandableSectionAdapter)) {
            return;
        }
        ExpandableSectionAdapter sectionAdapter = (ExpandableSectionAdapter) adapter;
        // The adapter is emptied and refilled on every call, so rows never pile up across
        // refreshes.
        sectionAdapter.clearAll();

        ArrayList<ListRow> sections = new ArrayList<>();
        ColorEntry currentColor = ScanSession.INSTANCE.getCurrentRequest();
        // The samples section and its trailing spacer appear only while a scan request is current.
        if (currentColor != null) {
            ConditionalListRow favoritesSection =
                    new ConditionalListRow(RowType.SECTION_EXPANDABLE, getString(R.string.common_functions));
            ColorEntry[] approximateColors = ColorSampleStore.loadColorSamples(
                    currentColor, ColorSampleStore.loadSelectedNames());
            // When no samples are loaded, a large spacer takes the place of the samples row.
            if (approximateColors == null) {
                favoritesSection.addChild(new ToggleRow(RowType.LAYOUT_SPACE_LARGE));
            } else {
                ArrayList<ColorEntry> result = new ArrayList<>();
                // Only the first three samples are passed on, so the array must hold at least
                // three entries or the indexing throws.
                result.add(approximateColors[0]);
                result.add(approximateColors[1]);
                result.add(approximateColors[2]);
                favoritesSection.addChild(new ApproximateColorRow(this, currentColor, result));
            }
            sections.add(favoritesSection);
            sections.add(new ListRow(RowType.LAYOUT_SPACE, ""));
        }

        ConditionalListRow measurementSection =
                new ConditionalListRow(RowType.SECTION_EXPANDABLE, getString(R.string.dialog_history));
        ColorEntry[] history = new ColorStoreAdapter(11).loadMeasurements();
        // A null history and an empty one both give the same spacer placeholder.
        if (history == null || history.length == 0) {
            measurementSection.addChild(new ToggleRow(RowType.LAYOUT_SPACE_LARGE));
        } else {
            for (ColorEntry entry : history) {
                // Each history entry becomes its own row bound to this fragment, with enabled2
                // cleared on every row.
                MeasurementRow row = new ItemClickHandler(this, entry);
                row.enabled2 = false;
                measurementSection.addChild(row);
            }
        }
        sections.add(measurementSection);
        sections.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
        sections.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));

        // The whole list is appended in one call after all rows are built.
        sectionAdapter.appendSections(sections);
    }

    /** Sets the color view height from the height of the reference view minus the offset. */
    public final void adjustColorViewHeight() {
        View deviceInfoView = findViewById2(2131231764);
        // Each lookup below stops the method if a view or its layout params are missing, and the
        // color view's height is then left unchanged.
        if (deviceInfoView == null) {
            return;
        }
        ViewGroup.LayoutParams deviceParams = deviceInfoView.getLayoutParams();
        if (deviceParams == null) {
            return;
        }
        // Example: a reference height of 600 px with heightOffset 120 gives 480 px. With
        // heightOffset at its initial 0, the color view copies the reference height.
        int adjustedHeight = deviceParams.height - heightOffset;

        ColorInformationView colorInfoView = (ColorInformationView) findViewById2(R.id.colorInfo);
        if (colorInfoView == null) {
            return;
        }
        ViewGroup.LayoutParams colorParams = colorInfoView.getLayoutParams();
        if (colorParams == null) {
            return;
        }
        colorParams.height = adjustedHeight;
        // Setting the params again makes the view request a new layout with the changed height.
        colorInfoView.setLayoutParams(colorParams);
    }

    /** Shows or hides the empty state based on data availability and device connection. */
    public final void updateEmptyState() {
        int count = paletteStore.countMeasurementsMatching(1, 0);
        int batchSize = AppContext.getInstance().selectedMode;
        int visibility;
        // The list is shown when at least one measurement matches or scans are averaged in batches
        // (batchSize above 1). The not-found view appears only when both fail.
        if (count > 0 || 1 < batchSize) {
            // Example: with no matching measurement and selectedMode 1, visibility stays 0, so the
            // not-found view shows and the list is hidden. A selectedMode of 2 alone is enough to
            // show the list.
            visibility = 1;
        } else {
            visibility = 0;
        }
        View emptyView = findViewById2(R.id.deviceNotFound);
        View listView = findViewById2(R.id.mainRecyclerView);
        if (visibility != 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /** Processes the history entries that match the current color. */
    public final void markFavorites() {
        // Without a current request there is nothing to compare the history against, so nothing is
        // processed.
        ColorEntry currentColor = ScanSession.INSTANCE.getCurrentRequest();
        if (currentColor == null) {
            return;
        }
        ColorStoreAdapter store = new ColorStoreAdapter(11);
        // The filter and the action are tagged callbacks bound to this fragment. Arrays.stream
        // throws NullPointerException if loadMeasurements returns null.
        Arrays.stream(store.loadMeasurements())
                .filter(new TaggedPredicate(this, 2))
                .forEach(new TaggedConsumer(this, 1));
    }

    /** Refreshes the main view after data changes. */
    public final void refreshView() {
        Context context = getAppContext();
        DeviceInformationView deviceView = (DeviceInformationView) findViewById2(R.id.device);
        // The device view is redrawn from the application context on every refresh.
        deviceView.update(context);

        markFavorites();

        ColorInformationView colorView = (ColorInformationView) findViewById2(R.id.colorInfo);
        colorView.setColor(ScanSession.INSTANCE.getCurrentRequest());
        updateEmptyState();

        ToggleButton scanToggle = (ToggleButton) findViewById2(R.id.imageButton_startScan);
        // The toggle may be absent from the layout. When it is present, its click listener is
        // attached again on every refresh.
        if (scanToggle != null) {
            scanToggle.setOnClickListener(new ClickActionListener(this, scanToggle, 0));
            ColorEntry currentColor = ScanSession.INSTANCE.getCurrentRequest();
            ColorInformationView colorInfo = (ColorInformationView) findViewById2(R.id.colorInfo);
            boolean hasColor = (currentColor != null);
            // The favorite control is shown only with a current request, and the toggle is checked
            // only when that request is marked as a favorite.
            colorInfo.setVisibleFavorite(hasColor);
            scanToggle.setChecked(currentColor != null && currentColor.favorite);
        }

        // The section list is rebuilt last, after the header views reflect the current request.
        refreshSections();
    }

    /** Handles the port dialogs and forwards other positive clicks to the parent activity. */
    @Override
    public final void onPositive(BaseDialogFragment dialog, int requestCode) {
        // Codes 65429 and 65428 are handled here and are not forwarded to the activity.
        if (requestCode == 65429) {
            openPortMode();
            return;
        }
        if (requestCode == 65428) {
            updateBottomNavigation();
            return;
        }
        // Any other code reaches the host activity only if it implements DialogResultListener;
        // otherwise the click is dropped.
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onPositive(dialog, requestCode);
        }
    }

    /** Forwards negative click to parent activity. */
    @Override
    public final void onNegative(BaseDialogFragment dialog, int requestCode) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onNegative(dialog, requestCode);
        }
    }

    /** Inflates the palette list layout. */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_palettelist, container, false);
    }

    /** Refreshes the screen and starts the spot scan. */
    @Override
    public final void onResume() {
        super.onResume();
        // When shouldShowGuide allows guide 1, the guide screen is launched through guideLauncher
        // before the screen is refreshed.
        if (shouldShowGuide(getAppContext(), 1)) {
            Intent intent = createGuideIntent(1);
            guideLauncher.launch(intent);
        }
        setActionBarTitle(getString(R.string.dashboard_title_palette));
        refreshView();
        updateEmptyState();
        // The spot scan starts on every resume, after the screen shows the current state.
        DeviceController.INSTANCE.startSpotScan();
    }

    /** Stops the lifecycle helper. */
    @Override
    public final void onPause() {
        super.onPause();
        // Releases the helper created in onViewCreated, so every resume and pause pair works with
        // the same helper instance.
        lifecycleHelper.release();
    }

    /** Clears any pending batch scan request. */
    @Override
    public final void onStart() {
        super.onStart();
        // Clears the batch state in ScanSession on every start, so a batch from an earlier visit
        // does not carry over.
        ScanSession.INSTANCE.resetBatch();
    }

    /** Initializes RecyclerView, device info and appbar. */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This listener is not kept in a field. It lives by the view lifecycle owner it is given.
        new ScanResultListener2(this, getViewLifecycleOwner(), 5);

        lifecycleHelper = new TaskCallback(this, getViewLifecycleOwner(), 2);

        // Device info shortcut
        Context context = getAppContext();
        DeviceInformationView deviceView = (DeviceInformationView) findViewById2(R.id.device);
        // Taps on the device view go to ActionDispatcher kind 9 together with the application
        // context.
        deviceView.setOnClickListener(new ActionDispatcher(9, this, context));
        deviceView.update(context);

        // Color preview
        ColorInformationView colorView = (ColorInformationView) findViewById2(R.id.colorInfo);
        ColorEntry currentColor = ScanSession.INSTANCE.getCurrentRequest();
        colorView.setColor(currentColor);
        colorView.setOnClickListener(new PaletteColorInfoListener(this));

        // Palette section list
        Context listContext = getAppContext();
        RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.mainRecyclerView);
        // The adapter starts with an empty list and is filled later by refreshSections.
        recyclerView.setLayoutManager(new LinearLayoutManager(listContext));
        recyclerView.addItemDecoration(new SpacingDecoration(listContext));
        ArrayList<ListRow> sections = new ArrayList<>();
        ExpandableSectionAdapter adapter = new ExpandableSectionAdapter(listContext, sections);
        recyclerView.setAdapter(adapter);
        // With no item animator, the full clear-and-append in refreshSections redraws without
        // animating each row.
        recyclerView.setItemAnimator(null);

        // Collapsing toolbar scroll tracking
        AppBarLayout appBarLayout = (AppBarLayout) findViewById2(R.id.appbar);
        ImageButton backButton = (ImageButton) findViewById2(R.id.ivBackArrow);
        // The back button's listener receives the app bar, and the offset listener receives the
        // back button, so scrolling and the button stay tied together.
        backButton.setOnClickListener(new ClickActionListener(this, appBarLayout, 1));
        OffsetChangedListener offsetListener = new OffsetChangedListener(this, backButton);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        // Layout-ready callback for adjusting colorInfo height
        View fragmentRoot = getView();
        if (fragmentRoot != null) {
            fragmentRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutCallback(this, fragmentRoot));
        }
    }
}

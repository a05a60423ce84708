/*
 * Builds a color comparison panel with left and right arrows, a rounded inner frame, a scrolling
 * list of rows, and text fields for delta E, the scan count and a color swatch. The constructor
 * inflates the layout, wires both arrows to ComparisonGroupClickListener, styles the frame, and
 * sets up the list with an empty ItemListAdapter, a CenterZoomLayoutManager and the shared
 * scrollListener. The setup and scrollToItem both hand work to recyclerView.post, so it runs later
 * on the UI thread. selectedIndex and listener are kept as public fields.
 */
package com.epson.spectrometer.view;

import pager.ScanStartTask;

import app.spectrum.ui.CenterScrollListener;
import app.spectrum.ui.ComparisonGroupClickListener;
import app.spectrum.ui.DeferredAction;
import app.spectrum.ui.DeviceInfoListener;
import app.spectrum.ui.SpacingItemDecoration;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.rows.ClickableRow;
import app.rows.GroupRow;
import app.sections.ItemListAdapter;
import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;

import com.epson.spectrometer.R;
import com.epson.spectrometer.model.adapter.CenterZoomLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ColorInformationComparisonGroupView extends ConstraintLayout {
    public boolean listAnimationEnabled = true;
    public RecyclerView recyclerView;
    /**
     * A single instance is kept so that the same object is the one registered on the list.
     */
    public final CenterScrollListener scrollListener = new CenterScrollListener(this, 0);
    public int selectedIndex = 0;
    public DeviceInfoListener listener;

    public ColorInformationComparisonGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.action_color_comparison_grp, this);
        // The arrow listeners carry 0 for left and 1 for right.
        findViewById(R.id.left_arrow_frame).setOnClickListener(new ComparisonGroupClickListener(this, 0));
        findViewById(R.id.right_arrow_frame).setOnClickListener(new ComparisonGroupClickListener(this, 1));
        setupInsideFrameRadius(context);
        setupListAnimation(context);
    }

    private void setupInsideFrameRadius(Context context) {
        // The colorVibrantPurple color fills the whole drawable through setColor; no stroke is
        // drawn.
        float cornerRadius = getResources().getDimension(R.dimen.rounded_corner_small);
        int strokeColor = ContextCompat.getColor(context, R.color.colorVibrantPurple);
        ConstraintLayout inside = findViewById(R.id.inside_frame);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(strokeColor);
        inside.setBackground(drawable);
    }

    private void setupListAnimation(Context context) {
        View control = findViewById(R.id.grid_mode_header_row);
        ToggleButton animBtn = control.findViewById(R.id.animation_toggle_button);
        // The animation toggle in the header row is hidden.
        animBtn.setVisibility(View.GONE);
        TextView countTextView = control.findViewById(R.id.grid_mode_indicator);
        countTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.target_grid_item_background));

        recyclerView = findViewById(R.id.sample_values_recycler_view);
        CenterZoomLayoutManager layoutManager = new CenterZoomLayoutManager(context, 0);
        recyclerView.setLayoutManager(layoutManager);

        // The list starts empty, and selectedIndex is reset to 0 to match.
        ItemListAdapter adapter = new ItemListAdapter(context, new ArrayList<>());
        selectedIndex = 0;
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0));
        // Posted, so ScanStartTask runs later on the UI thread rather than during construction.
        recyclerView.post(new ScanStartTask(this, 1));
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void scrollToItem(int position) {
        List<ClickableRow> rows = ((ItemListAdapter) recyclerView.getAdapter()).items;
        // Positions past the last row are ignored, so with an empty list every position from 0
        // upward returns here. The scroll itself is posted to run later on the UI thread.
        if (rows.size() - 1 < position) {
            return;
        }
        final DeferredAction deferredAction = new DeferredAction(this, position, 0);
        recyclerView.post(deferredAction);
    }

    public final void updateCountText(int currentIndex, int total) {
        // Clamps the shown index to total: 7 of 5 shows "5/5", and 3 of 5 shows "3/5".
        int showIndex = Math.min(currentIndex, total);
        TextView textView = findViewById(R.id.grid_mode_number_summary);
        textView.setText(showIndex + "/" + total);
    }

    public void setDeltaE(Double deltaE) {
        TextView textView = findViewById(R.id.deltaE_text);
        // Null or NaN shows "---"; any other value is formatted by MunsellUtils.formatTwoDecimals.
        if (deltaE == null || deltaE.isNaN()) {
            textView.setText("---");
            return;
        }
        String deltaEString = MunsellUtils.formatTwoDecimals(deltaE.doubleValue());
        textView.setText(deltaEString);
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    public void setScanCount(int count) {
        // Pads the count to at least three digits: 7 shows "#007", and 1234 shows "#1234".
        String num = "#" + String.format("%03d", count);
        TextView textView = findViewById(R.id.count_value_text);
        textView.setText(num);
    }

    public void setScanResultColor(ColorEntry entry) {
        // Each call builds a new rounded drawable from the entry's RGB value and replaces the
        // swatch's background with it.
        final float cornerRadius = getResources().getDimension(R.dimen.rounded_corner_smallest);
        View colorView = findViewById(R.id.color_view);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        int rgb = MunsellUtils.toRgbColor(entry);
        drawable.setColor(rgb);
        colorView.setBackground(drawable);
    }

    /**
     * Expands only the GroupRow at index and collapses every other GroupRow, so an index outside
     * the list collapses them all. Rows of other types are skipped. Only the flags change here;
     * the adapter is not notified.
     */
    public void setSelectCellItem(int index) {
        ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;
        List<ClickableRow> items = adapter.items;
        for (int i = 0; i < items.size(); i++) {
            ClickableRow item = items.get(i);
            if (!(item instanceof GroupRow))
                continue;
            GroupRow groupRow = (GroupRow) item;
            groupRow.expanded = i == index;
        }
    }
}

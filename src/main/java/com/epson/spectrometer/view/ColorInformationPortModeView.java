/*
 * Port-mode panel holding a horizontal list of rows, previous and next arrows, a rounded colour
 * swatch and a rounded inner frame. The constructor first calls the overridable inflateContent so
 * subclasses can supply their own layout. It then finds the arrows, styles the inner frame and
 * builds the list with an empty ItemListAdapter. Callers fill the adapter's items and read them
 * through getItem and getItemCount. Arrow clicks and scrolling are delegated to helper objects
 * built with this view and a numeric code.
 */
package com.epson.spectrometer.view;

import pager.ScanStartTask;

import app.spectrum.ui.CenterScrollListener;
import app.spectrum.ui.DeferredAction;
import app.spectrum.ui.PortModeClickListener;
import app.spectrum.ui.PortModeListener;
import app.spectrum.ui.SpacingItemDecoration;

import app.colorimetry.ColorEntry;

import app.rows.ClickableRow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

import java.util.ArrayList;
import java.util.List;

import app.sections.ItemListAdapter;

import app.callback.MunsellUtils;

public class ColorInformationPortModeView extends ConstraintLayout {
    public static final int DEFAULT_POSITION = 0;

    @Nullable
    public PortModeListener listener;

    public final View leftIcon;
    public final View rightIcon;

    public ColorInformationPortModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Must come before every findViewById below, since all looked-up views belong to the
        // inflated layout. A subclass override runs before that subclass's own field initialisers.
        inflateContent(context);

        leftIcon = findViewById(R.id.header_line_previous);
        // Codes 0 and 1 tell the shared click class which arrow was tapped.
        leftIcon.setOnClickListener(new PortModeClickListener(this, 0));

        rightIcon = findViewById(R.id.header_line_next);
        rightIcon.setOnClickListener(new PortModeClickListener(this, 1));

        setupInsideFrameRadius(context);
        setupList(context);
    }

    private void setupInsideFrameRadius(@NonNull Context context) {
        // コーナーの半径とColorを指定
        float radius = getResources().getDimension(R.dimen.port_mode_inside_radius);
        int color = ContextCompat.getColor(context, R.color.main_background);
        // InsideFrameに指定
        ConstraintLayout insideFrame = findViewById(R.id.inside_frame);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        insideFrame.setBackground(shape);

    }

    public RecyclerView recyclerView;
    public boolean animationEnabled = true;
    /**
     * Field initialisers run before the constructor body, so this listener exists before setupList
     * registers it. Code 2 distinguishes it from the line view's listener.
     */
    public final CenterScrollListener scrollListener = new CenterScrollListener(this, 2);


    private void setupList(@NonNull Context context) {
        recyclerView = findViewById(R.id.port_mode_list);

        // A plain horizontal LinearLayoutManager, with no centre zoom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<ClickableRow> items = new ArrayList<>();
        ItemListAdapter adapter = new ItemListAdapter(context, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2));
        // Posted so the start task (code 3) runs after the list is attached and laid out.
        recyclerView.post(new ScanStartTask(this, 3));

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns 0 when no adapter is set.
     */
    public int getItemCount() {
        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.items.size();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Nullable
    public final ClickableRow getItem(int position) {
        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        final List<ClickableRow> items = adapter.items;
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void inflateContent(@NonNull Context context) {
        inflate(context, R.layout.view_color_information_port_mode, this);
    }

    public final void scrollToPosition(int position) {
        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Positions past the last item are ignored; negative positions are not checked here.
        if (adapter.items.size() - 1 < position) {
            return;
        }
        // Posting defers the scroll until pending layout work on the list has run.
        recyclerView.post(new DeferredAction(this, position, 2));
    }

    public void setListener(@Nullable PortModeListener listener) {
        this.listener = listener;
    }

    public void setScanResultColor(@NonNull ColorEntry color) {
        // Rectangleに Radius と Color を指定して View に設定
        Resources resources = getResources();
        float radius = resources.getDimension(R.dimen.comparison_multi_radius);
        int colorValue = MunsellUtils.toRgbColor(color);
        View colorView = findViewById(R.id.color_view);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(colorValue);
        colorView.setBackground(shape);
    }

    public void setVisibleLeftIcon(boolean visible) {
        // INVISIBLE keeps the arrow's space, so hiding it does not shift the header layout.
        leftIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setVisibleRightIcon(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}

/*
 * Shows one of five bottom menu layouts, chosen by the ordinal of menuType, and wires that
 * layout's buttons to click listeners. Setting a menu type removes the current layout, inflates
 * the new one and rewires its buttons. updateButtonState then enables or dims one button and its
 * label, looked up by id in whichever layout is showing. clickListener is only stored here.
 */
package com.epson.spectrometer.view;

import app.spectrum.ui.BottomMenuClickListener;
import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.ListActionMode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.R;

import app.enums.FilterType;

public class BottomMenuView extends ConstraintLayout {
    public ButtonListener clickListener;
    /**
     * Read by inflateMenuLayout, which uses its ordinal to pick the layout.
     */
    public ListActionMode menuType = ListActionMode.ALL;

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have already run at this point, so menuType is ALL for the first
        // inflate.
        inflateMenuLayout(context);
    }

    /**
     * Each button present in the current layout gets a listener tagged 0 to 3 (calibration,
     * colors, graphs, filter). Buttons absent from a layout are skipped by the null checks, so the
     * same method serves every layout.
     */
    public final void initButtonListeners() {
        ImageButton calibrationButton = findViewById(R.id.menu_calibration);
        if (calibrationButton != null) {
            calibrationButton.setOnClickListener(new BottomMenuClickListener(this, 0));
        }
        ImageButton colorsButton = findViewById(R.id.menu_colors);
        if (colorsButton != null) {
            colorsButton.setOnClickListener(new BottomMenuClickListener(this, 1));
        }
        ImageButton graphsButton = findViewById(R.id.menu_graphs);
        if (graphsButton != null) {
            graphsButton.setOnClickListener(new BottomMenuClickListener(this, 2));
        }
        ImageButton filterButton = findViewById(R.id.menu_filter);
        if (filterButton != null) {
            filterButton.setOnClickListener(new BottomMenuClickListener(this, 3));
        }
    }

    public final void inflateMenuLayout(Context context) {
        // Removes the view at index 0 before inflating, so a later call replaces the earlier
        // layout instead of adding a second one.
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            removeView(firstChild);
        }
        // Ordinals 0 to 4 map to the all, colors, calibration, graphs and none layouts; any other
        // ordinal throws IllegalArgumentException.
        switch (menuType.ordinal()) {
            case 0:
                inflate(context, R.layout.action_bottom_menu_all, this);
                initButtonListeners();
                break;
            case 1:
                inflate(context, R.layout.action_bottom_menu_colors, this);
                initButtonListeners();
                break;
            case 2:
                inflate(context, R.layout.action_bottom_menu_calibration, this);
                initButtonListeners();
                break;
            case 3:
                inflate(context, R.layout.action_bottom_menu_graphs, this);
                initButtonListeners();
                break;
            case 4:
                inflate(context, R.layout.action_bottom_menu_none, this);
                initButtonListeners();
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps the filter type through FilterType.ordinalOf to one button and its label. A disabled
     * button's label is drawn at 40% opacity and an enabled one at full opacity. Views missing
     * from the current layout are left alone.
     */
    public final void updateButtonState(int filterType, boolean enabled) {
        int buttonRes = 0;
        int textRes = 0;
        switch (FilterType.ordinalOf(filterType)) {
            case 0:
                buttonRes = R.id.menu_calibration;
                textRes = R.id.menu_text_calibration;
                break;
            case 1:
                buttonRes = R.id.menu_colors;
                textRes = R.id.menu_text_colors;
                break;
            case 2:
                buttonRes = R.id.menu_graphs;
                textRes = R.id.menu_text_graphs;
                break;
            case 3:
                buttonRes = R.id.menu_filter;
                textRes = R.id.menu_text_filter;
                break;
        }
        ImageButton button = findViewById(buttonRes);
        if (button != null) {
            button.setEnabled(enabled);
        }
        TextView text = findViewById(textRes);
        if (text != null) {
            float alpha = enabled ? 1.0f : 0.4f;
            text.setAlpha(alpha);
        }
    }

    /**
     * Passes the values 1 to 4, which updateButtonState turns into ordinals through
     * FilterType.ordinalOf before choosing a button.
     */
    public void setAllButtonEnabled(boolean enabled) {
        updateButtonState(1, enabled);
        updateButtonState(2, enabled);
        updateButtonState(3, enabled);
        updateButtonState(4, enabled);
    }

    public void setButtonClickListener(final ButtonListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rebuilds the layout immediately, so any enabled states and label alpha set earlier are lost
     * and must be applied again.
     */
    public void setMenuType(ListActionMode type) {
        menuType = type;
        inflateMenuLayout(getContext());
    }
}

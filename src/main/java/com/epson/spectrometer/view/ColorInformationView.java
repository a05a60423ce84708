/*
 * Card showing one colour's L*, a* and b* values twice: in a full panel and in a compact footer
 * panel. Each has its own colour graph. setColor fills both sets of labels and graphs and paints
 * the card background. onDraw decides which panel is visible by comparing the current height with
 * the height at first draw. Child views are reached through a ColorInformationLayout built in the
 * constructor, and taps on either graph go to the same click handler.
 */
package com.epson.spectrometer.view;

import app.callback.MunsellUtils;

import app.spectrum.ui.SpectrumClickHandler;
import app.spectrum.ui.ColorInformationLayout;
import app.spectrum.ui.ColorInformationActionListener;

import app.colorimetry.ColorEntry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.R;

@SuppressLint("ClickableViewAccessibility")
public class ColorInformationView extends ConstraintLayout {
    public ColorInformationActionListener listener;
    /**
     * The height at the first draw becomes the baseline that later heights are compared against.
     */
    public boolean firstDraw = true;
    public float initialHeight;

    public ColorEntry color;
    public ColorInformationLayout viewHolder;

    public ColorInformationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final ColorInformationView outerView = this;
        // One handler with code 0 serves both graphs, so either graph triggers the same action.
        View.OnClickListener l = new SpectrumClickHandler(outerView, 0);
        inflate(context, R.layout.view_color_information, this);

        // 中の View を ColorInformationLayout で扱うようにする
        View outerLayout = getRootView();
        // setColor and onDraw both read viewHolder, so they depend on it being created here.
        if (outerLayout != null) {
            viewHolder = new ColorInformationLayout(context, outerLayout);
            viewHolder.colorGraph.setOnClickListener(l);
            // フッターパネルにあるGraph View
            ColorGraphView footerPanelGraph = viewHolder.footerPanel.findViewById(R.id.graph);
            footerPanelGraph.setOnClickListener(l);
        }

        this.firstDraw = true;
    }
    
    public final void setColor(@Nullable ColorEntry value) {
        // Both branches write to the panel labels and the footer's left, center and right fields,
        // so the two views always show the same values.
        this.color = value;
        ColorInformationLayout outer = this.viewHolder;

        // With no colour, all six value fields show "---", both graphs are cleared, the card takes
        // the highlight colour, and the favourite toggle is hidden.
        if (value == null) {
            outer.labelFirst.setText("---");
            View inner = outer.footerPanel;
            TextView innerTextFirst = inner.findViewById(R.id.left);
            innerTextFirst.setText("---");
            outer.labelSecond.setText("---");
            TextView innerTextSecond = inner.findViewById(R.id.center);
            innerTextSecond.setText("---");
            outer.labelThird.setText("---");
            TextView innerTextThird = inner.findViewById(R.id.right);
            innerTextThird.setText("---");
            outer.colorGraph.clearColors();
            ColorGraphView footerPanelGraph = inner.findViewById(R.id.graph);
            footerPanelGraph.clearColors();

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(outer.cornerRadiusSmall);
            shape.setColor(outer.highlightColor);
            outer.rootView.setBackground(shape);
            // The background shape uses the small radius, while applyCornerRadius receives the
            // regular one.
            outer.applyCornerRadius(outer.cornerRadius);
            outer.toggleButton.setVisibility(View.INVISIBLE);
        } else {
            // The favourite toggle's visibility is not set here; onDraw shows it once a colour is
            // present.
            int rgbColor = MunsellUtils.toRgbColor(value);
            outer.colorGraph.setDummySingleColor(rgbColor);
            View inner = outer.footerPanel;
            ColorGraphView footerPanelGraph = inner.findViewById(R.id.graph);
            footerPanelGraph.setDummySingleColor(rgbColor);

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(outer.cornerRadiusSmall);
            shape.setColor(rgbColor);
            outer.rootView.setBackground(shape);

            // Each component is formatted with one decimal and written identically to the panel
            // label and its footer counterpart.
            double valueFirst = value.getLabColor().l;
            outer.labelFirst.setText(MunsellUtils.formatOneDecimal(valueFirst));

            TextView innerTextFirst = inner.findViewById(R.id.left);
            innerTextFirst.setText(MunsellUtils.formatOneDecimal(valueFirst));

            double valueSecond = value.getLabColor().a;
            outer.labelSecond.setText(MunsellUtils.formatOneDecimal(valueSecond));

            TextView innerTextSecond = inner.findViewById(R.id.center);
            innerTextSecond.setText(MunsellUtils.formatOneDecimal(valueSecond));

            double valueThird = value.getLabColor().b;
            outer.labelThird.setText(MunsellUtils.formatOneDecimal(valueThird));

            TextView innerTextThird = inner.findViewById(R.id.right);
            innerTextThird.setText(MunsellUtils.formatOneDecimal(valueThird));
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            initialHeight = getHeight();
            firstDraw = false;
        }
        // Heights at or above the baseline show the full panel; smaller ones show the footer. With
        // a baseline of 600, a height of 300 gives 0.5, so the footer shows. A baseline of 0
        // yields NaN or Infinity here, which picks the footer or the panel respectively.
        if (getHeight() / initialHeight >= 1f) {
            viewHolder.headerView.setVisibility(View.INVISIBLE);
            // With no colour the toggle stays hidden, as setColor(null) left it.
            if (color != null) {
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
            }
            viewHolder.panel.setVisibility(View.VISIBLE);
            viewHolder.footerPanel.setVisibility(View.GONE);
        } else {
            // The compact state hides the toggle whether or not a colour is set.
            viewHolder.headerView.setVisibility(View.INVISIBLE);
            viewHolder.toggleButton.setVisibility(View.INVISIBLE);
            viewHolder.panel.setVisibility(View.GONE);
            viewHolder.footerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores a ColorInformationActionListener of this class's own type, not a View.OnClickListener.
     */
    public void setOnClickListener(@Nullable ColorInformationActionListener listener) {
        this.listener = listener;
    }

    public void setVisibleFavorite(boolean visible) {
    }
}

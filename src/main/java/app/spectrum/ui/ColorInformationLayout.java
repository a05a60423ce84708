/*
 * Collects the views of a color information screen from a given root view and styles them. The
 * constructor reads two corner radii and a highlight color from resources, then looks up the
 * scroll panel, color graph, three value labels, swatch header, graph type toggle and footer. It
 * also sets the swatch label's text, background and width. It ends by calling applyCornerRadius
 * with cornerRadius, which gives the panel and the footer rounded backgrounds in the highlight
 * color. Callers can call applyCornerRadius again later with another radius to restyle both views
 * together.
 */
package app.spectrum.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;

import androidx.core.content.ContextCompat;

public final class ColorInformationLayout {
    public final View rootView;
    public final View panel;
    public final ColorGraphView colorGraph;
    public final TextView labelFirst;
    public final TextView labelSecond;
    public final TextView labelThird;
    public final View headerView;
    public final ToggleButton toggleButton;
    public final View footerPanel;
    public final int highlightColor;
    public final float cornerRadiusSmall;
    public final float cornerRadius;

    public ColorInformationLayout(Context ctx, View rootView) {
        cornerRadiusSmall = ctx.getResources().getDimension(2131099793);
        cornerRadius = ctx.getResources().getDimension(2131099794);
        this.rootView = rootView;
        panel = rootView.findViewById(R.id.scrollView);
        highlightColor = ContextCompat.getColor(ctx,
                2131034181);
        FrameLayout graphContainer = rootView.findViewById(R.id.colorGraphContainer);
        colorGraph = rootView.findViewById(R.id.colorGraphView);
        // The three value labels are searched inside panel rather than rootView, so they must be
        // descendants of the scrollView view or these lookups return null.
        labelFirst = panel.findViewById(R.id.textFirstValue);
        labelSecond = panel.findViewById(R.id.textSecondValue);
        labelThird = panel.findViewById(R.id.textThirdValue);
        headerView = rootView.findViewById(R.id.colorSwatchLayout);
        TextView labelView = headerView.findViewById(R.id.swatchLabel);
        labelView.setText(ctx.getString(2131820778));
        labelView.setBackgroundColor(ContextCompat.getColor(ctx,
                2131034181));
        // The cast requires the swatch label's parent to be a LinearLayout. The width is written
        // into the label's existing params object rather than a new one.
        LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        labelLayoutParams.width = (int) ctx.getResources().getDimension(2131099799);
        ImageButton hideButton = headerView.findViewById(R.id.hideButton);
        toggleButton = rootView.findViewById(R.id.graphTypeButton);
        footerPanel = rootView.findViewById(R.id.infoFooter);
        // This call has to come last because it reads panel, footerPanel and highlightColor, which
        // must already be assigned.
        applyCornerRadius(cornerRadius);
    }

    /**
     * Each call builds two new GradientDrawable objects, one per view, so the panel and footer
     * never share a drawable. Both use the same radius and highlightColor.
     */
    public final void applyCornerRadius(float radius) {
        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setCornerRadius(radius);
        panelDrawable.setColor(highlightColor);
        panel.setBackground(panelDrawable);
        GradientDrawable footerDrawable = new GradientDrawable();
        footerDrawable.setCornerRadius(radius);
        footerDrawable.setColor(highlightColor);
        footerPanel.setBackground(footerDrawable);
    }
}

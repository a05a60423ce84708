/*
 * Small comparison view with a colour graph and two images. The constructor looks them up and
 * starts with only the graph shown. At construction the view is not yet attached, so getRootView
 * returns this view and the lookups search its own inflated content.
 */
package com.epson.spectrometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.R;

public class ComparisonSmallColorView extends ConstraintLayout {
    public final ColorGraphView graph;
    public final ImageView leftImage, rightImage;

    public ComparisonSmallColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_comparison_small_color, this);

        View rootView = getRootView();
        graph = rootView.findViewById(R.id.small_graph);
        leftImage = rootView.findViewById(R.id.left_image);
        rightImage = rootView.findViewById(R.id.right_image);
        
        showGraphOnly();
    }

    /**
     * GONE removes the images from layout entirely, so the graph can take their space.
     */
    public final void showGraphOnly() {
        graph.setVisibility(VISIBLE);
        leftImage.setVisibility(GONE);
        rightImage.setVisibility(GONE);
    }
}

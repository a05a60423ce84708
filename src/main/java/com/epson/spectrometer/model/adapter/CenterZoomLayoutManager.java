/*
 * Horizontal linear layout manager that rescales parts of each visible item according to its
 * distance from the list's center. The scaling is recomputed after every layout pass and every
 * horizontal scroll.
 */
package com.epson.spectrometer.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    public CenterZoomLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler viewRecycler, RecyclerView.State recyclerState) {
        super.onLayoutChildren(viewRecycler, recyclerState);
        // A zero-distance scroll reuses the scaling pass, so items are scaled right after layout,
        // before any user scroll.
        scrollHorizontallyBy(0, viewRecycler, recyclerState);
    }

    // Shrinks each child by its distance from the horizontal center
    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State recyclerState) {
        // In vertical orientation no scroll is performed, nothing is rescaled, and the method
        // returns 0.
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, recyclerState);
            final float midpoint = getWidth() / 2.f;
            final float d0 = 0;
            final float d1 = 0.9f * midpoint;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                float childMidpoint = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
                float childDistanceFromCenter = Math.abs(midpoint - childMidpoint);
                float d = Math.min(d1, childDistanceFromCenter);
                // Scale falls linearly from 1.0 at the center to 0.48 at 90% of half the width,
                // and stays at 0.48 beyond that. For example, with width 1000, d1 is 450; a child
                // centered at 725 is 225 away, which gives 1 - 0.52 * 0.5 = 0.74.
                final float scale = (d - d0) * -0.52f / (d1 - d0) + 1.0f;
                LinearLayout colorsample_area = child.findViewById(R.id.colorsample_area);
                final ImageView progressArea = child.findViewById(R.id.progress_area);
                if (colorsample_area != null && progressArea != null) {
                    colorsample_area.setScaleX(scale);
                    colorsample_area.setScaleY(scale);
                    // A bottom-center pivot keeps the sample area's base in place while it
                    // shrinks.
                    colorsample_area.setPivotY(colorsample_area.getHeight());
                    colorsample_area.setPivotX(colorsample_area.getWidth() / 2.f);
                }
                // The progress label grows as the sample shrinks: a scale of 0.74 gives 1.26, and
                // the centered item keeps 1.0.
                final float progressScale = 1.0f + (1.0f - scale);
                TextView progressBar = child.findViewById(R.id.measure_progress_bar);
                if (progressBar != null) {
                    progressBar.setScaleX(progressScale);
                    progressBar.setScaleY(progressScale);
                }
            }
            return scrolled;
        }
        return 0;
    }
}

package com.epson.spectrometer.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.epson.spectrometer.R;

import layout.RecyclerViewUtils;
import layout.ViewRecycler;
import layout.RecyclerState;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    public CenterZoomLayoutManager(int orientation) {
        super(orientation);
    }

    @Override
    public final void h0(ViewRecycler viewRecycler, RecyclerState recyclerState) {
        // A zero-distance scroll after layout applies the scaling to the children just laid out,
        // without moving them.
        super.h0(viewRecycler, recyclerState);
        t0(0, viewRecycler, recyclerState);
    }

    // Shrinks each child by its distance from the horizontal center
    @Override
    public final int t0(int dx, ViewRecycler recycler, RecyclerState recyclerState) {
        // Only horizontal layouts scroll and scale. Otherwise nothing moves and 0 is returned.
        if (p == HORIZONTAL) {
            int scrolled = super.t0(dx, recycler, recyclerState);
            final float midpoint = n / 2.f;
            final float d0 = 0;
            // Past 90% of the midpoint, the distance is clamped, so the scale stops shrinking at
            // 0.48.
            final float d1 = 0.9f * midpoint;
            for (int i = 0; i < v(); i++) {
                final View child = u(i);
                float childMidpoint = (RecyclerViewUtils.getViewStart(child) + RecyclerViewUtils.getViewEnd(child)) / 2.f;
                float childDistanceFromCenter = Math.abs(midpoint - childMidpoint);
                float d = Math.min(d1, childDistanceFromCenter);
                // The scale drops linearly from 1.0 at the center to 0.48 at d1. With n = 1000,
                // midpoint is 500 and d1 is 450; a child 225 from center gets 1 - 0.52 * 0.5 =
                // 0.74.
                final float scale = (d - d0) * -0.52f / (d1 - d0) + 1.0f;
                LinearLayout colorsample_area = child.findViewById(R.id.colorsample_area);
                final ImageView progressArea = child.findViewById(R.id.progress_area);
                if (colorsample_area != null && progressArea != null) {
                    colorsample_area.setScaleX(scale);
                    colorsample_area.setScaleY(scale);
                    // The pivot is bottom center, so the sample area shrinks toward its bottom
                    // edge.
                    colorsample_area.setPivotY(colorsample_area.getHeight());
                    colorsample_area.setPivotX(colorsample_area.getWidth() / 2.f);
                }
                // This is the inverse of the sample scale: 1.0 at center, up to 1.52 at d1. It is
                // applied even when the sample area is absent.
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

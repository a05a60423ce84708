/*
 * Draws either one color or a two-color pair through a SwatchRenderer and opens a color detail
 * screen when tapped. Each setter resets the renderer's paints and mode, applies the new colors
 * and calls invalidate so the view redraws. Tap handling works only when the rectangle listener is
 * a ColorComparisonFragment2, because the code casts to that type to choose between its standard
 * and sample colors.
 */
package com.epson.spectrometer.view;

import app.callback.MunsellUtils;

import app.spectrum.ui.RectangleClickListener;
import app.spectrum.ui.RendererView;

import app.colorimetry.ColorEntry;

import render.SwatchRenderer;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.color.ui.ColorComparisonFragment2;
import app.color.ui.ColorInfoFragment;
import app.color.ui.ColorViewType;

public class ColorGraphView extends RendererView {
    public RectangleClickListener clickRectangleListener;
    /**
     * Shared by all setters, which write its firstPaint, secondaryPaint and singleColorMode fields
     * directly.
     */
    public final SwatchRenderer renderer2 = new SwatchRenderer();

    public ColorGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRendererInterface(this.renderer2);
    }

    /**
     * Either color may be null. A null start skips setPrimaryColor, and a null end leaves
     * secondaryPaint null.
     */
    public final void setGradientColors(ColorEntry startColor, ColorEntry endColor) {
        this.renderer2.firstPaint = null;
        this.renderer2.secondaryPaint = null;
        this.renderer2.singleColorMode = false;
        if (startColor != null) {
            this.renderer2.setPrimaryColor(MunsellUtils.toRgbColor(startColor));
        }
        if (endColor != null) {
            int endRgb = MunsellUtils.toRgbColor(endColor);
            // When no secondary paint exists, a filled, anti-aliased Paint is created before the
            // end color is applied.
            if (this.renderer2.secondaryPaint == null) {
                Paint paint = new Paint();
                this.renderer2.secondaryPaint = paint;
                paint.setStyle(Paint.Style.FILL);
                ((Paint) this.renderer2.secondaryPaint).setAntiAlias(true);
            }
            ((Paint) this.renderer2.secondaryPaint).setColor(endRgb);
        }
        invalidate();
    }

    public final void clearColors() {
        this.renderer2.firstPaint = null;
        this.renderer2.secondaryPaint = null;
        this.renderer2.singleColorMode = true;
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (clickRectangleListener == null) {
            return super.onTouchEvent(event);
        }
        // Action 1 is ACTION_UP and action 0 is ACTION_DOWN. Returning true for down keeps the
        // rest of the gesture coming to this view.
        if (event.getAction() == 1) {
            super.performClick();
            float X = event.getX();
            float Y = event.getY();
            // Both bounds come from the width: with a width of 200, "height" is 200 and "width" is
            // 100. Tracing the tests, taps at (50, 50), (150, 50) and (0, 0) give pos 1 (standard
            // color), and taps at (50, 150) and (150, 150) give pos 2 (sample color).
            float height = getWidth();
            float width = getWidth() / 2.0f;
            int pos;
            if (!(X == 0.0f && Y == 0.0f)
                    && !(0.0f < X && X < width && 0.0f < Y && Y < width)
                    && !(0.0f < X && X < height && 0.0f < Y && Y < width)) {
                pos = 2;
                if (!(0.0f < X && X < width && 0.0f < Y && Y < height)
                        && !(0.0f < X && X < height && 0.0f < Y && Y < height)
                        && !(X == height && Y == height)) {
                    pos = 1;
                }
            } else {
                pos = 1;
            }
            // Throws ClassCastException if the listener is of any other type.
            ColorComparisonFragment2 fragment = (ColorComparisonFragment2) clickRectangleListener;
            fragment.replaceFragment(ColorInfoFragment.newInstance(pos == 1 ? fragment.standardColor : fragment.sampleColor, ColorViewType.GRAPH));
            return true;
        } else if (event.getAction() == 0) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * An rgb value of 0 counts as no color and leaves the view cleared; any other value is drawn
     * as a single color.
     */
    public void setDummySingleColor(int rgb) {
        clearColors();
        if (rgb != 0) {
            this.renderer2.singleColorMode = true;
            this.renderer2.setPrimaryColor(rgb);
        }
        invalidate();
    }

    public void setOnRectangleClickListener(RectangleClickListener listener) {
        this.clickRectangleListener = listener;
    }

    /**
     * A null color still switches the renderer to single-color mode with its paints cleared.
     */
    public void setSingleColor(ColorEntry color) {
        this.renderer2.firstPaint = null;
        this.renderer2.secondaryPaint = null;
        this.renderer2.singleColorMode = true;
        if (color != null) {
            this.renderer2.setPrimaryColor(MunsellUtils.toRgbColor(color));
        }
        invalidate();
    }
}

/*
 * Turns pinch gestures on an AbPickView into zoom changes by dividing its widthFactor by each
 * scale step and redrawing.
 */
package com.epson.pelronex;

import android.view.ScaleGestureDetector;

public final class AbPickScaleListener
extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    public AbPickScaleListener(final AbPickView abPickView)
    {
        this.view = abPickView;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector)
    {
        final float value = detector.getScaleFactor();
        final AbPickView view = this.view;

        final float widthFactor = view.widthFactor;

        // Spreading the fingers gives a factor above 1 and narrows the range, e.g. 2.0 / 1.25 =
        // 1.6; setWidthFactor then clamps the result.
        view.setWidthFactor(widthFactor / value);

        view.invalidate();

        return true;
    }

    public final AbPickView view;
}

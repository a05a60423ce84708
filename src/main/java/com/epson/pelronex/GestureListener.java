/*
 * Turns scroll gestures into value changes for two views, chosen by kind: 0 drags an
 * LValueSlider's lightness, and any other value pans an AbPickView's center. Each branch clamps
 * the new value, writes it into the owning ColorPickFragment, asks the fragment to refresh its
 * labels, gamut and picked color, and then redraws the view.
 */
package com.epson.pelronex;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.dispatch2.ActionDispatcher;
import app.colordata.ColorStoreAdapter;

public final class GestureListener
    extends GestureDetector.SimpleOnGestureListener
{
    public GestureListener(final View   target,
                           final int    kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onScroll(final MotionEvent event1,
                                  final MotionEvent event2,
                                  final float distanceX,
                                  final float distanceY)
    {
        switch (kind)
        {
        case 0:
        {
            final var view = ((LValueSlider) (target));
            // A scroll over the full view height changes L by 20; distanceY is the previous y
            // minus the current one, so dragging up raises L.
            double delta = 20.0 * distanceY;
            delta /= view.srcRect.height();
            view.lValue = view.lOffset + delta;         // どのオフセットにいるか
            if (0.0 > view.lValue)
            {
                view.lValue = 0.0;
            }
            else if (130.15 < view.lValue)
            {
                view.lValue = 130.15;
            }

            final double lValue = view.lValue;

            final ColorStoreAdapter listener = view.listener;

            if (null != listener)
            {
                // The adapter's payload has to be the owning ColorPickFragment for this cast to
                // succeed.
                final var owner = ((ColorPickFragment) listener.payload);
                owner.lValue = lValue;
                owner.updateLightnessLabels();
                owner.requestGamut();
                owner.pushColor();
            }

            // lOffset is the slider's center value, so the next scroll continues from the new
            // position.
            view.lOffset = view.lValue;
            view.invalidate();
            return true;
        }
        default:
        {
            final var    abPickView    = ((AbPickView) target);

            // Ab units per pixel: factor 1 on a 400-pixel view gives 0.05, so a 100-pixel drag
            // moves the center 5 units.
            final float  delta         = (abPickView.widthFactor * 20.0f) / abPickView.bounds.width();
            final PointF markerPoint   = abPickView.markerPoint;
            final float  dx            = (distanceX * delta);
            final float  dy            = (distanceY * delta);

            // b is subtracted because screen y grows downward while b grows upward; both axes stay
            // within -128..127.
            markerPoint.set(Math.max(-128.0f, Math.min(127.0f, dx + markerPoint.x)),
                            Math.max(-128.0f, Math.min(127.0f, markerPoint.y - dy)));

            final AbPickChangeListener changeListener = abPickView.changeListener;

            if (null != changeListener)
            {
                final ActionDispatcher      action = (ActionDispatcher) changeListener;
                final ColorPickFragment     owner  = (ColorPickFragment) action.target;

                // The fragment's a and b take the new center before the label, gamut, bitmap, LCh
                // and color-push calls that follow.
                owner.aValue = markerPoint.x;
                owner.bValue = markerPoint.y;

                owner.updateAbLabels();
                owner.requestGamutAndBitmap();
                owner.updateLchFromLab();
                owner.updateChromaHueLabels();
                owner.pushColor();
            }

            abPickView.invalidate();

            return true;
        }
        }
    }

    public final View     target;
    public final int      kind;
}

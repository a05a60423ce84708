/*
 * Vertical lightness slider that draws a 40-unit slice of the gradation bitmap centered on
 * lOffset, plus a center dot and an optional marker square at markerValue. Vertical scrolls go
 * through GestureListener kind 0, which updates lValue and lOffset and reports to the listener's
 * fragment. LiveDataObserver swaps in the bitmap while holding this view's lock, and onDraw holds
 * the same lock while reading it.
 */
package com.epson.pelronex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.colordata.ColorStoreAdapter;

public class LValueSlider extends View
{
    public final float         markerRadius;   // マーカーを描画する半径
    public final Paint         paint;

    public final Rect          srcRect;
    public final Rect          dstRect;

    public LValueSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        markerRadius
                = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.5f,
                getContext().getResources().getDisplayMetrics());

        paint   = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();

        readOnly        = false;
        // The view opens centered on L 70.
        lOffset         = 70.0d;
        showMarker      = false;

        lValue          = 0;
        listener        = null;

        gestureDetector = new GestureDetector(context, new GestureListener(this, 0));

        paint.setARGB(255, 219, 219, 219);
        paint.setStyle(Paint.Style.FILL);
    }

    public final GestureDetector gestureDetector;

    public boolean readOnly;
    public double lOffset;
    public boolean showMarker;
    /**
     * Lightness of the marker square, drawn only when showMarker is true and the value falls
     * within the visible slice.
     */
    public double markerValue;

    public double lValue;
    public LBitmapInfo bitmapInfo;

    public ColorStoreAdapter listener;

    @Override
    public final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if (null != canvas)
        {
            final float offset = (float) lOffset;
            final Rect  dstRect = this.dstRect;

            Rect srcRect = this.srcRect;

            float deltaY1;

            // LiveDataObserver holds this same lock while assigning bitmapInfo, so a bitmap is not
            // replaced in the middle of a draw.
            synchronized (this)
            {
                // ビットマップから描画する範囲を決める
                if (null != bitmapInfo)
                {
                    final LBitmapInfo   bitmapInfo = this.bitmapInfo;
                    final int           scale = bitmapInfo.scale;
                          // Bitmap row for the center lightness; the source spans 20 L units above
                          // and below it. With scale 10, range 160 and offset 70, that is rows 700
                          // to 1100, stretched over the whole view.
                          int           srcY1 = (int)((bitmapInfo.range - offset) * scale);

                    dstRect.top    = srcY1 - (20 * scale);
                    dstRect.bottom = srcY1 + (20 * scale);
                    dstRect.right  = 1;

                    dstRect.left   = 0;

                    // Here dstRect is the bitmap source and srcRect holds the view bounds set in
                    // onSizeChanged.
                    canvas.drawBitmap(bitmapInfo.bitmap, dstRect, this.srcRect, null);

                    if (showMarker)
                    {
                        final float markerRadius = this.markerRadius;                    // 四角の半サイズ

                        float dy = (float) (this.markerValue - offset);

                        deltaY1     = srcRect.height();

                        // Marker half-size in L units, given 40 units per view height, so a marker
                        // lying partly past the edge still shows.
                        float limit = this.markerRadius * 40.0f / deltaY1;

                        if (((-20 - limit) <= dy) && (dy <= (limit + 20)))
                        {
                            // The top of the view is L offset + 20, so height 400, offset 70 and
                            // markerValue 75 give y1 = 150.
                            float y1 = (float) ((20.0 - this.markerValue + offset) * deltaY1 / 40.0);

                            canvas.drawRect(
                                    srcRect.centerX() - markerRadius,
                                    y1 - markerRadius,
                                    srcRect.centerX() + markerRadius,
                                    y1 + markerRadius,
                                    paint);
                        }
                    }
                }
            }

            // The fixed center dot marks the current lOffset.
            canvas.drawCircle(
                    srcRect.centerX(),
                    srcRect.centerY(),
                    markerRadius,
                    paint);
        }
    }
    @Override
    public final void onSizeChanged(final int w,
                                    final int h,
                                    final int oldW,
                                    final int oldH)
    {
        final Rect srcRect      = this.srcRect;

        srcRect.left            = 0;
        srcRect.top             = 0;
        srcRect.right           = w;
        srcRect.bottom          = h;

        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent)
    {
        // A read-only slider falls back to default View handling. Otherwise every non-null event
        // goes to the gesture detector and is consumed, so the rest of the gesture keeps arriving.
        if (readOnly)
        {
            return super.onTouchEvent(motionEvent);
        }

        if (null != motionEvent)
        {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        }

        return super.onTouchEvent(motionEvent);
    }

}

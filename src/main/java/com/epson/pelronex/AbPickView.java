/*
 * Shows a zoomable window onto the ab-plane bitmap centered on markerPoint, with crosshair axes, a
 * center dot and an optional marker square. Bitmaps arrive through setAbBitmapInfo, drags handled
 * by GestureListener pan markerPoint, and pinches handled by AbPickScaleListener change
 * widthFactor, each followed by invalidate. onDraw converts between ab units, tenths of a unit and
 * bitmap pixels, with the bitmap's top-left at a = -256, b = +256 and b growing upward. bounds has
 * to be set by onSizeChanged before drawing gives usable sizes.
 */
package com.epson.pelronex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class AbPickView extends View
{
    public final float markerRadius;            // マーカーの半サイズ

    public final Rect bounds                    // ビューの範囲
            = new Rect();
    public final Rect srcRect                   // トリミング範囲設定計算用
            = new Rect();
    public final Rect dstRect                   // トリミング範囲設定計算用
            = new Rect();

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector     gestureDetector;

    public final Paint axisPaint;               // 軸を描画するペイン
    public final Paint markerPaint;             // マーカーを描画するペイン

    public AbPickView(final Context         context,
                      final AttributeSet    attributeSet)
    {
        super(context, attributeSet);
        markerRadius
                = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4.5f,
                    getContext().getResources().getDisplayMetrics());

        axisPaint   = new Paint();
        markerPaint = new Paint();
        bitmapInfo  = null;
        changeListener  = null;
        // Starts at the closest zoom, a window 40 ab units wide.
        widthFactor     = 1.0f;

        // Kind 1 selects GestureListener's ab panning branch; kind 0 is the L slider branch.
        gestureDetector  = new GestureDetector(context, new GestureListener(this, 1));
        scaleDetector    = new ScaleGestureDetector(context, new AbPickScaleListener(this));

        axisPaint.setStrokeWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.0f,
                getContext().getResources().getDisplayMetrics()));

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(0xFFDBDBDB);

        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(0xFFDBDBDB);
    }

    /**
     * Holds the signed scale from AbBitmapTask; while it is null, onDraw draws only the axes and
     * the center dot.
     */
    public AbBitmapInfo bitmapInfo;     // ab平面のビットマップ

    public AbPickChangeListener changeListener;

    /**
     * GestureListener clamps both coordinates to -128..127.
     */
    public final PointF markerPoint         // 表示中心のab座標
            = new PointF();
    public boolean showMarker;
    /**
     * Absolute ab position of the marker square; onDraw subtracts markerPoint to place it relative
     * to the window center.
     */
    public float markerX;
    public float markerY;

    public float widthFactor;       // ピンチズームの倍率　１～6.4
    /**
     * When true, onTouchEvent returns false, so no pan or zoom reaches this view.
     */
    public boolean readOnly;        // 編集不可

    public void setChangeListener(final AbPickChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    public float getWidthFactor()
    {
        return widthFactor;
    }

    public void setAbBitmapInfo(final AbBitmapInfo info)
    {
        bitmapInfo = info;
        invalidate();

    }

    public void setReadOnlyMode(final boolean onOff)
    {
        readOnly = onOff;
    }

    public void setWidthFactor(final float value)
    {
        // Clamps to 1..6.4, so the visible half-range runs from 20 to 128 ab units.
        widthFactor = Math.max(1.0f, Math.min(64.0f / 10, value));
    }

    @Override
    public final void onMeasure(final int maxWidth,
                                final int maxHeight)
    {
        super.onMeasure(maxWidth, maxHeight);

        final int widthMeasureMode      = MeasureSpec.getMode(maxWidth);
        final int heightMeasureMode     = MeasureSpec.getMode(maxHeight);
        final int widthMeasureSize      = MeasureSpec.getSize(maxWidth);
        final int heightMeasureSize     = MeasureSpec.getSize(maxHeight);

        final int measuredWidth;

        final int measuredHeight;

        // With no constraint on either axis the view falls back to 200 by 200 pixels; otherwise it
        // takes the smaller size to stay square, so 600 by 400 gives 400 by 400.
        if (widthMeasureMode == MeasureSpec.UNSPECIFIED &&
            heightMeasureMode == MeasureSpec.UNSPECIFIED)
        {
            measuredWidth = 200;
            measuredHeight = 200;
        }
        else
        {
            measuredWidth = Math.min(widthMeasureSize, heightMeasureSize);
            measuredHeight = measuredWidth;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent)
    {
        if (readOnly)
        {
            return false;
        }

        // This call sits before the || chain so the scale detector sees every event, even when the
        // gesture detector consumes it.
        final boolean scaleHandled = scaleDetector.onTouchEvent(motionEvent);

        return gestureDetector.onTouchEvent(motionEvent)
                || scaleHandled
                || super.onTouchEvent(motionEvent);
    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        if (null != canvas)
        {
            final PointF    markerPoint     = this.markerPoint;     // 座標
            final AbBitmapInfo bitmapInfo   = this.bitmapInfo;
            final var       markerPaint     = this.markerPaint;
            final float     markerRadius    = this.markerRadius;    // マーカーを描画する半径ドット
            final Rect      bounds          = this.bounds;

            if (null != bitmapInfo)
            {
                // Converts the signed bitmapScale to tenths of an ab unit per bitmap pixel: -2
                // becomes 20, -10 becomes 100, and a positive 2 becomes 5.
                int scale = bitmapInfo.scale;                 // ビットマップ1ドットあたりの単位(1/10)

                if (scale < 1)
                {
                    scale *= -10;
                }
                else
                {
                    scale = 10 / scale;
                }

                // Half the visible window in ab units: widthFactor 1 gives 20 and 6.4 gives 128.
                final int   range   = Math.round(20.0f * widthFactor);  // 今のズーム倍率でのrange

                // 表示範囲の左上 (1/10単位)
                final int leftSrc     = (int)((markerPoint.x - range) * 10.0f);
                final int topSrc      = (int)((markerPoint.y + range) * 10.0f);

                // ビットマップの原点は(-256, +256)
                final int srcLeft     = (int) Math.floor((leftSrc + 2560.0f) / scale);
                final int srcTop      = (int) Math.floor((2560.0f - topSrc) / scale);
                final int span        = range * 20;
                // One extra pixel covers the fraction lost by flooring srcLeft and srcTop.
                final int srcSize     = span / scale + 1;
                final int width       = bounds.width();
                // dstLeft and dstTop are the zero-or-negative offsets of the snapped pixel edge
                // from the window edge, so the stretched bitmap can overhang the view and be
                // clipped. For example, center (0,0), factor 1, scale 20 and width 420 give
                // srcLeft 118, srcTop 118, srcSize 21, dstSize 441 and dstLeft = dstTop = 0.
                final int dstSize     = (int) ((float) (srcSize * scale * width) / span);
                final int dstLeft     = (srcLeft * scale - 2560 - leftSrc) * width / span;
                final int dstTop      = (topSrc - (2560 - scale * srcTop)) * width / span;

                dstRect.set(dstLeft, dstTop, dstLeft + dstSize, dstSize + dstTop);
                srcRect.set(srcLeft, srcTop, srcLeft + srcSize, srcSize + srcTop);

                // 拡大するbitmap
                canvas.drawBitmap(bitmapInfo.bitmap, srcRect, dstRect, null                    );

                // マーカーを描画する
                if (showMarker)
                {
                    float markerX = this.markerX;

                    markerX -= markerPoint.x;                           // マーカ中心位置を引く
                    float markerY = this.markerY;

                    markerY -= markerPoint.y;

                    // revisedX_L is the marker half-size converted to ab units, so a marker
                    // straddling the window edge is still drawn in part.
                    final float halfRange   = widthFactor * 20.0f;
                    final float revisedRange = 2.0f * halfRange;
                    final float viewWidth   = width;
                    final float revisedX_L  = revisedRange * markerRadius / viewWidth;

                    if ((-halfRange - revisedX_L) <= markerX)
                    {
                        if ((revisedX_L + halfRange) >= markerX)
                        {
                            if ((-halfRange - revisedX_L) <= markerY)
                            {
                                if ((revisedX_L + halfRange) >= markerY)
                                {
                                    // Maps ab offsets to pixels with b flipped. Factor 1 and width
                                    // 400 give 10 pixels per unit, so a marker 5 units right of
                                    // center lands at x = 250.
                                    float cx = (markerX + halfRange) * viewWidth / revisedRange;
                                    float cy = (halfRange - this.markerY + markerPoint.y) * viewWidth / revisedRange;

                                    canvas.drawRect(cx - markerRadius,
                                                    cy - markerRadius,
                                                    cx + markerRadius,
                                                    cy + markerRadius,
                                                    markerPaint);
                                }
                            }
                        }
                    }
                }
            }

            // 軸を描画する
            float dx = (bounds.width() / 2);
            float dy = (bounds.height());

            final var axisPaint = this.axisPaint;

            // This is the vertical axis through the center; the horizontal axis and the center dot
            // reuse dx as their y and rely on onMeasure keeping the view square.
            canvas.drawLine(
                dx,
                0,
                dx,
                dy,
                axisPaint);

            canvas.drawLine(
                0,
                dx,
                bounds.width(),
                dx,
                axisPaint);

            canvas.drawCircle(dx,
                              dx,
                              markerRadius,
                              markerPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(final int newWidth,
                                    final int newHeight,
                                    final int oldWidth,
                                    final int oldHeight)
    {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // bounds feeds onDraw's pixel mapping, and its width stays 0 until this runs.
        bounds.set(0, 0, newWidth, newHeight);
    }
}

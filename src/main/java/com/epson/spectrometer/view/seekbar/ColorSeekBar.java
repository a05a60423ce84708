/*
 * Draws a slider for one channel of an RGB or CMYK color: a gradient bar that sweeps the chosen
 * channel while the other components stay fixed, with a white triangle below it marking the
 * current position. Callers choose the channel and color through setRgbColor or setCmykColor. Each
 * setter stores the color, turns the channel value into a progress fraction from 0 to 1, and asks
 * for a redraw. Touch events pass through a GestureDetector, and only a drag moves the marker,
 * which updates progress and notifies the registered ColorPickerCallbacks. onMeasure fixes the
 * view's size, and onDraw uses the height recorded there to center the bar.
 */
package com.epson.spectrometer.view.seekbar;

import app.callback.MunsellUtils;

import seekbar.ColorChannel;
import seekbar.ColorPickerCallbacks;

import colormodel.CmykColor;
import colormodel.ColorValue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.enums.FilterType;

public class ColorSeekBar extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Set through setOnSeekBarChangeListener and may be null; a drag then still moves the marker
     * but notifies nobody.
     */
    public ColorPickerCallbacks changeListener;
    /**
     * Defaults to RED. onDraw picks the RGB or CMYK drawing path from isRgb() on this value, not
     * from which color field is set.
     */
    public ColorChannel colorType;
    public final GestureDetector gestureDetector;
    /**
     * Each setter stores its own color and clears the other. A bar is drawn only when the field
     * that matches colorType's isRgb() is non-null; otherwise onDraw paints just the marker.
     */
    public CmykColor mCmykColor;
    public ColorValue mRgbColor;
    /**
     * onMeasure sets these to fixed pixel sizes, and onDraw centers the bar vertically on
     * measuredHeight / 2.
     */
    public int measuredHeight;
    public int measuredWidth;
    /**
     * Fraction of the bar width, 0 at the left end and 1 at the right; the setters derive it from
     * a channel value and onScroll from the touch x.
     */
    public double progress;

    public ColorSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The detector calls back into this view's OnGestureListener methods. The view also
        // registers itself as its own touch listener on the next line, so onTouch can feed the
        // detector every event.
        this.gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);
        this.colorType = ColorChannel.RED;
        this.progress = 0.0d;
    }

    /**
     * Multiplies by the display density, so at density 3, 183 dp becomes 549 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // channel: 1 = red, 2 = green, 3 = blue; that channel runs from 0 to 254 across the bitmap
    public static Bitmap createGradientBitmap(int channel, int targetWidth, int height, double red, double green, double blue) {
        // The array holds 255 columns per pixel row and is filled row by row, so index equals row
        // * 255 + level. The fixed components are truncated to int, so a red of 127.9 becomes 127.
        int[] pixels = new int[height * 255];
        int intValue = Double.valueOf(red).intValue();
        int intValue2 = Double.valueOf(green).intValue();
        int intValue3 = Double.valueOf(blue).intValue();
        int index = 0;
        for (int row = 0; row < height; row++) {
            for (int level = 0; level < 255; level++) {
                // The channel code goes through FilterType.toOrdinal, and a result of 0, 1 or 2
                // decides which component takes the column's level. Any other result leaves the
                // pixel at 0, which is fully transparent.
                int channelIndex = FilterType.toOrdinal(channel);
                if (channelIndex != 0) {
                    if (channelIndex != 1) {
                        if (channelIndex == 2) {
                            pixels[index] = Color.argb(255, Math.round(intValue), Math.round(intValue2), Math.round(level));
                        }
                    } else {
                        pixels[index] = Color.argb(255, Math.round(intValue), Math.round(level), Math.round(intValue3));
                    }
                } else {
                    pixels[index] = Color.argb(255, Math.round(level), Math.round(intValue2), Math.round(intValue3));
                }
                index++;
            }
        }
        // The 255-column strip is stretched horizontally to targetWidth, and its height is kept.
        return createPixelBitmap(targetWidth, height, 255, pixels);
    }

    /**
     * Runs the base View measuring and records the sizes the specs request; onMeasure then
     * replaces both with fixed values.
     */
    public final void storeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Builds a width by height ARGB_8888 bitmap from the row-major pixels, with stride width, so
     * pixels must hold at least width * height entries. It then scales only horizontally, to width
     * * (targetWidth / width), which is about targetWidth; for example, 100 columns become about
     * 549 px for a target of 549. Filtering blends neighboring columns.
     */
    public static Bitmap createPixelBitmap(int targetWidth, int height, int width, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ((double) targetWidth / width)), bitmap.getHeight(), true);
    }

    /**
     * Treats the CMYK components as percentages. Ordinals 3 to 6 pick cyan, magenta, yellow or
     * black, and progress is that value over 100, so a magenta of 40 gives 0.4. Any other channel
     * leaves progress at 0.
     */
    public final void setCmykColor(CmykColor cmykColor, ColorChannel colorChannel) {
        this.colorType = colorChannel;
        this.mRgbColor = null;
        this.mCmykColor = cmykColor;
        double value = 0.0d;
        switch (colorChannel.ordinal()) {
            case 3:
                value = cmykColor.cyan;
                break;
            case 4:
                value = cmykColor.magenta;
                break;
            case 5:
                value = cmykColor.yellow;
                break;
            case 6:
                value = cmykColor.black;
                break;
        }
        this.progress = value / 100.0d;
        invalidate();
    }

    /**
     * Treats the RGB components as values from 0 to 255. Ordinals 0, 1 and 2 pick red, green or
     * blue, and progress is the value over 255, so a green of 51 gives 0.2. Any other ordinal
     * leaves progress at 0.
     */
    public final void setRgbColor(ColorValue colorValue, ColorChannel colorChannel) {
        this.colorType = colorChannel;
        this.mRgbColor = colorValue;
        this.mCmykColor = null;
        int ordinal = colorChannel.ordinal();
        double value = 0.0d;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    value = colorValue.blue;
                }
            } else {
                value = colorValue.green;
            }
        } else {
            value = colorValue.red;
        }
        this.progress = value / 255.0d;
        invalidate();
    }

    public ColorChannel getColorType() {
        return this.colorType;
    }

    /**
     * Returning true claims the gesture. The detector returns this value for ACTION_DOWN and
     * onTouch passes it back to the view system, and only then do the later move events arrive and
     * drive onScroll.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        int channel;
        super.onDraw(canvas);
        Paint paint = new Paint();
        // The bar is 183 dp wide and 12 dp tall, sits 5 dp from the left edge and is centered
        // vertically. The marker code and onScroll repeat these numbers, so they must change
        // together.
        float barWidth = dpToPx(getContext(), 183.0f);
        float barHeight = dpToPx(getContext(), 12.0f);
        float barLeft = dpToPx(getContext(), 5.0f);
        float barTop = (this.measuredHeight / 2.0f) - (barHeight / 2.0f);
        // At density 2 the bitmap is 366 by 24 px.
        int bitmapWidth = (int) barWidth;
        int bitmapHeight = (int) barHeight;
        Bitmap bitmap = null;
        if (this.colorType.isRgb()) {
            ColorValue colorValue = this.mRgbColor;
            if (colorValue != null) {
                double red = colorValue.red;
                double green = colorValue.green;
                double blue = colorValue.blue;
                // Ordinals 0, 1 and 2 become channel codes 1, 2 and 3 for createGradientBitmap.
                int ordinal = this.colorType.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            bitmap = createGradientBitmap(3, bitmapWidth, bitmapHeight, red, green, blue);
                        }
                    } else {
                        bitmap = createGradientBitmap(2, bitmapWidth, bitmapHeight, red, green, blue);
                    }
                } else {
                    bitmap = createGradientBitmap(1, bitmapWidth, bitmapHeight, red, green, blue);
                }
            }
        } else if (!this.colorType.isRgb()) {
            CmykColor cmykColor = this.mCmykColor;
            if (cmykColor != null) {
                // The percentages become fractions from 0 to 1 before they reach
                // MunsellUtils.toArgb.
                double cyan = cmykColor.cyan / 100.0d;
                double magenta = cmykColor.magenta / 100.0d;
                double yellow = cmykColor.yellow / 100.0d;
                double black = cmykColor.black / 100.0d;
                // Ordinals 3, 4 and 5 become codes 1 to 3, and any other ordinal, including 6,
                // becomes 4. The codes then go through FilterType.toOrdinal, whose results 0 to 3
                // pick the component that is swept.
                switch (this.colorType.ordinal()) {
                    case 3:
                        channel = 1;
                        break;
                    case 4:
                        channel = 2;
                        break;
                    case 5:
                        channel = 3;
                        break;
                    default:
                        channel = 4;
                        break;
                }
                // The selected CMYK component runs from 0 to 0.99 across the bitmap
                int[] pixels = new int[bitmapHeight * 100];
                // Rows are filled one after another. Each of the 100 columns replaces one
                // component with level / 100, so column 37 uses 0.37 while the other three keep
                // the stored color's values.
                int index = 0;
                for (int row = 0; row < bitmapHeight; row++) {
                    for (int level = 0; level < 100; level++) {
                        int channelIndex = FilterType.toOrdinal(channel);
                        if (channelIndex != 0) {
                            if (channelIndex != 1) {
                                if (channelIndex != 2) {
                                    if (channelIndex == 3) {
                                        pixels[index] = MunsellUtils.toArgb(cyan, magenta, yellow, (double) level / 100);
                                    }
                                } else {
                                    pixels[index] = MunsellUtils.toArgb(cyan, magenta, (double) level / 100, black);
                                }
                            } else {
                                pixels[index] = MunsellUtils.toArgb(cyan, (double) level / 100, yellow, black);
                            }
                        } else {
                            pixels[index] = MunsellUtils.toArgb((double) level / 100, magenta, yellow, black);
                        }
                        index++;
                    }
                }
                // The 100 columns are stretched to bitmapWidth.
                bitmap = createPixelBitmap(bitmapWidth, bitmapHeight, 100, pixels);
            }
        }
        // When no matching color is stored, bitmap stays null and only the marker is drawn.
        if (bitmap != null) {
            // The source rectangle is the whole bitmap, and the destination spans barLeft to
            // barLeft + barWidth across and barTop to barTop + barHeight down.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f + barLeft, 0.0f + barTop, barLeft + barWidth, barHeight + barTop), paint);
        }
        // White triangle marker below the bar at the current progress
        Paint markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        markerPaint.setColor(-1);
        float markerRange = dpToPx(getContext(), 183.0f);
        float markerBarHeight = dpToPx(getContext(), 12.0f);
        float markerHalfWidth = dpToPx(getContext(), 5.0f);
        float markerWidth = dpToPx(getContext(), 10.0f);
        float markerHeight = dpToPx(getContext(), 5.0f);
        // markerX is the left edge of a triangle 10 dp wide. Its apex sits 5 dp further right,
        // which equals the bar's left inset, so the apex lands at barLeft + barWidth * progress.
        float markerX = markerRange * (float) this.progress;
        float markerBarTop = (this.measuredHeight / 2.0f) - (markerBarHeight / 2.0f);
        // The triangle starts 3 dp below the bar's bottom edge. At density 1, with the 38 dp
        // height, the bar spans y 13 to 25 and the marker spans y 28 to 33.
        float markerTop = (markerBarTop + markerBarHeight) + dpToPx(getContext(), 3.0f);
        Path path = new Path();
        // The apex is at the top and the base 5 dp lower, so the triangle points up at the bar.
        path.moveTo(markerX + markerHalfWidth, markerTop);
        path.lineTo(markerX, markerHeight + markerTop);
        path.lineTo(markerX + markerWidth, markerTop + markerHeight);
        path.close();
        canvas.drawPath(path, markerPaint);
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first, then both sizes are overwritten with a fixed 193 by 38 dp,
        // ignoring the parent's specs. The 193 dp covers the 183 dp bar plus 5 dp on each side,
        // and measuredHeight must be set here because onDraw reads it.
        storeMeasuredSize(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = (int) dpToPx(getContext(), 193.0f);
        int height = (int) dpToPx(getContext(), 38.0f);
        this.measuredHeight = height;
        setMeasuredDimension(this.measuredWidth, height);
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        float x = motionEvent2.getX();
        motionEvent2.getY();
        float width = dpToPx(getContext(), 183.0f);
        float barLeft = dpToPx(getContext(), 5.0f);
        // Clamps the touch x to the bar and turns it into a fraction. At density 1, x = 96.5 gives
        // (96.5 - 5) / 183 = 0.5, x = 0 gives 0 and x = 300 gives 1.
        double newProgress = (Math.min(Math.max(x, barLeft), barLeft + width) - barLeft) / width;
        this.progress = newProgress;
        ColorPickerCallbacks colorPickerCallbacks = this.changeListener;
        if (colorPickerCallbacks != null) {
            // The listener receives the fraction from 0 to 1, not a channel value.
            colorPickerCallbacks.onProgressChanged(this, newProgress);
        }
        invalidate();
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * A tap without a drag leaves progress unchanged.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event goes to the detector, and its result becomes this listener's return value.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    public void setOnSeekBarChangeListener(ColorPickerCallbacks colorPickerCallbacks) {
        // Replaces any earlier listener; passing null stops the notifications.
        this.changeListener = colorPickerCallbacks;
    }
}

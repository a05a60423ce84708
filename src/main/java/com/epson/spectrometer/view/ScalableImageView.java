/*
 * Displays a bitmap fitted and centred in the view, with zoom and pan applied on top. Touch events
 * go first to a ScaleGestureDetector and otherwise to a GestureDetector, each built around a
 * listener that is handed this view. onDraw reads the public scaleFactor, translateX and
 * translateY fields on every draw, so whatever changes them drives the transform. A configuration
 * change puts zoom back to 1 and pan back to 0.
 */
package com.epson.spectrometer.view;

import app.spectrum.ui.GraphGestureListener;
import app.spectrum.ui.GraphScaleListener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScalableImageView extends View {

    /**
     * Null until setImageBitmap is called, and onDraw draws nothing while it is null.
     */
    @Nullable
    public Bitmap bitmap = null;
    /**
     * Only right and bottom are ever written, so left and top stay 0 and width() and height()
     * equal the view size.
     */
    public final Rect viewRect = new Rect();
    public final Rect sourceRect = new Rect();
    public final Rect destRect = new Rect();

    public float scaleFactor = 1.0f;
    public float translateX = 0f;
    public float translateY = 0f;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GraphScaleListener graphScaleListener = new GraphScaleListener(this);
        this.scaleDetector = new ScaleGestureDetector(context, graphScaleListener);
        GraphGestureListener graphGestureListener = new GraphGestureListener(this);
        this.gestureDetector = new GestureDetector(context, graphGestureListener);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        scaleFactor = 1.0f;
        translateX = 0f;
        translateY = 0f;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The field is read once into a local, so the null check and the drawing use the same
        // reference.
        @Nullable Bitmap bitMap = bitmap;
        if (bitMap == null){
            return;
        }
        this.viewRect.right = getWidth();
        this.viewRect.bottom = getHeight();
        // The smaller of the two ratios keeps the whole bitmap visible. For a 1000x800 view and a
        // 200x100 bitmap, scale is min(5, 8) = 5, which gives a 1000x500 image and a destRect of
        // (0, 150, 1000, 650).
        float scale = Math.min(
                ((float) this.viewRect.width()) / bitMap.getWidth(),
                ((float) this.viewRect.height()) / bitMap.getHeight()
        );
        int left = (int) (this.viewRect.width() / 2.f - (bitMap.getWidth() * scale) / 2.f);
        int top = (int) (this.viewRect.height() / 2.f - (bitMap.getHeight() * scale) / 2.f);
        int right = (int) (this.viewRect.width() / 2.f + (bitMap.getWidth() * scale) / 2.f);
        int bottom = (int) (this.viewRect.height() / 2.f + (bitMap.getHeight() * scale) / 2.f);
        this.destRect.set(left, top, right, bottom);
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        this.sourceRect.set(0, 0, width, height);
        // The canvas is translated and then scaled, so the zoom works about the translated origin.
        // Save and restore keep this transform from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawBitmap(bitMap, sourceRect, destRect, null);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(@Nullable MotionEvent motionEvent) {
        if (motionEvent == null){
            return false;
        }
        // While a pinch is in progress the gesture detector is not fed, so the two detectors never
        // act on the same event.
        scaleDetector.onTouchEvent(motionEvent);
        if (scaleDetector.isInProgress()) {
            return true;
        }
        gestureDetector.onTouchEvent(motionEvent);
        // A finished touch is reported as a click through View's own performClick.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            super.performClick();
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}

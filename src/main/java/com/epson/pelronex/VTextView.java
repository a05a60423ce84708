/*
 * Custom view that draws one line of text rotated a quarter turn counter-clockwise and centered in
 * the view. Text, color and size come from layout attributes. Each setter stores its value and
 * calls updateMetrics, which loads the paint and measures the text bounds that onDraw uses for
 * centering.
 */
package com.epson.pelronex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;


public class VTextView extends View
{
    public VTextView(final Context context,
                     final AttributeSet attrs)
    {
        super(context, attrs);

        // Indices 2, 0 and 1 of R.styleable.VTextView give the text, color and size; color and
        // size fall back to the initializer's defaults.
        TypedArray ta = getContext().obtainStyledAttributes( attrs, R.styleable.VTextView, 0, 0);

        text            = ta.getString(2);
        textColor       = ta.getColor(0, textColor);
        textSize        = ta.getDimension(1, textSize);
        ta.recycle();

        final var   textPaint = this.textPaint;
        
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        updateMetrics();
    }

    public final Rect              textBounds;
    public final TextPaint         textPaint;

    public         String           text;
    public         int              textColor;
    public         float            textSize;
    {
        // The instance initializer runs before the constructor body, so textPaint and textBounds
        // exist before updateMetrics is called.
        textColor = 0xffff0000;
        textSize  = 40.0f;
        text      = "a:+123.4";
        textPaint = new TextPaint();
        textBounds= new Rect();
    }

    public final void updateMetrics()
    {
        final TextPaint textPaint = this.textPaint;

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        textPaint.measureText(text);
        final float bottom = textPaint.getFontMetrics().bottom;

        // textBounds is measured after the size and color are applied, so the rotated centering
        // uses the current size.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        invalidate();
    }

    public int getVTextColor()
    {
        return textColor;
    }

    public float getVTextDimension()
    {
        return textSize;
    }

    public String getVTextString()
    {
        return text;
    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        final Rect bounds = this.textBounds;
        canvas.save();

        try
        {
            canvas.translate(0, getHeight());  // 一旦下端に移動する
            canvas.rotate(-90);                // 反時計回りに90度
            // After the rotation, x runs up along the view height and y runs across its width.
            // Height 200, width 60 and text bounds of 120 by 30 give x 40 and baseline y 45.
            canvas.drawText(
                text,
                ((getHeight() - bounds.width()) / 2.0f),        // 横方向の中央
                ((getWidth()  + bounds.height()) / 2.0f),       // 縦方向の中央
                textPaint);
        }
        finally
        {
            canvas.restore();
        }
    }

    public void setVTextColor(final int value)
    {
        this.textColor = value;

        updateMetrics();
    }

    public void setVTextDimension(final float value)
    {
        this.textSize = value;

        updateMetrics();
    }

    public void setVTextString(final String value)
    {
        this.text = value;

        updateMetrics();
    }
}

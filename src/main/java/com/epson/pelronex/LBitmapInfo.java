/*
 * Lightness gradation bitmap, its rows per L unit, and row-0 L.
 */
package com.epson.pelronex;

import android.graphics.Bitmap;

public final class LBitmapInfo
{
    public Bitmap bitmap;
    public int    scale;
    public int    range;
}

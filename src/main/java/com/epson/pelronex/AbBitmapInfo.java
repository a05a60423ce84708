/*
 * Pairs a rendered ab-plane bitmap with the signed bitmapScale that produced it.
 */
package com.epson.pelronex;

import android.graphics.Bitmap;

public final class AbBitmapInfo
{
    public Bitmap      bitmap;
    public int         scale;

}

/*
 * Renders an ab-plane color bitmap for a lightness and a hue argument on the TaskWorker thread and
 * posts it to the view model's abBitmap LiveData. The pixel size comes from bitmapScale,
 * MunsellLib fills the pixel array under a shared lock, and the result keeps the signed scale so
 * AbPickView can map ab coordinates to bitmap pixels.
 */
package com.epson.pelronex;

import android.graphics.Bitmap;

import com.epson.munselllib.MunsellLib;

/**
 * ab平面ビットマップを作るタスク
 */
public final class AbBitmapTask
implements Task2
{
    public AbBitmapTask(final ColorPickViewModel   viewModel,
                        final float                lValue,
                        final int                  hue,
                        final int                  bitmapScale)
    {
        this.viewModel      = viewModel;
        this.lValue         = lValue;
        this.hue            = hue;
        this.bitmapScale    = bitmapScale;
    }

    @Override
    public final void run()
    {
        final var   munselLib = new MunsellLib();
        // A positive bitmapScale multiplies 512 and a negative one divides it: -2 gives 256 pixels
        // a side, and -10 gives 51 by integer division.
        final int   scale
            = bitmapScale > 0 ?
                (512 * bitmapScale)
                :
                (512 / -bitmapScale);

        final int[] pixels = new int[scale * scale];

        // LGradationTask takes the same lock around its library call, so the two renderings never
        // run at once.
        synchronized (PelroNexUtils.class)
        {
            munselLib
                .makeAbPlaneRgb(
                    bitmapScale,
                    hue,
                    256,
                    lValue,
                    scale,
                    pixels);
        }

        final AbBitmapInfo info = new AbBitmapInfo();
        info.bitmap = Bitmap.createBitmap(
                        pixels,
                        scale,
                        scale,
                        Bitmap.Config.ARGB_8888);
        info.scale  = bitmapScale;
        viewModel.abBitmap.postValue(info);
    }

    @Override
    public final TaskType getType()
    {
        return TaskType.AB_PLAIN_BITMAP;
    }

    public final ColorPickViewModel viewModel;

    public final float lValue;
    public final int   bitmapScale;
    public final int   hue;
}

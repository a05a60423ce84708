/*
 * Builds the lightness gradation column for the current a and b on the TaskWorker thread and posts
 * it to the given LiveData for the L slider's background.
 */
package com.epson.pelronex;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.epson.munselllib.MunsellLib;

/**
 * Lスライダのグラデーションビットマップを作るタスク
 */
public final class LGradationTask implements Task2
{
    public LGradationTask(final float                  aValue,
                          final float                  bValue,
                          final MutableLiveData<LBitmapInfo> lBitmap)
    {
        this.aValue             = aValue;
        this.bValue             = bValue;
        this.target             = lBitmap;
    }

    @Override
    public final void run()
    {
        // Takes ColorPickViewModel.class before PelroNexUtils.class; any code taking both locks
        // must use this order.
        synchronized (ColorPickViewModel.class)
        {
            final var munselLib = new MunsellLib();
            // The 1800 pixels form a column one pixel wide and 1800 rows tall.
            final int[] pixels = new int[1800];

            synchronized (PelroNexUtils.class)
            {
                munselLib.makeLSliderRgb(10, 0, 160, aValue, bValue, pixels);
            }

            LBitmapInfo info = new LBitmapInfo();
            info.bitmap = Bitmap.createBitmap(pixels, 1, 1800, Bitmap.Config.ARGB_8888);
            // Scale 10 and range 160 place L at row (160 - L) * 10 in LValueSlider, so L 70 sits
            // at row 900.
            info.scale  = 10;
            info.range  = 160;

            target.postValue(info);
        }
    }

    @Override
    public final TaskType getType()
    {
        return TaskType.L_GRADATION_BITMAP;
    }

    public final float aValue;
    public final float bValue;
    public final MutableLiveData<LBitmapInfo> target;
}

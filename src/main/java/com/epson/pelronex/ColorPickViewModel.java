package com.epson.pelronex;

import android.app.Application;

import androidx.lifecycle.B_2;

import java.util.EnumSet;
import java.util.concurrent.LinkedBlockingDeque;

public final class ColorPickViewModel
    extends androidx.lifecycle.a_2
{
    @Override
    public final void g()
    {
        // Interrupting ends the worker at its next wait for a task; a running task finishes first.
        TaskWorker worker = this.worker;

        if (null != worker)
        {
            worker.interrupt();
        }
    }

    public ColorPickViewModel(final Application    application)
    {
        super(application);

        abBitmap  = new B_2();

        lBitmap  = new B_2();
        gamutState  = new B_2(GamutState.CALCULATING);
    }

    /**
     * worker must be non-null. Pending ab tasks are dropped first so only bitmaps for this L stay
     * queued.
     */
    public final void enqueueAbBitmaps(final int flags, final float lValue)
    {
        TaskWorker worker = this.worker;

        worker.cancelTasks(EnumSet.of(TaskType.AB_PLAIN_BITMAP));

        // With flags 1, a 51 px bitmap (code -10) is queued ahead of the 256 px one (code -2).
        if (flags == 1)
        {
            ((LinkedBlockingDeque) worker.queue.payload)
                .addLast(new AbBitmapTask(this, lValue, flags, -10));
        }

        ((LinkedBlockingDeque) worker.queue.payload)
            .addLast(new AbBitmapTask(this, lValue, flags, 256 / -128 ));
    }

    public final B_2   abBitmap;

    public final B_2   lBitmap;

    public final B_2   gamutState;

    // タスクを順に実行するワーカースレッド
    public TaskWorker worker;
}

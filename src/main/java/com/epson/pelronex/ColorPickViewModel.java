package com.epson.pelronex;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.EnumSet;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Holds the LiveData that carries bitmaps and gamut results from TaskWorker tasks back to the
 * fragment, and owns the worker thread. FragmentCheckedListener creates the worker lazily, and
 * onCleared stops it by interrupt.
 */
public final class ColorPickViewModel
    extends AndroidViewModel
{
    @Override
    public final void onCleared()
    {
        TaskWorker worker = this.worker;

        if (null != worker)
        {
            worker.interrupt();
        }
    }

    public ColorPickViewModel(final Application    application)
    {
        super(application);

        abBitmap  = new MutableLiveData<>();

        lBitmap  = new MutableLiveData<>();
        // Starts as CALCULATING so the gamut label stays hidden until a GamutTask posts a result.
        gamutState  = new MutableLiveData<>(GamutState.CALCULATING);
    }

    /**
     * worker must be started first. Pending ab bitmap tasks are dropped before queuing. When flags
     * is 1, a 51-pixel task at scale -10 goes ahead of the 256-pixel task at scale -2, which is
     * queued in every case.
     */
    public final void enqueueAbBitmaps(final int flags, final float lValue)
    {
        TaskWorker worker = this.worker;

        worker.cancelTasks(EnumSet.of(TaskType.AB_PLAIN_BITMAP));

        if (flags == 1)
        {
            ((LinkedBlockingDeque) worker.queue.payload)
                .addLast(new AbBitmapTask(this, lValue, flags, -10));
        }

        ((LinkedBlockingDeque) worker.queue.payload)
            .addLast(new AbBitmapTask(this, lValue, flags, 256 / -128 ));
    }

    public final MutableLiveData<AbBitmapInfo>   abBitmap;

    public final MutableLiveData<LBitmapInfo>   lBitmap;

    public final MutableLiveData<GamutState>   gamutState;

    // タスクを順に実行するワーカースレッド
    public TaskWorker worker;
}

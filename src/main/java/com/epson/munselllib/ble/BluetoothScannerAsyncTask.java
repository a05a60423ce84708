/*
 * Runs a scan on a worker thread and blocks that thread until stop is called. init must be called
 * first to bind the shared BluetoothScanner. execute resets the state and submits a
 * DispatchRunnable carrying this task and a main-looper Handler to a single-thread executor.
 * runTask marks the task running (mStatus 1), starts a filtered scan after a short wait, polls
 * isStop every 100 ms, and then posts an ActionRunnable to the handler. finishTask sets mStatus to
 * 2, which isStatusFinished reports.
 */
package com.epson.munselllib.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.task.DispatchRunnable;
import app.feature.settings.ActionRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothScannerAsyncTask {
    private volatile BluetoothScanner mBluetoothScanner;

    /**
     * Volatile because stop sets it from another thread while the worker loop polls it.
     */
    private volatile boolean isStop = false;

    private final ScanListener mBluetoothScanCallback;

    /**
     * Held weakly so the task does not keep the context alive; init reads it once.
     */
    private final WeakReference<Context> mContext;

    public BluetoothScannerAsyncTask(Context context,
                                     ScanListener callback) {
        mContext = new WeakReference<Context>(context);
        mBluetoothScanCallback = callback;
    }

    private volatile int mStatus = 0;

    public static void runTask(BluetoothScannerAsyncTask asyncTask, Handler handler) {
        asyncTask.runTaskOn(handler);
    }

    public static void finishTask(BluetoothScannerAsyncTask asyncTask) {
        asyncTask.finishTaskOn();
    }

     /**
      * Needs mBluetoothScanner set by init. Interrupts are swallowed, so only isStop ends the
      * loop.
      */
     private void doInBackground() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException exception) {
        }

        mBluetoothScanner.search(com.epson.munselllib.ble.BluetoothScanner.FILTER_ID_DEFAULT, mBluetoothScanCallback);

        do{
            try {
                Thread.sleep(100);
            } catch (InterruptedException exception) {
            }
        }while(isStop == false);
    }

    private void finishTaskOn(){
        mStatus = 2;
        onPostExecute();
    }

    private void runTaskOn(Handler handler){
        mStatus = 1;
        doInBackground();
        handler.post(new ActionRunnable(this, 16));
    }

    private void onPostExecute() {
    }

    private void onPreExecute() {
        isStop = false;
    }

    /**
     * Shutting the executor down right after submit still lets the submitted work run; the pool
     * thread ends when that work finishes.
     */
    public void execute() {
        mStatus = 0;
        onPreExecute();

        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DispatchRunnable(9, this, handler));
        executor.shutdown();
    }

    public boolean init() {
        mBluetoothScanner = BluetoothScanner.getInstance();
        return mBluetoothScanner.init(mContext.get());
    }

    public boolean isStatusFinished() {
        return (mStatus == 2);
    }

    public boolean isStatusRunning() {
        return (mStatus == 1);
    }

    /**
     * The flag is set first so the worker loop exits at its next 100 ms check, even when init
     * never set the scanner.
     */
    public void stop() {
        isStop = true;
        if (mBluetoothScanner != null) {
            mBluetoothScanner.stopBluetoothScan();
        }
    }

}

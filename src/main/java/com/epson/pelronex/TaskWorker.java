/*
 * Single background thread that takes tasks from a blocking deque and runs them one at a time,
 * while cancelTasks removes still-queued tasks by type. current is written and read under the
 * worker's own lock, and task bodies run under the TaskWorker class lock.
 */
package com.epson.pelronex;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import app.colordata.ColorStoreAdapter;

/**
 * タスクキューのタスクを順に実行するワーカースレッド
 *
 * 止めるときは interrupt を呼ぶ
 */
public final class TaskWorker
    extends Thread
{
    /**
     * 指定されたタイプのタスクをキューから除去します
     *
     * @param taskType 除去したいタスクのタイプ
     */
    public final void cancelTasks(EnumSet<TaskType> taskType)
    {
        ColorStoreAdapter   queue = this.queue;
                  // The deque's iterator tolerates concurrent adds from the UI thread and supports
                  // remove, so matching pending tasks are dropped in place.
                  Iterator      iter2 = (((LinkedBlockingDeque) queue.payload).iterator());

        Task2 task;

        while (iter2.hasNext())
        {
            task = (Task2) iter2.next();

            if (taskType.contains(task.getType()))
            {
                iter2.remove();
            }
        }

        synchronized (this)
        {
            task = current;

            if (null != task)
            {
                if (taskType.contains(task.getType()))
                {
                    current.getClass();
                }
            }
        }
    }

    public TaskWorker()
    {
        queue   = new ColorStoreAdapter(25);
    }

    public final ColorStoreAdapter queue;    // タスクキュー
    public Task2 current;          // 今処理しているタスク

    @Override
    public final void run()
    {
        while (true)
        {
            try
            {
                Task2 task;

                do
                {
                    // キューからタスクを取り出す（空なら待つ）
                    task  = (Task2) ((LinkedBlockingDeque) queue.payload).take();

                    synchronized (this)
                    {
                        current = task;
                    }
                }
                while (null == task);
            }
            catch (InterruptedException e)
            {
                // Reached when interrupt arrives while take is waiting. A running task is not
                // stopped: the next take sees the interrupt flag and throws.
                return;
            }

            // Holding the class lock means tasks from every TaskWorker instance run one after
            // another.
            synchronized (TaskWorker.class)
            {
                current.run();
            }
        }
    }
}

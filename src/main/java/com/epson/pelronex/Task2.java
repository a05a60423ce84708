package com.epson.pelronex;

/**
 * Unit of work for TaskWorker; getType lets queued tasks be cancelled by kind.
 */
public interface Task2
{
    TaskType getType();

    void run();
}

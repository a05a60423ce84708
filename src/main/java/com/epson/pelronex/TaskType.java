package com.epson.pelronex;

/**
 * Task kinds that TaskWorker.cancelTasks matches against to drop pending work.
 */
public enum TaskType
{
    /**
     * ギャマット判定タスク
     */
    GAMUT,
    /**
     * Lスライダビットマップ作成タスク
     */
    L_GRADATION_BITMAP,
    /**
     * ab平面ビットマップ作成タスク
     */
    AB_PLAIN_BITMAP
}

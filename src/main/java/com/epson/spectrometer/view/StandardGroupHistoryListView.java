/*
 * A LinearLayout that adds no behaviour: the constructor only passes the context and XML
 * attributes to the parent, so its children come from layout XML or calling code.
 */
package com.epson.spectrometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基準色グループの履歴リスト
 */
public class StandardGroupHistoryListView extends LinearLayout {
    /**
     * コンストラクタ
     *
     * @param context 　親コンテキスト
     * @param attrs   　属性設定
     */
    public StandardGroupHistoryListView(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);

    }
}

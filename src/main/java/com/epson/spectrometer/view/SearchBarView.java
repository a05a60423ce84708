/*
 * Inflates a search bar layout into this ConstraintLayout and sends taps on its text field and its
 * reset button to SearchBarClickListener instances, told apart by index 0 and 1. The action and
 * reset listeners are kept in public fields where other code can reach them. The search text is
 * read and written directly on the layout's TextView.
 */
package com.epson.spectrometer.view;

import com.epson.spectrometer.R;

import app.spectrum.ui.Refreshable;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.SearchBarClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SearchBarView extends ConstraintLayout {
    public SearchBarActionListener clickListener;
    public Refreshable resetListener;
    public static final int defaultIndex = 0;

    /**
     * コンストラクタ
     *
     * @param context 親コンテキスト
     * @param attrs   属性設定
     */
    public SearchBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With this view as the root, the layout is attached here, so later findViewById calls on
        // this view find its children.
        View view = inflate(context, R.layout.searchbar_layout, this);
        final TextView textView = view.findViewById(R.id.textSearchbar);

        textView.setOnClickListener(new SearchBarClickListener(this, defaultIndex));
        ImageView resetButton = view.findViewById(R.id.buttonSearchReset);
        resetButton.setOnClickListener(new SearchBarClickListener(this, 1));
    }

    public void setSearchBarClickListener(SearchBarActionListener listener) {
        clickListener = listener;
    }

    public void setSearchBarResetListener(Refreshable listener) {
        resetListener = listener;
    }

    public void setSearchText(String searchText) {
        TextView textView = this.findViewById(R.id.textSearchbar);
        textView.setText(searchText);
    }

    public String getSearchText() {
        // The annotation silences Android lint's CutPasteId warning for looking up the same id a
        // second time.
        @SuppressLint("CutPasteId")
        TextView textView = this.findViewById(R.id.textSearchbar);
        return textView.getText().toString();
    }
}

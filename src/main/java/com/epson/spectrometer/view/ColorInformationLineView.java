/*
 * Shows a horizontal timeline of scan rows with previous and next buttons, a position counter, a
 * scan count and a delta E readout. The list is built once in the constructor with an empty
 * ItemListAdapter and a centre-zoom layout manager; callers fill adapter.items. Header clicks,
 * list scrolling and the deferred start and scroll tasks are delegated to helper objects that
 * receive this view plus a numeric code. setSelectCellItem then marks which chart row is expanded.
 */
package com.epson.spectrometer.view;

import pager.ScanStartTask;

import app.spectrum.ui.CenterScrollListener;
import app.spectrum.ui.DeferredAction;
import app.spectrum.ui.LineClickListener;
import app.spectrum.ui.SpectrumActionListener;
import app.spectrum.ui.SpacingItemDecoration;

import app.callback.MunsellUtils;

import app.colorimetry.ColorEntry;

import app.rows.ClickableRow;
import app.rows.LineChartRow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.model.adapter.CenterZoomLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.sections.ItemListAdapter;

public class ColorInformationLineView extends ConstraintLayout {
	public RecyclerView recyclerView;
	public SpectrumActionListener listener;
	public boolean animationEnabled = true;
	public int scrollPosition = 0;

	/**
	 * Created with this view and code 1, then registered on the list at the end of
	 * setupListAnimation.
	 */
	public final CenterScrollListener scrollListener = new CenterScrollListener(this, 1);

	public ColorInformationLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_color_information_line, this);
		
		// Codes 0 and 1 tell the shared click class which header button was tapped.
		findViewById(R.id.header_line_previous).setOnClickListener(new LineClickListener(this, 0));
		findViewById(R.id.header_line_next).setOnClickListener(new LineClickListener(this, 1));

		setupListAnimation(context);
	}

	/**
	 * Hides the favourite toggle inside the embedded timeline item and gives its caption the memo
	 * background. It resets delta E to the empty placeholder, then builds and wires the list.
	 */
	private void setupListAnimation(@NonNull Context context) {
		View view = findViewById(R.id.color_mixture_time_line);
		ToggleButton fav = view.findViewById(R.id.favorite_button);
		fav.setVisibility(View.GONE);
		TextView name = view.findViewById(R.id.comparison_single_standard_caption);
		name.setBackground(ContextCompat.getDrawable(context, R.drawable.ui_memo_16));

		TextView delta = findViewById(R.id.delta_e);
		delta.setText(context.getString(R.string.empty_delta_e));

		recyclerView = findViewById(R.id.list);
		CenterZoomLayoutManager layoutManager = new CenterZoomLayoutManager(context, RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		ArrayList<ClickableRow> items = new ArrayList<>();
		ItemListAdapter adapter = new ItemListAdapter(context, items);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SpacingItemDecoration(1));
		// Posted so the start task runs on the UI thread after the list has been attached and laid
		// out.
		recyclerView.post(new ScanStartTask(this, 2));

		recyclerView.addOnScrollListener(scrollListener);
	}

	@NonNull
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * Ignores positions past the last item, so with 3 items a position of 3 returns early because
	 * 2 < 3. Negative positions are not checked. The adapter is assumed to be the ItemListAdapter
	 * set in setupListAnimation.
	 */
	public final void scrollToPosition(int position) {
		final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
		if (adapter.items.size() - 1 < position) {
			return;
		}

		// Posting defers the scroll until pending layout work on the list has run.
		recyclerView.post(new DeferredAction(this, position, 1));
	}

	public final void setProgressText(int index, int count) {
		int targetIndex = index;
		int maxCount = count;

		// Clamps the index to the count, so index 7 of 5 shows "5/5". No lower bound is applied.
		if (targetIndex > maxCount) {
			targetIndex = maxCount;
		}

		TextView position = findViewById(R.id.list_position);

		position.setText(targetIndex + "/" + maxCount);
	}

	public void setDeltaE(@Nullable Double value) {
		TextView delta = findViewById(R.id.delta_e);
		// Both null and NaN show "---" rather than a number.
		if (value == null || Double.isNaN(value)) {
			delta.setText("---");
		} else {
			delta.setText(MunsellUtils.formatTwoDecimals(value));
		}
	}

	public void setDeltaEAreaVisiblitity(int visiblitity) {
		View head = findViewById(R.id.header_delta_e);
		if (head != null) {
			head.setVisibility(visiblitity);
		}
	}

	public void setListener(SpectrumActionListener listener) {
		this.listener = listener;
	}

	public void setScanCount(int scanCount) {
		TextView count = findViewById(R.id.line_scan_count);
		// Pads to at least three digits: 7 shows "#007" and 1234 shows "#1234".
		count.setText(String.format("#%03d", scanCount));
	}

	public void setScanResultColor(@NonNull ColorEntry color) {
		int value = MunsellUtils.toRgbColor(color);
		setBackgroundColor(value);
	}

	/**
	 * カラー選択
	 * @param index index
	 */
	public void setSelectCellItem(int index) {
		final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
		// With no adapter there are no rows to mark.
		if (adapter==null)
			return;
		
		final List<ClickableRow> items = adapter.items;
		for (int i=0; i<items.size();i++)
		{
			ClickableRow t = items.get(i);
			// Only LineChartRow rows are touched. The one at index becomes expanded and every
			// other one collapses, so an out-of-range index collapses them all. Only the flags
			// change; nothing here refreshes the list.
			if (t instanceof LineChartRow == false)
				continue;
			
			LineChartRow line = (LineChartRow) t;
			line.expanded = i==index;
		}
	}
}

/*
 * Caption row for a colour group. It shows a thumbnail or colour placeholder, the group name, a
 * mode/illuminant label that can include the ΔE threshold, and a favourite icon. bind fills the
 * row from a ColorInfo. Image thumbnails are handed to thumbLoader with this view as the
 * BitmapCallback and arrive through onBitmapLoaded. On touch release, the stored listener's
 * palette fragment is used to open either the port sync screen or the standard group screen for
 * that palette.
 */
package com.epson.spectrometer.view;

import app.callback.MunsellUtils;

import app.spectrum.ui.TextMatcher;
import app.spectrum.ui.BitmapCallback;
import app.spectrum.ui.SpectrumListener;

import app.colorimetry.ColorInfo;
import app.colorimetry.PictureFile;

import app.codec.BinaryCodec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.R;

import app.color.ui.PortPaletteFragment2;
import app.color.ui.FilterResultHandler;
import app.color.ui.PaletteFragment2;
import app.color.ui.StandardGroupFragment;

@SuppressLint("ClickableViewAccessibility")
public class ColorPaletteCaption extends ConstraintLayout
		implements BitmapCallback {
	public final View placeholder;
	public final ImageView thumbView;
	public SpectrumListener clickListener;

	public final TextMatcher thumbLoader = new TextMatcher();

	public ColorPaletteCaption(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_color_palette_caption, this);

		placeholder = findViewById(R.id.thumb_color);
		thumbView = findViewById(R.id.thumb);
	}

	/**
	 * Always ends with the thumbnail visible and the placeholder gone. For a group with colours,
	 * this reverses what bind just set. A null value stops after that visibility change.
	 */
	private void setupThumb(ColorInfo value) {
		placeholder.setVisibility(View.GONE);
		thumbView.setVisibility(View.VISIBLE);

		if (value == null)
			return;

		PictureFile obj = value.image;
		if (obj != null) {
			String path = obj.path;
			thumbLoader.load(this, path);
		} else {
			Context context = getContext();
			// Without an image file, the graph drawable is set as the thumbnail background rather
			// than as its image.
			thumbView.setBackground(context.getDrawable(R.drawable.ui_graph_32));
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Only the release action navigates. The event is still passed to super afterwards, so
		// children receive it too.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			SpectrumListener listener = this.clickListener;
			if (listener != null) {
				// Assumes the stored listener is a FilterResultHandler; any other SpectrumListener
				// type fails this cast.
				PaletteFragment2 fragment = ((FilterResultHandler) listener).fragment;
				if (BinaryCodec.findOwner(fragment) == null) {
					// Open the port sync screen or the standard group screen for the group
					if (fragment.getArguments() != null
							? fragment.getArguments().getBoolean("BundleKey.PORT_SYNC_MODE", false)
							: false) {
						ColorInfo group = fragment.palette;
						PortPaletteFragment2 portFragment = new PortPaletteFragment2();
						Bundle bundle = new Bundle();
						// The palette is passed to the port screen as a serializable argument
						// under the STANDARD_GROUP key.
						bundle.putSerializable("BundleKey.STANDARD_GROUP", group);
						portFragment.setArguments(bundle);
						fragment.navigateTo(portFragment);
					} else {
						fragment.navigateTo(StandardGroupFragment.newInstance(fragment.palette));
					}
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void onBitmapLoaded(Bitmap image) {
		thumbView.setImageBitmap(image);
	}

	public final void bind(
			ColorInfo value,
			boolean isDeltaE,
			boolean isFavoriteOn
	) {
		ImageView thumb = findViewById(R.id.thumb);
		View thumbColor = findViewById(R.id.thumb_color);

		// A group with no colours shows only the empty thumbnail. Otherwise setupThumb loads its
		// picture.
		if (value.countColors() == 0) {
			thumb.setVisibility(View.VISIBLE);
			thumbColor.setVisibility(View.GONE);
		} else {
			thumb.setVisibility(View.GONE);
			thumbColor.setVisibility(View.VISIBLE);
			setupThumb(value);
		}

		TextView nameText = findViewById(R.id.g_name);
		nameText.setText(value.name);
		TextView countText = findViewById(R.id.g_count);
		countText.setText(value.countColors() + getContext().getString(R.string.custom_group_item_counts));
		// The count text is filled but kept hidden.
		countText.setVisibility(View.GONE);

		TextView detailText = findViewById(R.id.g_type_and_derivation_standard);
		StringBuilder builder = new StringBuilder();
		String modeLabel = MunsellUtils.getModeLabel(getContext(), value.spectrumMode);
		String illumLabel = MunsellUtils.getIlluminantName(getContext(),value.illuminant);
		builder.append(modeLabel).append("/").append(illumLabel);
		if (isDeltaE) {
			// An ideographic space separates the mode/illuminant label from the ΔE threshold,
			// which is shown with one decimal.
			builder.append("　").append("ΔE:").append(MunsellUtils.formatOneDecimal(value.threshold));
		}
		View favoriteView = findViewById(R.id.favorite_icon);
		if (isFavoriteOn) {
			favoriteView.setVisibility(View.VISIBLE);
		} else {
			favoriteView.setVisibility(View.INVISIBLE);
		}
		detailText.setText(builder.toString());
	}

	/**
	 * Takes a SpectrumListener rather than a View.OnClickListener, so it only stores the listener
	 * read by dispatchTouchEvent.
	 */
	public void setOnClickListener(@Nullable SpectrumListener listener) {
		this.clickListener=listener;
	}
}

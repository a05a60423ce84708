/*
 * Fills three kinds of list row through one holder, chosen by the view type. Type 0 is a settings
 * row whose title, summary and trailing icon or switch are driven by a ToggleRow. Type 1 is a
 * palette row from a PaletteSectionItem that shows whether the palette is in use. Type 2 is a
 * result-history row that fills a strip with as many color tiles as fit the screen width. The
 * constructor stores different views in the same four fields for each type, and bind casts them
 * back by the same type, so the two must be given matching values. A row of an unexpected class is
 * ignored, and the views keep what they showed before.
 */
package app.rowtype;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.colorimetry.ColorDifference;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;
import com.epson.spectrometer.view.StandardGroupHistoryListView;

import listener.RowIconTouchListener;


import app.rows.ClickableRow;
import app.rows.HistoryEntry;
import app.rows.ToggleRow;

import app.color.ui.PaletteSectionItem;
import app.color.ui.ResultHistoryRow;

import app.callback.MunsellUtils;

import app.spectrum.ui.ColorTileView;


import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryViewHolder extends BaseViewHolder {
    /**
     * Holds the switch for type 0, the action image for type 1, and the size text for type 2.
     */
    public final View iconView;
    public final int viewType;
    /**
     * Holds the trailing icon for type 0, the status image for type 1, and the tile strip for type
     * 2.
     */
    public final View listOrIcon;
    public final TextView titleView;
    public final TextView subtitleView;

    /**
     * Sets visibility only when a view exists. The lookups in the constructor return null when the
     * layout lacks that id.
     */
    public static void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public final void bind(Context context, ClickableRow clickableRow) {
        switch (viewType) {
            case 1:
                if (clickableRow instanceof PaletteSectionItem) {
                    PaletteSectionItem item = (PaletteSectionItem) clickableRow;
                    TextView tv1 = titleView;
                    if (tv1 != null) {
                        tv1.setText(item.title);
                        // A disabled palette row draws its title at 40% opacity.
                        tv1.setAlpha(item.enabled ? 1.0f : 0.4f);
                    }
                    ImageView statusImage = (ImageView) listOrIcon;
                    // The status image follows iconVisible. GONE removes it from the layout rather
                    // than just hiding it.
                    if (item.iconVisible) {
                        if (statusImage != null) {
                            statusImage.setVisibility(View.VISIBLE);
                        }
                    } else if (statusImage != null) {
                        statusImage.setVisibility(View.GONE);
                    }
                    ImageView actionImage = (ImageView) iconView;
                    // The palette in use shows the "using" status and hides the action image. Any
                    // other palette shows "not using" and offers the action image.
                    if (item.selected) {
                        Resources res = context.getResources();
                        TextView tv2 = subtitleView;
                        tv2.setText(res.getString(R.string.palette_status_using));
                        if (actionImage != null) {
                            actionImage.setVisibility(View.GONE);
                        }
                    } else {
                        Resources res = context.getResources();
                        TextView tv2 = subtitleView;
                        tv2.setText(res.getString(R.string.palette_status_not_using));
                        if (actionImage != null) {
                            actionImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 0:
                SwitchCompat toggleSwitch = (SwitchCompat) this.iconView;
                if (toggleSwitch != null) {
                    // Both listeners are cleared before any state changes, so a recycled switch or
                    // icon never calls back into the row it showed before.
                    toggleSwitch.setOnCheckedChangeListener(null);
                }
                ImageView iconImage = (ImageView) this.listOrIcon;
                if (iconImage != null) {
                    iconImage.setOnTouchListener(null);
                }
                if (clickableRow instanceof ToggleRow) {
                    ToggleRow toggleRow = (ToggleRow) clickableRow;
                    TextView tvTitle = this.titleView;
                    if (tvTitle != null) {
                        tvTitle.setText(toggleRow.title);
                        tvTitle.setAlpha(toggleRow.enabled ? 1.0f : 0.4f);
                    }
                    TextView tvSub = this.subtitleView;
                    if (tvSub != null) {
                        tvSub.setText(toggleRow.summary);
                        tvSub.setAlpha(toggleRow.enabled ? 1.0f : 0.4f);
                    }
                    // Both trailing widgets start hidden, then span shows at most one. Span 1
                    // shows a check icon, but only when checked. Span 2 shows an alert icon. Span
                    // 3 shows an enabled switch bound to the row. Span 4 shows a disabled switch.
                    // Span 5 shows an icon whose drawable id is taken from offset. Any other span
                    // leaves both hidden.
                    setVisibilityIfPresent(iconImage, View.GONE);
                    setVisibilityIfPresent(toggleSwitch, View.GONE);
                    if (toggleRow.span == 1) {
                        if (toggleRow.checkedState) {
                            setVisibilityIfPresent(iconImage, View.VISIBLE);
                            if (iconImage != null) {
                                iconImage.setImageResource(R.drawable.ic_summary_check_on);
                            }
                        }
                    } else if (toggleRow.span == 2) {
                        setVisibilityIfPresent(iconImage, View.VISIBLE);
                        if (iconImage != null) {
                            iconImage.setImageResource(R.drawable.ic_alert_filled);
                        }
                    } else if (toggleRow.span == 3) {
                        setVisibilityIfPresent(toggleSwitch, View.VISIBLE);
                        if (toggleSwitch != null) {
                            toggleSwitch.setEnabled(true);
                            // The checked state is restored before the row is set as listener, so
                            // restoring it does not fire the row's callback.
                            toggleSwitch.setChecked(toggleRow.checkedState);
                            toggleSwitch.setOnCheckedChangeListener(toggleRow);
                        }
                    } else if (toggleRow.span == 5) {
                        setVisibilityIfPresent(iconImage, View.VISIBLE);
                        if (iconImage != null) {
                            // For span 5 the row's offset field is used as a drawable resource id.
                            iconImage.setImageResource(toggleRow.offset);
                            // Touch handling gets both this holder and the row, so the listener
                            // can act on the item currently bound here.
                            iconImage.setOnTouchListener(new RowIconTouchListener(this, toggleRow));
                        }
                    } else if (toggleRow.span == 4) {
                        setVisibilityIfPresent(toggleSwitch, View.VISIBLE);
                        if (toggleSwitch != null) {
                            toggleSwitch.setEnabled(false);
                        }
                    }
                }
                break;
            default:
                if (clickableRow instanceof ResultHistoryRow) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    ResultHistoryRow historyRow = (ResultHistoryRow) clickableRow;
                    // Six tiles are drawn when the window service is unavailable. Otherwise the
                    // count is computed from the widths below.
                    int maxTiles = 6;
                    if (windowManager != null) {
                        // number of tiles that fit beside the fixed parts of the row
                        Resources res = context.getResources();
                        DisplayMetrics metrics = res.getDisplayMetrics();
                        int screenWidth = metrics.widthPixels;
                        Resources res2 = context.getResources();
                        int listMarginStart = (int) res2.getDimension(R.dimen.result_history_list_width_margin);
                        Resources res3 = context.getResources();
                        int sectionTitleWidth = (int) res3.getDimension(R.dimen.result_history_item_title_width);
                        TextView sub = subtitleView;
                        ViewGroup.LayoutParams sl = sub.getLayoutParams();
                        int subtitleWidth = ((LinearLayout.LayoutParams) sl).width;
                        Resources res4 = context.getResources();
                        int subGap = (int) res4.getDimension(R.dimen.result_history_item_subtitle_gap);
                        subtitleWidth += subGap;

                        TextView icon = (TextView) iconView;
                        ViewGroup.LayoutParams il = icon.getLayoutParams();
                        int iconWidth = ((LinearLayout.LayoutParams) il).width;
                        Resources res5 = context.getResources();
                        int iconGap = (int) res5.getDimension(R.dimen.result_history_item_title_width);
                        iconWidth += iconGap;

                        Resources res6 = context.getResources();
                        int arrowWidth = (int) res6.getDimension(R.dimen.result_history_item_subtitle_arrow_width);
                        Resources res7 = context.getResources();
                        int arrowGap = (int) res7.getDimension(R.dimen.result_history_item_size_margin);
                        arrowGap += arrowWidth;

                        // The width left for tiles is the screen width minus the list margin, the
                        // title width, the subtitle width plus its gap, the size column plus a gap
                        // dimension, and the arrow plus its margin. A 1080 px screen whose fixed
                        // parts total 600 px leaves 480 px.
                        int availableWidth = screenWidth - (listMarginStart + sectionTitleWidth + subtitleWidth + iconWidth + arrowGap);

                        Resources res9 = context.getResources();
                        int thumbWidth = (int) res9.getDimension(R.dimen.result_history_list_thumb_width);
                        Resources res10 = context.getResources();
                        int thumbMarginRight = (int) res10.getDimension(R.dimen.result_history_list_thumb_margin);
                        thumbWidth += thumbMarginRight;

                        // Integer division keeps only whole tiles, each counted with its margin.
                        // 480 px over 80 px per tile gives 6, and 500 px also gives 6. If the
                        // width left is smaller than one tile, the result is 0 or less and the
                        // loop draws nothing.
                        maxTiles = availableWidth / thumbWidth;
                    }

                    // The row index is zero-padded to three digits: 7 becomes #007, while 1234
                    // stays #1234.
                    String formatted = String.format("#%03d", historyRow.rowIndex);
                    this.titleView.setText(formatted);
                    StandardGroupHistoryListView groupView = (StandardGroupHistoryListView) this.listOrIcon;
                    // The strip is emptied first because this holder is reused for other rows.
                    groupView.removeAllViews();

                    ArrayList<HistoryEntry> entries = historyRow.colors;
                    if (entries != null && entries.size() > 0) {
                        // The loop stops at whichever is smaller, the tile count that fits or the
                        // number of entries.
                        for (int i = 0; i < maxTiles && i < entries.size(); i++) {
                            HistoryEntry source = (HistoryEntry) entries.get(i);
                            ColorDifference colorDiff = source.difference;
                            Context tileContext;
                            // Each tile is a new ColorTileView with view_color_tile inflated into
                            // it. Its child views are then looked up and stored on the tile by
                            // hand, before the caption and graph are set.
                            ColorTileView tile = new ColorTileView(tileContext = groupView.getContext());
                            View.inflate(tileContext, R.layout.view_color_tile, tile);
                            tile.graphView = (ColorGraphView) tile.findViewById(R.id.spectrum_graph_view);
                            tile.badgeView = (ImageView) tile.findViewById(R.id.badge_image_view);
                            tile.truncatedIcon = (ImageView) tile.findViewById(R.id.overlay_image_view);
                            tile.captionView = (TextView) tile.findViewById(R.id.caption_text_view);
                            tile.setCaption(source.name);
                            ((ColorGraphView) tile.findViewById(R.id.spectrum_graph_view)).setGradientColors(colorDiff.sampleA, colorDiff.sampleB);
                            tile.badgeView.setVisibility(View.VISIBLE);
                            // Every tile after the first gets a start margin equal to the thumb
                            // margin. The -2 values are WRAP_CONTENT for width and height.
                            if (i != 0) {
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-2, -2);
                                lp.setMarginStart(groupView.getResources().getDimensionPixelSize(R.dimen.result_history_list_thumb_margin));
                                tile.setLayoutParams(lp);
                            }
                            groupView.addView(tile);
                        }
                        // When there are more entries than drawn tiles, the last drawn tile is
                        // marked truncated. With 9 entries and 6 tiles, child 5 gets the marker.
                        if (maxTiles < entries.size()) {
                            ColorTileView lastTile = (ColorTileView) groupView.getChildAt(maxTiles - 1);
                            if (lastTile != null) {
                                lastTile.setTruncated(true);
                            }
                        }
                    }

                    // The subtitle shows the row's total as plain text.
                    subtitleView.setText(String.valueOf(historyRow.total));
                    TextView sizeView = (TextView) iconView;
                    double sizeValue = historyRow.sizeValue;
                    // A NaN size shows "---". Any other size is shown with two decimals.
                    if (Double.isNaN(sizeValue)) {
                        sizeView.setText("---");
                    } else {
                        sizeView.setText(MunsellUtils.formatTwoDecimals(sizeValue));
                    }
                }
                break;
        }
    }

    public HistoryViewHolder(View v, int viewType) {
        super(v);
        this.viewType = viewType;
        // Type 2 looks up the history layout ids and type 1 the palette layout ids. Every other
        // type falls to the toggle layout. The default label sits before case 1, but Java still
        // matches case 1 by value.
        switch (viewType) {
            case 2:
                this.titleView = (TextView) v.findViewById(R.id.section_title);
                this.listOrIcon = (StandardGroupHistoryListView) v.findViewById(R.id.granule_info_summary);
                this.subtitleView = (TextView) v.findViewById(R.id.section_subtitle);
                this.iconView = (TextView) v.findViewById(R.id.info_summary);
                break;
            default:
                v.findViewById(R.id.image_view);
                this.titleView = (TextView) v.findViewById(R.id.textview_1);
                this.listOrIcon = (ImageView) v.findViewById(R.id.icon_image_view_two);
                this.subtitleView = (TextView) v.findViewById(R.id.textview_2);
                this.iconView = (SwitchCompat) v.findViewById(R.id.switch_compat);
                break;
            case 1:
                this.titleView = (TextView) v.findViewById(R.id.textview_1);
                this.subtitleView = (TextView) v.findViewById(R.id.tv_status);
                this.listOrIcon = (ImageView) v.findViewById(R.id.img_status);
                this.iconView = (ImageView) v.findViewById(R.id.img_action);
                break;
        }
    }
}

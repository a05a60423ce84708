/*
 * Measures and lays out the bottom bar's item views in one horizontal row. onMeasure picks a width
 * for every child and stores it in itemWidths by child index, then measures each visible child to
 * exactly that width. onLayout runs after that and places the children side by side using those
 * measured widths. When the label mode calls for it and horizontal translation is enabled, the
 * selected item gets its own share and the others split the rest; otherwise all visible items
 * share the width equally. The four width limits are dimension resources read once in the
 * constructor.
 */
package app.bottombar;

import navbar.NavBarMenuView;

import viewcompat.ViewCompatImpl;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

import popup.ActionMenu;

public final class BottomBarMenuView extends NavBarMenuView {
    public final int itemMinWidth;
    public final int itemMaxWidth;
    public final int activeItemMinWidth;
    public final int activeItemMaxWidth;
    /**
     * Per-child widths from the last onMeasure, one entry per child in child order, with 0 for
     * GONE children so that index i always matches getChildAt(i).
     */
    public final ArrayList<Integer> itemWidths = new ArrayList<>();
    public boolean itemHorizontalTranslationEnabled;

    public BottomBarMenuView(Context context) {
        super(context);
        // Wraps its content and centers in a FrameLayout parent, so the row, whose width is the
        // sum of the item widths, sits centered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        Resources res = getResources();
        this.itemMaxWidth = res.getDimensionPixelSize(R.dimen.m3_navigation_bar_item_max_width);
        this.itemMinWidth = res.getDimensionPixelSize(R.dimen.m3_navigation_bar_item_min_width);
        this.activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.m3_navigation_bar_active_item_max_width);
        this.activeItemMinWidth = res.getDimensionPixelSize(R.dimen.m3_navigation_bar_active_item_min_width);
    }

    /**
     * Only onMeasure reads this flag, and setting it does not request a layout, so a change shows
     * on the next measure pass.
     */
    public void setItemHorizontalTranslationEnabled(boolean enable) {
        this.itemHorizontalTranslationEnabled = enable;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int allWidth = r - l;
        int allHeight = b - t;
        int acWidth = 0;

        // Children sit edge to edge, each at full height; acWidth is the running offset, counted
        // from the left edge, or from the right edge in RTL.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                WeakHashMap viewMap = ViewCompatImpl.viewMap;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    int rr = allWidth - acWidth;
                    child.layout(rr - child.getMeasuredWidth(), 0, rr, allHeight);
                } else {
                    child.layout(acWidth, 0, acWidth + child.getMeasuredWidth(), allHeight);
                }

                acWidth += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ActionMenu menu = getMenu();
        int dstWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int actionMenuItemCount = menu.getVisibleItems().size();
        int childCount = getChildCount();
        itemWidths.clear();
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Children always get an exact height equal to the spec size, whatever mode the parent
        // gave.
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        boolean isAdjustNeeded = false;
        int labelVisibilityMode = getLabelVisibilityMode();
        // -1 はアイテム数が3を超えるとき、それ以外は 0 のときに調整する
        if (labelVisibilityMode == -1) {
            if (actionMenuItemCount > 3) {
                isAdjustNeeded = true;
            }
        } else {
            if (labelVisibilityMode == 0) {
                isAdjustNeeded = true;
            }
        }

        // Example with dstWidth 1000, five visible items, selected child measured at 250,
        // activeItemMaxWidth 300, itemMinWidth 100 and itemMaxWidth 200: l2 = 4, the selected
        // width is min(1000 - 400, min(250, 300)) = 250, the others get min(750 / 4, 200) = 187,
        // and extra = 750 - 748 = 2.
        if (isAdjustNeeded && itemHorizontalTranslationEnabled) {
            View activeChild = getChildAt(getSelectedItemPosition());
            int w;
            int ac;
            if (activeChild.getVisibility() != ViewGroup.GONE) {
                activeChild.measure(View.MeasureSpec.makeMeasureSpec(activeItemMaxWidth, MeasureSpec.AT_MOST), h);
                w = Math.max(activeItemMinWidth, activeChild.getMeasuredWidth());
            } else {
                w = activeItemMinWidth;
            }

            ac = (activeChild.getVisibility() != ViewGroup.GONE) ? 1 : 0;

            int l2 = actionMenuItemCount - ac;
            int childCount2 = Math.min(dstWidth - itemMinWidth * l2, Math.min(w, activeItemMaxWidth));
            int itemWidth = Math.min((dstWidth - childCount2) / (l2 != 0 ? l2 : 1), itemMaxWidth);
            int extra = (dstWidth - childCount2) - l2 * itemWidth;

            for (int i = 0; i < childCount; ++i) {
                if (getChildAt(i).getVisibility() != ViewGroup.GONE) {
                    int added = i == getSelectedItemPosition() ? childCount2 : itemWidth;
                    // Leftover pixels from integer division go one each to the first visible
                    // children in child order, so no child gets more than one extra pixel.
                    if (extra > 0) {
                        added++;
                        extra--;
                    }
                    itemWidths.add(added);
                } else {
                    itemWidths.add(0);
                }
            }
        } else {
            // Using 1 when the visible item count is zero avoids dividing by zero.
            int count = actionMenuItemCount != 0 ? actionMenuItemCount : 1;
            int childCount2 = Math.min(dstWidth / count, activeItemMaxWidth);
            // With 1000 over 3 items each gets 333 and extra is 1. When the activeItemMaxWidth cap
            // applies, extra can exceed the child count, and whatever the loop cannot hand out
            // stays unused.
            int extra = dstWidth - childCount2 * actionMenuItemCount;

            for (int i = 0; i < childCount; ++i) {
                if (getChildAt(i).getVisibility() != ViewGroup.GONE) {
                    int itemWidth = childCount2;
                    if (extra > 0) {
                        itemWidth++;
                        extra--;
                    }
                    itemWidths.add(itemWidth);
                } else {
                    itemWidths.add(0);
                }
            }
        }

        int aw = 0;

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != ViewGroup.GONE) {
                child.measure(View.MeasureSpec.makeMeasureSpec(itemWidths.get(i), MeasureSpec.EXACTLY), h);
                child.getLayoutParams().width = child.getMeasuredWidth();
                aw += child.getMeasuredWidth();
            }
        }

        // The measured width is the sum of the visible children's widths, not the available width,
        // so the row can be narrower than dstWidth when the caps apply; the height is the spec
        // size.
        setMeasuredDimension(aw, height);
    }
}

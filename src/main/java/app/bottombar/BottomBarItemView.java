/*
 * Nav bar item view for the bottom bar that only supplies its own item layout and default item
 * margin resources to the base class.
 */
package app.bottombar;

import android.content.Context;

import navbar.NavBarItemView;

public final class BottomBarItemView extends NavBarItemView {
    public BottomBarItemView(Context context) {
        super(context);
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.m3_navigation_item_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.bottom_bar_item;
    }
}

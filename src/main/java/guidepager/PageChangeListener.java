/*
 * Forwards each page selection to the holder, which moves the indicator. Only selection is
 * handled; scroll and state callbacks keep the empty defaults.
 */
package guidepager;

import androidx.viewpager.widget.ViewPager;

import app.wrapper.MultiTypeHolder;

/**
 * Moves the page-indicator dot to the page shown.
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MultiTypeHolder holder;

    public PageChangeListener(MultiTypeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageSelected(int position) {
        holder.updateDots(position);
    }
}

/*
 * A one-shot layout listener. After the first global layout it unregisters itself, then asks the
 * palette fragment to adjust its colour view height once sizes are measured.
 */
package app.color.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PaletteListFragment owner;
    public final View view;

    public LayoutCallback(PaletteListFragment paletteListFragment, View view) {
        this.owner = paletteListFragment;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.owner.adjustColorViewHeight();
    }
}

/*
 * Reacts to scrolling of the snapping lists in the three color-information views. When a scroll
 * settles, it finds the child nearest the center and can scroll once more onto it. It then
 * publishes that adapter position: kinds 0 and 1 store it in the owning fragment's
 * recyclerPosition, and kind 2 reports it through PortModeListener. ComparisonGroupClickListener
 * and LineClickListener step from that stored position, so it must stay current. While the list
 * moves, it refreshes the position counter or, for kind 2, the arrow icons.
 */
package app.spectrum.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonLineFragment;
import app.sections.ItemListAdapter;
import com.epson.spectrometer.model.adapter.CenterZoomLayoutManager;
import com.epson.spectrometer.view.ColorInformationComparisonGroupView;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.ColorInformationPortModeView;

/**
 * kind decides how target is cast: 0 is a comparison group view, 1 a line view, 2 a port-mode
 * view. A mismatched pairing throws ClassCastException.
 */
public final class CenterScrollListener extends RecyclerView.OnScrollListener {

    public final int kind;
    public final Object target;

    public CenterScrollListener(Object target, int action) {
        this.kind = action;
        this.target = target;
    }

    /**
     * Acts only once the list is idle. It skips all work when the view has no listener or the
     * adapter is null or empty, so an empty list never publishes a position.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (kind) {
            case 0:
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The listener is later cast to ColorComparisonGroupFragment, so any other
                    // listener type throws ClassCastException here.
                    final ColorInformationComparisonGroupView view = (ColorInformationComparisonGroupView) target;
                    if (view.listener != null) {
                        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                        if (adapter != null && adapter.items.size() != 0) {
                            final CenterZoomLayoutManager layoutManager = (CenterZoomLayoutManager) recyclerView.getLayoutManager();
                            // A fresh, unattached LinearSnapHelper is used only to pick the child
                            // closest to the layout's center; it does not move the list itself.
                            final View snap = new LinearSnapHelper().findSnapView(layoutManager);
                            if (snap != null) {
                                final int centered = recyclerView.getChildAdapterPosition(snap);
                                // The flag is one-shot: the first idle state after it is set
                                // triggers one extra scrollToItem onto the centered item. Clearing
                                // it stops the idle state that follows that scroll from scrolling
                                // yet again.
                                if (view.listAnimationEnabled) {
                                    view.scrollToItem(centered);
                                    view.listAnimationEnabled = false;
                                }
                                ((ColorComparisonGroupFragment) view.listener).recyclerPosition = centered;
                            }
                        }
                    }
                }
                break;
            case 1:
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final ColorInformationLineView view = (ColorInformationLineView) target;
                    if (view.listener != null) {
                        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                        if (adapter != null && adapter.items.size() != 0) {
                            final CenterZoomLayoutManager layoutManager = (CenterZoomLayoutManager) recyclerView.getLayoutManager();
                            final View snap = new LinearSnapHelper().findSnapView(layoutManager);
                            if (snap != null) {
                                final int centered = recyclerView.getChildAdapterPosition(snap);
                                if (view.animationEnabled) {
                                    view.scrollToPosition(centered);
                                    view.animationEnabled = false;
                                }
                                ((ColorComparisonLineFragment) view.listener).recyclerPosition = centered;
                            }
                        }
                    }
                }
                break;
            case 2:
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final ColorInformationPortModeView view = (ColorInformationPortModeView) target;
                    if (view.listener != null) {
                        final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                        if (adapter != null && adapter.items.size() != 0) {
                            // Kind 2 needs only a LinearLayoutManager, not a
                            // CenterZoomLayoutManager.
                            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            final View snap = new LinearSnapHelper().findSnapView(layoutManager);
                            if (snap != null) {
                                final int centered = recyclerView.getChildAdapterPosition(snap);
                                if (view.animationEnabled) {
                                    view.scrollToPosition(centered);
                                    view.animationEnabled = false;
                                }
                                // The port-mode view does not store the position; it reports it,
                                // together with the view, to its listener.
                                view.listener.onPortModeChanged(view, centered);
                            }
                        }
                    }
                }
                break;
        }

    }


    /**
     * Runs for every scroll step and turns the first visible index into a 1-based number; for
     * example, first visible index 4 gives 5. An empty list yields -1 + 1 = 0.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 0:
                final LinearLayoutManager scGroupLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (scGroupLayoutManager != null) {
                    int position = scGroupLayoutManager.findFirstVisibleItemPosition() + 1;
                    ColorInformationComparisonGroupView view = (ColorInformationComparisonGroupView) target;
                    // The 1-based position is passed along with the view's own selectedIndex to
                    // refresh its count text.
                    view.updateCountText(position, view.selectedIndex);
                }
                break;
            case 1:
                final LinearLayoutManager scLineLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (scLineLayoutManager != null) {
                    int position = scLineLayoutManager.findFirstVisibleItemPosition() + 1;
                    ColorInformationLineView view = (ColorInformationLineView) target;
                    // Same as kind 0, but paired with the line view's scrollPosition.
                    view.setProgressText(position, view.scrollPosition);
                }
                break;
            case 2:
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final ItemListAdapter adapter = (ItemListAdapter) recyclerView.getAdapter();
                if (layoutManager != null && adapter != null) {
                    final int onScreen = layoutManager.findFirstVisibleItemPosition() + 1;
                    final int currentIndex = ColorInformationPortModeView.DEFAULT_POSITION;
                    final ColorInformationPortModeView view = (ColorInformationPortModeView) target;
                    // Both arrows are shown first and then hidden at the ends, so each event
                    // recomputes them from scratch.
                    view.setVisibleLeftIcon(true);
                    view.setVisibleRightIcon(true);
                    // First visible index 0 means the start of the list: the left arrow hides and
                    // the method returns, so the right-arrow check is skipped even for a very
                    // short list.
                    if (onScreen == 1) {
                        view.setVisibleLeftIcon(false);
                        return;
                    }
                    // The right arrow hides when onScreen equals items.size() - 2. With 8 items,
                    // that is first visible index 5, which gives onScreen 6.
                    if (onScreen == adapter.items.size() - 2) {
                        view.setVisibleRightIcon(false);
                    }
                }
                break;
        }

    }
}

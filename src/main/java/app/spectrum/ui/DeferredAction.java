/*
 * Carries one deferred step, chosen by kind. Kinds 0 to 2 bring item index of a list view into
 * range, then post a SnapScrollAction with the same kind, this action and the layout manager. Kind
 * 5 forwards index to the receiver held by an ActionDispatcher. Kind 6 delivers index as a
 * notification from a MunsellLib object. Any other kind does nothing.
 */
package app.spectrum.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dispatch2.ActionDispatcher;
import action.ActionReceiver;
import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.model.adapter.CenterZoomLayoutManager;
import com.epson.spectrometer.view.ColorInformationComparisonGroupView;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.ColorInformationPortModeView;
import app.colordb.ColorDatabase;

/**
 * kind decides how target is cast and what index means. Kinds 0 to 2 scroll views, kinds 5 and 6
 * pass index to a receiver or callback.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int index;
    public final int kind;

    public DeferredAction(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    public void run() {
        switch (kind) {
            case 0: {
                ColorInformationComparisonGroupView view = (ColorInformationComparisonGroupView) target;
                // Kinds 0 and 1 cast to CenterZoomLayoutManager and use it without a null check,
                // so the list must already have that layout manager.
                LinearLayoutManager layoutManager = (CenterZoomLayoutManager) view.recyclerView.getLayoutManager();
                // Scrolls only when the index has no view yet, then posts the snap step to run
                // later on the view's thread.
                if (layoutManager.findViewByPosition(index) == null) {
                    layoutManager.scrollToPosition(index);
                }
                view.recyclerView.post(new SnapScrollAction(0, this, layoutManager));
                break;
            }
            case 1: {
                ColorInformationLineView view = (ColorInformationLineView) target;
                LinearLayoutManager layoutManager = (CenterZoomLayoutManager) view.recyclerView.getLayoutManager();
                if (layoutManager.findViewByPosition(index) == null) {
                    layoutManager.scrollToPosition(index);
                }
                view.recyclerView.post(new SnapScrollAction(1, this, layoutManager));
                break;
            }
            case 2: {
                ColorInformationPortModeView view = (ColorInformationPortModeView) target;
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.recyclerView.getLayoutManager();
                // Kind 2 accepts any LinearLayoutManager and does nothing when none is set.
                if (layoutManager != null) {
                    if (layoutManager.findViewByPosition(index) == null) {
                        layoutManager.scrollToPosition(index);
                    }
                    view.recyclerView.post(new SnapScrollAction(2, this, layoutManager));
                }
                break;
            }
            case 5: {
                ActionReceiver item = (ActionReceiver) ((ActionDispatcher) target).target;
                // The dispatcher's target may be null, in which case the index is dropped.
                if (item != null) {
                    item.handle(index);
                }
                break;
            }
            case 6: {
                MunsellLib lib = (MunsellLib) target;
                // A pending temporary callback takes precedence. While it is set, only 193 or 195
                // are delivered, to it alone, and it is cleared after that one delivery. Any other
                // index is dropped and the callback stays pending.
                if (lib.mTempNotifyCallback != null) {
                    if (index == 193 || index == 195) {
                        lib.mTempNotifyCallback.onNotify(index);
                        lib.mTempNotifyCallback = null;
                    }
                } else if (lib.mAppNotifyCallback != null) {
                    lib.mAppNotifyCallback.onNotify(index);
                }
                break;
            }
        }
    }
}

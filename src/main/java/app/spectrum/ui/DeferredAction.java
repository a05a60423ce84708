package app.spectrum.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.colordb.ColorDatabase;
import app.dispatch2.ActionDispatcher;
import action.ActionReceiver;
import index.IndexReceiver;
import listener.IndexCallback;
import text.SpanSizer;
import com.epson.munselllib.MunsellLib;
import com.epson.spectrometer.model.adapter.CenterZoomLayoutManager;
import com.epson.spectrometer.view.ColorInformationComparisonGroupView;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.ColorInformationPortModeView;
import com.google.android.gms.common.api.internal.H_2;

import java.util.ArrayList;
import java.util.List;

/**
 * kind decides how target is cast and what index means. Kinds 0 to 2 scroll views, kinds 3 to 8
 * pass index to a receiver or callback, and any other kind calls m0 on its target.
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

    /**
     * Copies the list, so later changes to the caller's list don't change which callbacks run. The
     * Throwable is not used.
     */
    public DeferredAction(List list, int i, Throwable t) {
        this.kind = 7;
        this.index = i;
        ColorDatabase.checkNotNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
    }

    public DeferredAction(int r, IndexReceiver receiver) {
        this.kind = 3;
        this.index = r;
        this.target = receiver;
    }

    public void run() {
        switch (kind) {
            default: {
                ((com.google.android.material.datepicker.j_2) target).i.m0(index);
                break;
            }
            case 0: {
                ColorInformationComparisonGroupView view = (ColorInformationComparisonGroupView) target;
                LinearLayoutManager layoutManager = (CenterZoomLayoutManager) view.recyclerView.getLayoutManager();
                // Calls u0 only when q returns null for the index, then posts the snap step to run
                // later on the view's thread.
                if (layoutManager.q(index) == null) {
                    layoutManager.u0(index);
                }
                view.recyclerView.post(new SnapScrollAction(0, this, layoutManager));
                break;
            }
            case 1: {
                ColorInformationLineView view = (ColorInformationLineView) target;
                LinearLayoutManager layoutManager = (CenterZoomLayoutManager) view.recyclerView.getLayoutManager();
                if (layoutManager.q(index) == null) {
                    layoutManager.u0(index);
                }
                view.recyclerView.post(new SnapScrollAction(1, this, layoutManager));
                break;
            }
            case 2: {
                ColorInformationPortModeView view = (ColorInformationPortModeView) target;
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.recyclerView.getLayoutManager();
                // Only the port-mode case tolerates a missing layout manager.
                if (layoutManager != null) {
                    if (layoutManager.q(index) == null) {
                        layoutManager.u0(index);
                    }
                    view.recyclerView.post(new SnapScrollAction(2, this, layoutManager));
                }
                break;
            }
            case 3: {
                IndexReceiver receiver = (IndexReceiver) target;
                receiver.accept(index);
                break;
            }
            case 4: {
                IndexCallback callback = (IndexCallback) target;
                callback.onIndex(index);
                break;
            }
            case 5: {
                ActionReceiver item = (ActionReceiver) ((ActionDispatcher) target).target;
                if (item != null) {
                    item.handle(index);
                }
                break;
            }
            case 6: {
                MunsellLib lib = (MunsellLib) target;
                if (lib.mTempNotifyCallback != null) {
                    // A one-shot callback takes priority. Only indexes 193 and 195 reach it, and
                    // delivering one clears it. Other indexes are dropped while it is set. The app
                    // callback gets indexes only when no one-shot callback is set.
                    if (index == 193 || index == 195) {
                        lib.mTempNotifyCallback.onNotify(index);
                        lib.mTempNotifyCallback = null;
                    }
                } else if (lib.mAppNotifyCallback != null) {
                    lib.mAppNotifyCallback.onNotify(index);
                }
                break;
            }
            case 7: {
                List list = (ArrayList)target;
                int s=list.size();
                // Index 1 reports success to every copied callback. Any other index, including 0,
                // reports failure.
                if (index != 1) {
                    for (int i=0; i<s; ++i) ((SpanSizer)list.get(i)).onFailure();
                } else {
                    for (int i=0; i<s; ++i) ((SpanSizer)list.get(i)).onSuccess();
                }
                break;
            }
            case 8: {
                ((H_2) target).h(index);
                break;
            }
        }
    }
}

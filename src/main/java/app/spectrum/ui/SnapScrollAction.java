package app.spectrum.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.view.ColorInformationComparisonGroupView;
import com.epson.spectrometer.view.ColorInformationLineView;
import com.epson.spectrometer.view.ColorInformationPortModeView;

/**
 * Second step of a DeferredAction scroll: once the item at the action's index has a view, scrolls
 * the list so that view sits at the snap point (the centre). kind is the DeferredAction kind (0 group,
 * 1 line, 2 port mode) and decides how the action's target is cast.
 */
public final class SnapScrollAction implements Runnable {
    public final int kind;
    public final DeferredAction action;
    public final LinearLayoutManager layoutManager;

    public SnapScrollAction(int kind, DeferredAction action, LinearLayoutManager layoutManager) {
        this.kind = kind;
        this.action = action;
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        RecyclerView recyclerView;
        switch (kind) {
            case 0:
                recyclerView = ((ColorInformationComparisonGroupView) action.target).recyclerView;
                break;
            case 1:
                recyclerView = ((ColorInformationLineView) action.target).recyclerView;
                break;
            default:
                recyclerView = ((ColorInformationPortModeView) action.target).recyclerView;
                break;
        }
        View view = layoutManager.findViewByPosition(action.index);
        if (view == null) {
            return;
        }
        int[] distance = new LinearSnapHelper().calculateDistanceToFinalSnap(layoutManager, view);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        }
    }
}

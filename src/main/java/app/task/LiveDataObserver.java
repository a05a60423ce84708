/*
 * Forwards LiveData updates to an ErrorCallback and picks the handler by kind. Kinds 0 and 1
 * deliver a list only while the owner's lifecycle is RESUMED and drop the update in any other
 * state, and every other kind passes a ColorInfo array on without any check.
 */
package app.task;

import app.colorimetry.ColorInfo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import java.util.List;

public final class LiveDataObserver implements Observer {
    /**
     * Any value other than 0 or 1 selects the array path.
     */
    public final int kind;
    public final ErrorCallback owner;

    public LiveDataObserver(ErrorCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                List loaded = (List) obj;
                if (owner.lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    owner.onItemsLoaded(loaded);
                }
                return;
            case 1:
                List changed = (List) obj;
                if (owner.lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    owner.onItemsChanged(changed);
                }
                return;
            default:
                owner.onColorsLoaded((ColorInfo[]) obj);
        }
    }
}

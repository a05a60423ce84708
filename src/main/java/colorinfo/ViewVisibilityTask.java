/*
 * A Runnable that applies a stored visibility to the static layout in ColorDetailFragment, and
 * does nothing when that layout is unset.
 */
package colorinfo;

import android.view.View;

public final class ViewVisibilityTask implements Runnable {
    public final int visibility;

    public ViewVisibilityTask(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        View layout = ColorDetailFragment.constraintLayout;
        if (layout != null) {
            layout.setVisibility(this.visibility);
        }
    }
}

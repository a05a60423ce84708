/*
 * Click handler for two ColorDetailFragment buttons. Action 0 only leaves the screen. Any other
 * action first stores the fragment's toningColor through ColorStoreAdapter, then leaves the screen
 * the same way.
 */
package app.color.ui;

import android.view.View;

import app.colordata.ColorStoreAdapter;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;

    public final ColorDetailFragment owner;

    public ButtonClickListener(ColorDetailFragment colorDetailFragment, int i) {
        this.action = i;
        this.owner = colorDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.owner.popBackOrFinish();
                return;
            // Every action value other than 0, such as 1 or -1, reaches this branch.
            default:
                ColorDetailFragment colorDetailFragment = this.owner;
                colorDetailFragment.getClass();
                ColorStoreAdapter.storeMeasurement(colorDetailFragment.toningColor);
                colorDetailFragment.popBackOrFinish();
                return;
        }
    }
}

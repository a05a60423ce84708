/*
 * A Runnable that, when run, restarts loading on the fragment if which is 0 and otherwise
 * refreshes its toolbar state.
 */
package app.color.ui;

public final class DeferredAction implements Runnable {
    public final int which;
    public final SpotColorsAndSamplesEditFragment fragment;

    public DeferredAction(SpotColorsAndSamplesEditFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int index = this.which;
        SpotColorsAndSamplesEditFragment fragment = this.fragment;
        if (index == 0) {
            fragment.restartLoading();
        } else {
            fragment.updateToolbarState();
        }
    }
}

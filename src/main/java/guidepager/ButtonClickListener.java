package guidepager;

import android.view.View;

/**
 * Click listener of the guide dialog buttons: kind 0 is the positive button, 1 the negative one.
 * Either button closes the guide.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final GuideCallbacks callbacks;
    public final int kind;

    public ButtonClickListener(GuideCallbacks callbacks, int kind) {
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        callbacks.finishGuide();
    }
}

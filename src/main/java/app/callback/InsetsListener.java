package app.callback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Turns the system bar and display cutout insets into the view's margins. Without applyTop the
 * top margin is left as it is (the screen's action bar already sits below the status bar).
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final Activity activity;
    public final boolean applyTop;

    public InsetsListener(Activity activity, boolean applyTop) {
        this.activity = activity;
        this.applyTop = applyTop;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = bars.left;
        lp.rightMargin = bars.right;
        lp.bottomMargin = bars.bottom;
        if (applyTop) {
            lp.topMargin = bars.top;
        }
        view.setLayoutParams(lp);
        return WindowInsetsCompat.CONSUMED;
    }
}

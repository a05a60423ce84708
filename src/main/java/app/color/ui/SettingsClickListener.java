package app.color.ui;

import android.view.View;

/**
 * Click listener of the layout settings' left action text: it takes the click, so a tap on the
 * text does not reach the views behind it, and does nothing else.
 */
public final class SettingsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}

/*
 * Receives a loaded Bitmap; TextMatcher.load holds it only weakly.
 */
package app.spectrum.ui;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}

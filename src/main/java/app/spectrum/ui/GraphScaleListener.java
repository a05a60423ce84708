/*
 * Handles pinch zoom on a ScalableImageView. onScaleBegin records the gesture focus and where that
 * point falls as a fraction of the unscaled content. Each onScale then multiplies the view's
 * scaleFactor, clamps it to 1 to 5, and recomputes the translation so the same content fraction
 * stays under the recorded focus. Translations reset to zero at 1x and otherwise stay between zero
 * and the view size minus the scaled size. The view is invalidated after every step.
 */
package app.spectrum.ui;

import android.view.ScaleGestureDetector;

import com.epson.spectrometer.view.ScalableImageView;

/**
 * リスナ：グラフの拡大／縮小
 */
public final class GraphScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ScalableImageView view;

    public GraphScaleListener(ScalableImageView view) {
        this.view = view;
    }

    /**
     * These fields are written by onScaleBegin and read by every onScale of the same gesture. The
     * focus is not updated while pinching, so the zoom stays anchored where the gesture began.
     */
    public float focusX = 0;
    public float focusY = 0;
    public float relativeX = 0;
    public float relativeY = 0;

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();

        // 倍率値を更新
        view.scaleFactor *= scale;

        // 倍率値の許容範囲は 1.0f～5.0f
        view.scaleFactor = Math.max(1.0f, Math.min(view.scaleFactor, 5.0f));

        if (view.scaleFactor == 1.0f) {
            view.translateX = 0;
            view.translateY = 0;
        } else {
            //拡大後のView幅，高さ
            float width = view.viewRect.width() * view.scaleFactor;
            float height = view.viewRect.height() * view.scaleFactor;
            view.translateX = focusX - (width * relativeX);
            view.translateY = focusY - (height * relativeY);
            //マイナスチェック
            view.translateX = Math.min(0, view.translateX);
            view.translateY = Math.min(0, view.translateY);
            //最大値チェック
            view.translateX = Math.max(view.translateX, view.viewRect.width() - (view.viewRect.width() * view.scaleFactor));
            view.translateY = Math.max(view.translateY, view.viewRect.height() - (view.viewRect.height() * view.scaleFactor));
        }

        //Viewへ反映
        view.invalidate();

        return true;
    }


    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        relativeX = ((-view.translateX + focusX) / view.scaleFactor) / view.viewRect.width();
        relativeY = ((-view.translateY + focusY) / view.scaleFactor) / view.viewRect.height();
        return super.onScaleBegin(detector);
    }
}

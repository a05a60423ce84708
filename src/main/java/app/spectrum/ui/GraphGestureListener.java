/*
 * Handles double-tap and drag gestures on a ScalableImageView by writing straight to its
 * scaleFactor, translateX and translateY fields and then invalidating it so it redraws. A double
 * tap switches between no zoom and 5x, keeping the tapped content point under the finger. A drag
 * pans the zoomed content. Translations stay at or below zero, meaning the scaled content is
 * shifted left or up. Panning is clamped so that no gap opens at the content's edges.
 */
package app.spectrum.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.epson.spectrometer.view.ScalableImageView;

/**
 * リスナ：グラフの移動
 */
public final class GraphGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ScalableImageView view;

    public GraphGestureListener(ScalableImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {

        //非ズーム時に拡大する。
        if (view.scaleFactor == 1.0f) {
            //現在のスクロール値を元に，拡大時の移動値を計算。
            float originScrollX = -view.translateX;
            // The rate is the tapped point as a fraction of the unscaled content. Example: with
            // width 200, no translation and a tap at x 50, the rate is 0.25. At 5x the content is
            // 1000 wide, so translateX becomes 50 - 250 = -200, keeping the same point under the
            // tap.
            float originRateX = (e.getX() + originScrollX) / view.scaleFactor / view.viewRect.width();
            float originScrollY = -view.translateY;
            float originRateY = (e.getY() + originScrollY) / view.scaleFactor / view.viewRect.height();

            view.scaleFactor = 5.0f;

            float width = view.viewRect.width() * view.scaleFactor;
            float height = view.viewRect.height() * view.scaleFactor;
            view.translateX = e.getX() - (width * originRateX);
            view.translateY = e.getY() - (height * originRateY);
        } else { //ズーム中なら非拡大に戻す
            view.scaleFactor = 1.0f;

            view.translateX = 0;
            view.translateY = 0;
        }

        //Viewへ反映
        view.invalidate();

        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // マイナス方向へスクロールするので符号を反転
        distanceX *= -1;
        distanceY *= -1;

        //スクロール値を更新。   + はマイナス方向
        if (distanceX > 0) {
            view.translateX = Math.min(view.translateX + distanceX, 0);
        } else {
            // The lower bound is the view size minus the scaled size, for example 200 - 1000 =
            // -800 at 5x, so the content's right edge never moves inside the view. At 1x the bound
            // is zero and panning is locked.
            view.translateX = Math.max(view.translateX + distanceX, view.viewRect.width() - (view.viewRect.width() * view.scaleFactor));
        }

        if (distanceY > 0) {
            view.translateY = Math.min(view.translateY + distanceY, 0);
        } else {
            view.translateY = Math.max(view.translateY + distanceY, view.viewRect.height() - (view.viewRect.height() * view.scaleFactor));
        }


        //Viewへ反映
        view.invalidate();

        return true;
    }
}

/*
 * Nested scroll view whose own scrolling can be switched off with setScrollingEnabled. It never
 * intercepts touches, so child views receive them whether or not scrolling is enabled.
 */
package com.epson.spectrometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {
    // Ignore motion events if scrolling is disabled
    public boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Calls performClick for every touch action, before the enabled check.
        super.performClick();
        if (scrollingEnabled) {
            return super.onTouchEvent(event);
        }
        // When scrolling is disabled, the event is left unconsumed, so it propagates back to the
        // parent.
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercept, so touches always reach the children
        return false;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}

/*
 * A ScrollView that remembers its latest vertical scroll offset so callers can read it later
 * through getLastY; the value stays 0 until the first scroll change.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RestoreScrollView extends ScrollView {

    private int mLastY = 0;

    public RestoreScrollView(Context context) {
        super(context);
    }

    public RestoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getLastY(){
        return mLastY;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top scroll offset in pixels, saved after the superclass has handled the
        // change.
        mLastY = t;
    }
}

/*
 * ViewPager subclass adding no behaviour; the attribute-taking constructor is the one layout
 * inflation calls for XML declarations.
 */
package com.epson.mobilephone.common.guide;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the guide screen.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Works as a drop-in ViewPager. The two constructors cover creation from code and inflation from
 * XML, which passes the AttributeSet.
 */
package com.draterel.BIOLOGY.classIX.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores the IllegalArgumentException zoomable pages can cause while it
 * intercepts a touch.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take this gesture, so the event goes on to
            // the child page as if nothing had been intercepted.
            return false;
        }
    }
}

/*
 * ViewPager for the photo manager screens that treats a failed touch interception as not
 * intercepted.
 */
package com.bridazo.test.module.photomanager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows IllegalArgumentException thrown while intercepting touch events.
 */
public class PhotoManagerViewPager extends ViewPager {
    public PhotoManagerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoManagerViewPager(Context context) {

        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}

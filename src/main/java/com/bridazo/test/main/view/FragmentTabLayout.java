/*
 * A TabLayout that can consume every touch event while blocking is on, so its tabs react to no
 * taps or swipes until setBlockTouchEvent(false) is called.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FragmentTabLayout extends TabLayout {

    private boolean blockTouchEvents = false;

    public FragmentTabLayout(Context context) {
        super(context);
    }

    public FragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as handled without passing it to super, so no tab can
        // be selected.
        if (blockTouchEvents) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setBlockTouchEvent(boolean blockTouchEvents) {
        this.blockTouchEvents = blockTouchEvents;
    }
}

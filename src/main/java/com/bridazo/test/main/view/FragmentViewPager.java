/*
 * A ViewPager that, while blocking is on, consumes every touch event except down and up, so drags
 * cannot move it between pages.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FragmentViewPager extends ViewPager {

    private boolean blockMoveEvents = false;

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up still reach super; every other action, such as a move, is consumed here and
        // never reaches the pager.
        if (blockMoveEvents && ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_UP) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setBlockMoveEvent(boolean blockMoveEvents) {
        this.blockMoveEvents = blockMoveEvents;
    }
}

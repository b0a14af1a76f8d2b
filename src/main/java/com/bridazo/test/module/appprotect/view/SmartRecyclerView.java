/*
 * Adds up the dx and dy of every onScrolled call into a running offset and passes the new and
 * previous totals to one listener, in the same argument order as View.onScrollChanged.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports its total scroll offset like a ScrollView does.
 */
public class SmartRecyclerView extends RecyclerView {
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener listener;
    /**
     * Running sums since the view was created; nothing here resets them.
     */
    private int scrollX;
    private int scrollY;

    public SmartRecyclerView(Context context) {
        super(context);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The old totals are saved before adding so the listener gets both. Example: a total y of
        // 100 and dy 30 give (0, 130, 0, 100).
        int oldX = scrollX;
        int oldY = scrollY;
        scrollX += dx;
        scrollY += dy;
        if (listener != null) {
            listener.onScrollChanged(scrollX, scrollY, oldX, oldY);
        }
    }
}

/*
 * Forwards every scroll change of this ScrollView to one optional listener, after the ScrollView
 * has done its own handling; with no listener set, it behaves as a plain ScrollView.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each scroll change (new and old x and y).
 */
public class DetectScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private OnScrollChangedListener listener;

    public DetectScrollView(Context context) {
        super(context);
    }

    public DetectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener receives the new offsets first and the previous ones after them, in pixels,
        // as ScrollView passes them.
        if (listener != null) {
            listener.onScrollChanged(x, y, oldX, oldY);
        }
    }
}

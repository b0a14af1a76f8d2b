/*
 * A ScrollView that reports every scroll offset change and every finger lift to one optional
 * listener while keeping the normal scrolling behavior. Scroll changes are forwarded after super
 * has handled them, while ACTION_UP is reported before super processes the touch, so the listener
 * runs before any fling that the release starts.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MeFragmentScrollView extends ScrollView {
    private ScrollListener viewListener;
    
    public MeFragmentScrollView(Context context) {
        super(context);
    }

    public MeFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeFragmentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (viewListener != null)
            viewListener.onScrolled(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is observed; every event, including the up, still goes to super so
        // scrolling is unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (viewListener != null)
                    viewListener.onTouchUp();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setViewListener(ScrollListener viewListener) {
        this.viewListener = viewListener;
    }
    
    /**
     * Receives the finger lift and the new and old scroll offsets as given to onScrollChanged.
     */
    public interface ScrollListener {
        void onTouchUp();
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}

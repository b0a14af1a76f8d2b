package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The organizer promotion's guide: its rows (notifications) slide up one after another and fade
 * out, as the organizer gathers them.
 */
public class OrganizerGuideView extends LinearLayout {

    public OrganizerGuideView(Context context) {
        super(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startGuideAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate()
                    .translationY(-getChildAt(i).getHeight())
                    .alpha(0f)
                    .setStartDelay(300L * i)
                    .setDuration(400)
                    .start();
        }
    }
}

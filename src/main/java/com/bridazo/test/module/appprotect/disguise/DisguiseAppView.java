/*
 * Builds its children in code: a centred white label on a dark grey background, with a full-width
 * SlideBarView 48 dp high below it. The slide listener is passed straight to the bar, and showing
 * is a flag kept alongside the view's visibility.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cover shown over a locked app instead of the lock screen: it looks like the app stopped, and
 * sliding the bar opens the real lock screen.
 */
public class DisguiseAppView extends LinearLayout {
    private final TextView labelView;
    private final SlideBarView slideBarView;
    private boolean showing;

    public DisguiseAppView(Context context) {
        this(context, null);
    }

    public DisguiseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(48, 48, 48));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slideBarView = new SlideBarView(context);
        // Converts 48 dp to pixels; at density 2.0 the bar is 96 px high.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(slideBarView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setSlideSuccessfullyListener(SlideBarView.SlideSuccessfullyListener listener) {
        slideBarView.setSlideSuccessfullyListener(listener);
    }

    public void setAppLabel(String appLabel) {
        labelView.setText(appLabel);
    }

    public void onShow(String appLabel) {
        setAppLabel(appLabel);
        showing = true;
        // onShow makes the view visible, but onDismiss only clears the flag and leaves visibility
        // to the caller.
        setVisibility(View.VISIBLE);
    }

    public void onDismiss() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void onLanguageChanged() {
        // Only redraws the label; new text has to be set through setAppLabel.
        labelView.invalidate();
    }
}

/*
 * Builds a four-row, three-column number pad in code from the KEYS grid and forwards each key
 * click as its int value to one listener, with KEY_DELETE for the delete key. setTouchable(false)
 * makes the pad swallow all touches itself so no key reacts.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad: keys 1-9, 0 and delete. A click reports the digit, or -1 for delete.
 */
public class PINKeyboardView extends LinearLayout {
    public interface OnKeyboardClickListener {
        void onKeyboardClick(int key);
    }

    public static final int KEY_DELETE = -1;

    /**
     * Row-major layout of the pad; Integer.MIN_VALUE marks the bottom-left cell, which becomes an
     * empty key with no text and no click listener.
     */
    private static final int[][] KEYS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, KEY_DELETE}};

    private OnKeyboardClickListener listener;
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int[] rowKeys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            // final so each anonymous click listener captures its own key value.
            for (final int key : rowKeys) {
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.WHITE);
                keyView.setTextSize(24);
                if (key != Integer.MIN_VALUE) {
                    keyView.setText(key == KEY_DELETE ? "\u232B" : String.valueOf(key));
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so it can be set after
                            // construction; with none set, clicks do nothing.
                            if (listener != null) {
                                listener.onKeyboardClick(key);
                            }
                        }
                    });
                }
                // Zero width with weight 1 splits each row into three equal columns; each row is
                // added below with zero height and weight 1, so the four rows share the height
                // equally.
                row.addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * When not touchable this returns true, taking every event away from the key views;
     * onTouchEvent then consumes it, so no key sees a click. When touchable, both methods defer to
     * LinearLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touchable || super.onTouchEvent(event);
    }
}

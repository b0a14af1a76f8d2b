/*
 * A LinearLayout that infers the soft keyboard's state from changes in its own height and reports
 * them to a single listener. A shrink of more than 100 px counts as the keyboard being shown, and
 * growth of more than 100 px as it being hidden. The absolute change is passed as the offset.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyboardStatusView extends LinearLayout {
    private SoftKeyboardListener listener;

    public SoftKeyboardStatusView(Context context) {
        super(context);
    }

    public SoftKeyboardStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, where the old size is zero, is skipped. For example, a height change
        // from 1800 to 1100 gives -700 and calls onKeyboardShown(700). A change from 1800 to 1750
        // triggers nothing.
        if (oldh != 0 && oldw != 0) {
            if (listener != null) {
                if (oldw != 0 && h - oldh < -100) {
                    listener.onKeyboardShown(Math.abs(h - oldh));
                }

                if (oldw != 0 && h - oldh > 100) {
                    listener.onKeyboardHidden(Math.abs(h - oldh));
                }

                return;
            }
        }
    }

    /**
     * Only one listener is kept. Each call replaces the previous one, and passing null stops all
     * callbacks.
     */
    public void setSoftKeyBoardListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    public interface SoftKeyboardListener {
        void onKeyboardShown(int offset);

        void onKeyboardHidden(int offset);
    }
}

/*
 * Keeps up to four entered digits and draws them as a row of four dots, filled for entered digits
 * and outlined for the rest, all in one color chosen by an externally set state. addDigit and
 * removeDigit change the digits and put the state back to 0. The listener gets the PIN string when
 * the fourth digit lands, and the caller then resets the view or sets the state.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots for the digits of a 4-digit PIN. When the last digit is entered the PIN is reported.
 * States: 2 success, 3 error, 5 done; others normal.
 */
public class PINIndicatorView extends View {
    public interface OnPINFinishedListener {
        void onPINFinished(String pin);
    }

    public static final int PIN_LENGTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the entered digits as text; addDigit keeps its length at most PIN_LENGTH.
     */
    private final StringBuilder pin = new StringBuilder();
    private OnPINFinishedListener listener;
    /**
     * Goes back to 0 on any digit change; any other value comes only from setIndicatorState.
     */
    private int indicatorState;

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    public String getPin() {
        return pin.toString();
    }

    /**
     * The int is appended as decimal text, so a call adds exactly one character only for 0 to 9.
     * The listener fires only when the length reaches PIN_LENGTH exactly, and the PIN is not
     * cleared, so further digits are ignored until removeDigit or reset.
     */
    public void addDigit(int digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        indicatorState = 0;
        pin.append(digit);
        invalidate();
        if (pin.length() == PIN_LENGTH && listener != null) {
            listener.onPINFinished(pin.toString());
        }
    }

    /**
     * On an empty PIN nothing is removed, but the state still returns to 0 and the view redraws.
     */
    public void removeDigit() {
        if (pin.length() > 0) {
            pin.deleteCharAt(pin.length() - 1);
        }
        indicatorState = 0;
        invalidate();
    }

    /**
     * Leaves indicatorState as it is, so a success or error color stays on the empty dots until
     * the next digit change or setIndicatorState.
     */
    public void reset() {
        pin.setLength(0);
        invalidate();
    }

    public void setIndicatorState(int state) {
        indicatorState = state;
        invalidate();
    }

    public int getIndicatorState() {
        return indicatorState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot sits in the middle of a quarter of the width, with a radius of 15% of the
        // smaller of cell width and height. Example: a 400 by 100 view gives step 100, radius 15,
        // and centers at x 50, 150, 250, 350 and y 50.
        float step = getWidth() / (float) PIN_LENGTH;
        float radius = Math.min(step, getHeight()) * 0.15f;
        int color = indicatorState == 2 || indicatorState == 5 ? Color.rgb(76, 175, 80)
                : indicatorState == 3 ? Color.rgb(244, 67, 54) : Color.WHITE;
        for (int i = 0; i < PIN_LENGTH; i++) {
            paint.setColor(color);
            paint.setStyle(i < pin.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}

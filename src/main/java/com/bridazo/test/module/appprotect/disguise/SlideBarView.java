/*
 * Touch handling and drawing share knobX, the knob's offset from the left edge in pixels. A drag
 * moves the knob by the distance from where the touch went down. The value is clamped so a knob as
 * wide as the bar is high stays inside the bar. On release or cancel the position is judged and
 * reset to 0, and the listener is told of success or cancel.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-open bar of the disguise cover: dragging the knob past 80% of the bar counts as a
 * successful slide; letting go earlier springs it back.
 */
public class SlideBarView extends View {
    public interface SlideSuccessfullyListener {
        void onSlideSuccessfully();

        /**
         * With these default methods, a listener needs to implement only onSlideSuccessfully.
         */
        default void onSlideStarted() {
        }

        default void onSlideChanged() {
        }

        default void onSlideCancelled() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideSuccessfullyListener listener;
    private float knobX;
    private float downX;

    public SlideBarView(Context context) {
        this(context, null);
    }

    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideSuccessfullyListener(SlideSuccessfullyListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (listener != null) {
                    listener.onSlideStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamped to the range 0 to width minus height; on a 500 × 100 px bar, a 450 px
                // drag gives knobX 400.
                knobX = Math.max(0, Math.min(getWidth() - getHeight(), event.getX() - downX));
                if (listener != null) {
                    listener.onSlideChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The knob's right edge must reach 80% of the width: on a 500 × 100 px bar, knobX
                // 300 gives 400 ≥ 400 and succeeds, while 290 fails. A bar of width 0 never
                // succeeds.
                boolean success = getWidth() > 0 && knobX + getHeight() >= getWidth() * 0.8f;
                knobX = 0;
                if (listener != null) {
                    if (success) {
                        listener.onSlideSuccessfully();
                    } else {
                        listener.onSlideCancelled();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(80, 255, 255, 255));
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob is a circle 80% of the half-height in radius, centred in the square slot that
        // starts at knobX.
        canvas.drawCircle(knobX + radius, radius, radius * 0.8f, paint);
    }
}

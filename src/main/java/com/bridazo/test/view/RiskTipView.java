/*
 * Image view that shows a tinted vector icon, rasterized once at construction, and can play a
 * pulse that shrinks the view's scale from 2.4 to 1.6 and then runs an optional action.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drabevik.max.cleaner.booster.BezierInterpolators;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;

public class RiskTipView extends AppCompatImageView {
    public RiskTipView(Context context) {
        super(context);
        initView(context);
    }

    public RiskTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RiskTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.a1z, null);
        if (drawable != null) {
            // SRC_ATOP recolours the icon with the given colour while keeping the icon's own
            // transparency.
            drawable.setColorFilter(ColorUtils2.getColor(context, R.color.ms), PorterDuff.Mode.SRC_ATOP);
        }
        // The bitmap is square, with side dpToPx(15) × 2.4 truncated to int; for example, a value
        // of 45 gives a 108 px side.
        Bitmap source = DimensionUtils.drawableToBitmap(drawable, (int) (DimensionUtils.dpToPx(15) * 2.4f), (int) (DimensionUtils.dpToPx(15) * 2.4f));
        setImageBitmap(source);
    }

    /**
     * scaleX and scaleY animate together over 360 ms, and the view keeps the final 1.6 scale.
     * endAction runs from onAnimationEnd, which also fires when the animation is cancelled.
     */
    public void playPulse(final Runnable endAction) {
        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 2.4f, 1.6f),
                PropertyValuesHolder.ofFloat("scaleY", 2.4f, 1.6f));
        anim.setDuration(360);
        anim.setInterpolator(BezierInterpolators.create(0.f, 0.0f, 0.2f, 1.0f));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        anim.start();
    }
}

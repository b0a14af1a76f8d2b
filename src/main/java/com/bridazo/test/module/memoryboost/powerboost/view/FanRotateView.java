/*
 * Draws a twelve-blade fan by stamping one tinted vector bitmap twelve times at 30° steps around
 * the view centre, and spins it by animating a shared rotation angle. The bitmap is sized from the
 * view, so onSizeChanged builds it and onDraw relies on that having run first. startAnimation
 * drives a ValueAnimator whose listener writes rotation and invalidates, and setColor rebuilds the
 * bitmap with the new tint.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.R;

public class FanRotateView extends View {
    private Paint paint;
    private Bitmap fanBitmap;
    private float width;
    private float height;
    private float rotation;
    private ValueAnimator animator;
    private int fanColor;

    public FanRotateView(Context context) {
        super(context);
        init();
    }

    public FanRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FanRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        fanColor = getResources().getColor(R.color.gh);
    }

    private Bitmap createTintedBitmap(int color) {
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.hf, null);
        // The bitmap is 95% of the view in each direction, e.g. a 200×200 view gives a 190×190
        // bitmap, and onDraw's offset centres it.
        Bitmap bitmap = Bitmap.createBitmap((int) (width * 0.95f), (int) (height * 0.95f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, (int) (width * 0.95f), (int) (height * 0.95f));
        vectorDrawable.setTint(color);
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation, width / 2, height / 2);
        // Twelve turns of 30° add up to 360°, so the blades cover the full circle and the canvas
        // ends back at the start angle plus rotation.
        for (int i = 0; i < 12f; i++) {
            canvas.rotate(30, width / 2, height / 2);
            // offset centres the 95%-sized bitmap inside the view
            canvas.drawBitmap(fanBitmap, width * 0.050000012f / 2, height * 0.050000012f / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured size is read rather than w and h, and the bitmap is rebuilt on every size
        // change so it always matches the view.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        fanBitmap = createTintedBitmap(fanColor);
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void startAnimation(final long duration, final int rotations) {
        // Cancelling first keeps two animators from writing rotation at once.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The angle is folded into 0–360, e.g. rotations 3 at fraction 0.5 gives 540 % 360
                // = 180.
                rotation = animator.getAnimatedFraction() * 360 * rotations % 360;
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // duration is per turn, so the total is rotations × duration, e.g. 1000 ms × 3 = 3000 ms
        // at constant speed.
        animator.setDuration(rotations * duration).start();
    }

    public void setColor(int color) {
        this.fanColor = color;
        // Call only once the view has a size, since with width still 0 the bitmap would be 0×0,
        // which Bitmap.createBitmap rejects.
        this.fanBitmap = createTintedBitmap(color);
        invalidate();
    }

}

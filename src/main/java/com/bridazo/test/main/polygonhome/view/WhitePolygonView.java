/*
 * Draws a white octagon and, while animating, an octagonal ring around it lit by two rotating
 * gradient arcs. onSizeChanged builds both paths and the sweep shader; startAnimation drives a
 * rotation angle that onDraw applies to the sweep, and stopAnimation ends it. The ring is masked
 * inside a separate layer, so the sweep shows only where the ring stroke was drawn.
 */
package com.bridazo.test.main.polygonhome.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.DimensionUtils;

public class WhitePolygonView extends View {
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path fillPath;
    private Path ringPath;
    private float rotation;
    private ValueAnimator animator;
    private Shader sweepShader;
    private RectF bounds;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private boolean animating = false;

    public WhitePolygonView(Context context) {
        super(context);
        initView();
    }

    public WhitePolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WhitePolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        fillPaint.setColor(0xffffffff);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE with a 6 dp stroke grows the fill 3 dp past the path on every side, and
        // the matching corner effect rounds it.
        fillPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 6));
        CornerPathEffect pathEffect = new CornerPathEffect(DimensionUtils.dpToPx(getContext(), 6));
        fillPaint.setPathEffect(pathEffect);
        ringPaint.setPathEffect(pathEffect);
    }

    /**
     * Built as in the octagon view: the radius is half the width times scale, and the corners
     * start at -π/8 and step by π/4.
     */
    private Path createPolygonPath(RectF bounds, float scale) {
        int sides = 8;
        Path path = new Path();
        float w = (bounds.right - bounds.left) / 2f * scale;
        float centerX = (bounds.right + bounds.left) / 2f;
        float centerY = (bounds.top + bounds.bottom) / 2f;
        for (int i = 0; i < sides; i++) {
            // octagon corners, rotated by an eighth of a turn
            float angle = (float) ((0.25f * i - 0.125) * Math.PI);
            float x = (float) (centerX + w * Math.cos(angle));
            float y = (float) (centerY + w * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    public void stopAnimation() {
        animating = false;
        if (animator != null) {
            // With the listeners removed, no further frame changes rotation or calls invalidate.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        if (animating) {
            // The layer gives the SRC_IN step a surface that holds only the ring, so it cannot
            // mask the octagon drawn below.
            int saveCount = canvas.saveLayer(null, null,
                    Canvas.ALL_SAVE_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 3));
            // The previous frame left the sweep shader on this paint, so it is cleared here and
            // the ring is drawn solid to act as the mask.
            ringPaint.setShader(null);
            ringPaint.setColor(0xffffffff);
            canvas.drawPath(ringPath, ringPaint);
            // With SRC_IN, the sweep is kept only where the ring already has pixels.
            ringPaint.setXfermode(xfermode);
            canvas.save();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
            ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            ringPaint.setShader(sweepShader);
            // A radius of 1.5 times half the width, 0.75 of the side, exceeds the half-diagonal of
            // about 0.707 of the side, so the circle covers the whole square at any rotation.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f * 1.5f,
                    ringPaint);
            canvas.restore();
            // Cleared before compositing the layer so that the next frame's ring stroke draws
            // normally.
            ringPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        fillPath = createPolygonPath(bounds, 0.82f);
        // The ring uses the full half-width radius, outside the 0.82 fill.
        ringPath = createPolygonPath(bounds, 1.00f);
        // The stops fade in from 0 to 0.3125, cut off at 0.3126, leave a gap to 0.5, then ramp
        // again up to 0.8125. This gives two arcs half a turn apart, each fading over 112.5
        // degrees.
        sweepShader = new SweepGradient(bounds.centerX(), bounds.centerY(), new int[] {
                Color.parseColor("#00ffffff"),
                Color.parseColor("#ffffffff"),
                Color.parseColor("#00ffffff"),
                Color.parseColor("#00ffffff"),
                Color.parseColor("#ffffffff"),
                Color.parseColor("#00ffffff")
        }, new float[] {
                0f, 0.3125f, 0.3126f, 0.5f, 0.8125f, 0.8126f
        });
    }

    public void startAnimation() {
        // Stopping first keeps repeated starts from stacking animators.
        stopAnimation();
        animating = true;
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(1100L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The linear 0 to 1 value maps to one full turn every 1100 ms, repeating forever.
                rotation = ((Float) animation.getAnimatedValue()).floatValue() * 360f;
                invalidate();
            }
        });
        animator.start();
    }
}

package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white shield on the page colour; startAnimation draws the check mark inside it stroke by
 * stroke.
 */
public class SecurityShieldView extends View {

    private final Paint shieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shieldPath = new Path();
    private final Path checkPath = new Path();
    private final Path drawnCheck = new Path();
    private float checkFraction;
    private ValueAnimator checkAnimator;

    public SecurityShieldView(Context context) {
        this(context, null);
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shieldPaint.setColor(Color.WHITE);
        shieldPaint.setStyle(Paint.Style.FILL);
        checkPaint.setColor(0xFF1EB76C);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shieldPath.reset();
        shieldPath.moveTo(w / 2f, 0);
        shieldPath.lineTo(w, h * 0.15f);
        shieldPath.lineTo(w, h * 0.5f);
        shieldPath.quadTo(w, h * 0.85f, w / 2f, h);
        shieldPath.quadTo(0, h * 0.85f, 0, h * 0.5f);
        shieldPath.lineTo(0, h * 0.15f);
        shieldPath.close();
        checkPath.reset();
        checkPath.moveTo(w * 0.28f, h * 0.5f);
        checkPath.lineTo(w * 0.45f, h * 0.66f);
        checkPath.lineTo(w * 0.74f, h * 0.36f);
        checkPaint.setStrokeWidth(Math.min(w, h) * 0.08f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(shieldPath, shieldPaint);
        if (checkFraction > 0) {
            PathMeasure measure = new PathMeasure(checkPath, false);
            drawnCheck.reset();
            float length = 0;
            do {
                length += measure.getLength();
            } while (measure.nextContour());
            measure.setPath(checkPath, false);
            measure.getSegment(0, length * checkFraction, drawnCheck, true);
            canvas.drawPath(drawnCheck, checkPaint);
        }
    }

    public void startAnimation() {
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
        checkAnimator = ValueAnimator.ofFloat(0, 1);
        checkAnimator.setDuration(400);
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        checkAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
    }
}

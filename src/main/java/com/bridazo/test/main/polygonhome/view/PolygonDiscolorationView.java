/*
 * Draws an octagon filled with the level's vertical gradient and overlays a second gradient on the
 * same path. onSizeChanged builds the path and both shaders from the view's size, and
 * animateToLevel then blends the two level colors over 1200 ms, swapping in a fresh shader on each
 * frame. The animator listeners write into colors in place, so a cancelled animation leaves the
 * partly blended pair for the next one to start from.
 */
package com.bridazo.test.main.polygonhome.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.drabevik.max.cleaner.booster.DimensionUtils;

public class PolygonDiscolorationView extends HomeDiscolorationView {

    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path outlinePath;
    private RectF bounds;
    private int outlineStartColor;
    private int outlineEndColor;
    private AnimatorSet colorAnimator;

    public PolygonDiscolorationView(Context context) {
        super(context);
        initPaints();
    }

    public PolygonDiscolorationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PolygonDiscolorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns a closed eight-point path around the centre of bounds, with radius equal to half the
     * width times scale; only the width is used, and onMeasure keeps the view square. Example:
     * bounds 0..200 and scale 0.82 give radius 82, and the first corner, at angle -π/8, lands near
     * (175.8, 68.6).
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

    /**
     * Only the gradient paint gets rounded corners; outlinePaint keeps sharp corners and the
     * default fill style.
     */
    private void initPaints() {
        outlineStartColor = 0x33ffffff;
        outlineEndColor = 0x00ffffff;
        CornerPathEffect pathEffect = new CornerPathEffect(DimensionUtils.dpToPx(getContext(), 6));
        paint.setPathEffect(pathEffect);
    }

    @Override
    public int[] getDiscolorationPositions() {
        // Truncates bounds to ints as left, top, right, bottom, so onSizeChanged must have run
        // first.
        return new int[] { (int) bounds.left, (int) bounds.top, (int) bounds.right,
                (int) bounds.bottom };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The level gradient goes down first, then the outline gradient is blended over the same
        // shape.
        canvas.drawPath(outlinePath, paint);
        canvas.drawPath(outlinePath, outlinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller spec size for both sides regardless of mode, so 300 by 200 measures as
        // 200 by 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        // Path and shaders are rebuilt on each size change from the current colors, so a resize
        // mid-animation shows the current blend until the next frame replaces the shader.
        outlinePath = createPolygonPath(bounds, 0.82f);
        Shader shader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                colors[0], colors[1], Shader.TileMode.CLAMP);
        paint.setShader(shader);

        Shader outlineShader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                outlineStartColor, outlineEndColor, Shader.TileMode.CLAMP);
        outlinePaint.setShader(outlineShader);
    }

    @Override
    public void animateToLevel(int level, final Paint paint) {
        colorLevel = level;
        // Cancelling stops the running set's listeners, leaving colors at the last frame's blend.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        // This holds the live array, but ofInt below reads its values at once, so the new
        // animation starts from what is on screen.
        final int[] oldColors = colors;
        final int[] newColors = colorsForLevel(level);
        // Captured once, so the animated gradient keeps the start-time bounds and runs top to
        // bottom.
        final int[] position = getDiscolorationPositions();
        ValueAnimator animator1 = ValueAnimator.ofInt(oldColors[0], newColors[0]);
        animator1.setEvaluator(new ArgbEvaluator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only stores the first color; the second listener rebuilds the shader and
                // redraws.
                colors[0] = ((Integer) animation.getAnimatedValue()).intValue();

            }
        });
        ValueAnimator animator2 = ValueAnimator.ofInt(oldColors[1], newColors[1]);
        animator2.setEvaluator(new ArgbEvaluator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                colors[1] = ((Integer) animation.getAnimatedValue()).intValue();
                // Both ends share x = position[0], so the gradient line is vertical.
                Shader shader = new LinearGradient(position[0], position[1],
                        position[0], position[3], colors[0], colors[1], Shader.TileMode.CLAMP);
                paint.setShader(shader);

                invalidate();
            }
        });
        // Both animators share one 1200 ms duration and start together, so each frame blends the
        // two colors by the same fraction.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(1200);
        colorAnimator = set;
        set.start();
    }

    @Override
    public int[] colorsForLevel(int i) {
        int[] colors;
        // Levels 1 and 2 have their own pairs; every other value, including 0 and negatives, falls
        // to the default. Each call returns a new array, which matters because animations write
        // into colors in place.
        switch (i) {
            case 1:
                colors = new int[] {
                        0xffeb881a, 0xffe36808
                };
                break;
            case 2:
                colors = new int[] {
                        0xffdd5252, 0xffda4a4b
                };
                break;
            default:
                colors = new int[] {
                        0xff2a946f, 0xff267b67
                };
                break;
        }
        return colors;
    }

    @Override
    public void setColorLevel(final int level) {
        if (level != colorLevel) {
            // Before the first size, bounds is null, so the call is posted to run later on the UI
            // thread. colorLevel is updated now, so later calls compare against the pending level.
            if (bounds != null) {
                animateToLevel(level, paint);
            } else {
                colorLevel = level;
                post(new Runnable() {
                    @Override
                    public void run() {
                        animateToLevel(level, paint);
                    }
                });
            }
        }
    }
}

/*
 * Fills the whole view with a diagonal two-color gradient for the current level and animates level
 * changes over 1200 ms. It relies on the base setColorLevel, so animateToLevel can run before
 * layout. Unlike the octagon view, it reads the view's width and height on every frame instead of
 * capturing them once.
 */
package com.bridazo.test.main.polygonhome.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class PolygonHomeDiscolorationBgView extends HomeDiscolorationView {
    private AnimatorSet colorAnimator;

    public PolygonHomeDiscolorationBgView(Context context) {
        super(context);
    }

    public PolygonHomeDiscolorationBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolygonHomeDiscolorationBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] getDiscolorationPositions() {
        // Edges in the view's own coordinates, read on every animation frame. The animated
        // gradient runs from their top-left to their bottom-right.
        return new int[] {
                0,
                0,
                getWidth(),
                getHeight()
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the full rectangle with the shared paint; its shader is set in onSizeChanged and
        // replaced on each animation frame.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This diagonal matches what getDiscolorationPositions gives the animator, so the gradient
        // keeps its direction when the animation takes over.
        Shader shader = new LinearGradient(0, 0, w, h, colors[0], colors[1], Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public void animateToLevel(int level, final Paint paint) {
        colorLevel = level;
        // A cancelled set leaves colors partly blended; the new animators below start from those
        // values, so a quick level change continues smoothly.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        final int[] oldColors = colors;
        final int[] newColors = colorsForLevel(level);
        ValueAnimator animator1 = ValueAnimator.ofInt(oldColors[0], newColors[0]);
        animator1.setEvaluator(new ArgbEvaluator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                colors[0] = ((Integer) animation.getAnimatedValue()).intValue();
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofInt(oldColors[1], newColors[1]);
        animator2.setEvaluator(new ArgbEvaluator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only this listener rebuilds the shader, using whatever value the first animator
                // last wrote to colors[0].
                colors[1] = ((Integer) animation.getAnimatedValue()).intValue();
                final int[] position = getDiscolorationPositions();
                Shader shader = new LinearGradient(position[0], position[1], position[2],
                        position[3], colors[0], colors[1], Shader.TileMode.CLAMP);
                paint.setShader(shader);
                invalidate();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(1200);
        colorAnimator = set;
        set.start();
    }

    /**
     * 根据等级获取对应的颜色，两个一组，表示渐变的两个颜色集合
     */
    @Override
    public int[] colorsForLevel(int i) {
        // Levels 1 and 2 have their own pairs, and any other value uses the default. Each call
        // returns a new array, so in-place animation writes never alter later results.
        switch (i) {
            case 1:
                return new int[] {
                        0xffec8c1c, 0xffe05b00
                };
            case 2:
                return new int[] {
                        0xffdd5454, 0xffd94547
                };
            default:
                return new int[] {
                        0xff2da374, 0xff215f5d
                };
        }
    }
}

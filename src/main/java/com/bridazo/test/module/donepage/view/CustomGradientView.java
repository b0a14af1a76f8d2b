/*
 * Fills the whole view with a vertical linear gradient whose colors come from two three-entry
 * arrays loaded from resources at construction. The shader is built in onSizeChanged, once the
 * size is known, and onDraw only paints a rectangle with it. setDefaultGradient picks which color
 * pair is used, so it has to be called before the view is first sized.
 */
package com.bridazo.test.module.donepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ColorUtils2;

public class CustomGradientView extends View {
    private Paint paint = new Paint();

    private int width;
    private int height;
    private boolean defaultGradient;

    private boolean sizeInitialized;


    private int[] startColors;
    private int[] endColors;

    public CustomGradientView(Context context) {
        super(context);

        initColorsAndPaint(context);
    }

    public CustomGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorsAndPaint(context);
    }

    public CustomGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorsAndPaint(context);
    }

    private void updateGradient(int startColor, int endColor) {
        // With no usable size no shader is built, and the paint keeps whatever shader it already
        // had.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The gradient runs from top centre to bottom centre; startColor stays solid for the top
        // 40% and then blends into endColor at the bottom. With a height of 500, for example, the
        // blend starts at y = 200.
        LinearGradient linearGradient = new LinearGradient(width / 2, 0, width / 2, height,
                new int[]{startColor, startColor, endColor},
                new float[]{0f, 0.4f, 1.0f},
                Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
    }

    private void initColorsAndPaint(Context context) {
        startColors = new int[]{
                ColorUtils2.getColor(context, R.color.md),
                ColorUtils2.getColor(context, R.color.mc),
                ColorUtils2.getColor(context, R.color.mb),
        };
        endColors = new int[]{
                ColorUtils2.getColor(context, R.color.ma),
                ColorUtils2.getColor(context, R.color.m_),
                ColorUtils2.getColor(context, R.color.m9),
        };

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeInitialized && width > 0 && height > 0) {
            return;
        }
        // Dimensions are stored before updateGradient reads them, and each size change rebuilds
        // the shader for the new height.
        width = w;
        height = h;
        // true picks the first start/end pair, false the last pair.
        if (defaultGradient) {
            updateGradient(startColors[0], endColors[0]);
        } else {
            int lastIndex = startColors.length - 1;
            updateGradient(startColors[lastIndex], endColors[lastIndex]);
        }
    }

    public void setDefaultGradient(boolean defaultGradient) {
        this.defaultGradient = defaultGradient;
    }
}

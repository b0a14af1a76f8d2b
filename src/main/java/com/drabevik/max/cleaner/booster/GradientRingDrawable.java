/*
 * Drawable that strokes an oval inside its bounds with a vertical LinearGradient, rotating the
 * canvas around the oval's centre. The shader is built lazily in draw and then cached.
 * setStrokeWidth, setRingTint, bounds changes and tint-state changes set shaderDirty so that the
 * next draw rebuilds it, while setAlpha and setColorFilter act on the paint directly.
 */
package com.drabevik.max.cleaner.booster;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

class GradientRingDrawable extends Drawable {
    /**
     * Scratch objects overwritten on each draw and shader build, so no new Rect or RectF is
     * created per frame.
     */
    final Rect bounds = new Rect();
    final RectF strokeBounds = new RectF();
    private boolean shaderDirty = true;
    final Paint strokePaint;
    /**
     * Width as given to setStrokeWidth. The paint draws at this value times 1.3333, but
     * getPadding, getOpacity and the gradient stops use the unscaled value.
     */
    float strokeWidth;
    private int colorStart;
    private int colorUpper;
    private int colorEnd;
    private int colorLower;
    /**
     * Tint colour chosen from tintList for the current state; every gradient colour is combined
     * with it.
     */
    private int currentColor;
    private float rotation;
    private ColorStateList tintList;

    public GradientRingDrawable() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private Shader createStrokeShader() {
        final Rect rect = this.bounds;
        this.copyBounds(rect);
        // Fraction of the height that one stroke width covers. For example, strokeWidth 6 and
        // height 100 give 0.06, so the stops sit at 0, 0.06, 0.5, 0.5, 0.94 and 1.
        float leadingAlpha = this.strokeWidth / rect.height();
        // From top to bottom the colours are start, upper, upper passed through setAlphaComponent
        // with 0, lower likewise, lower, and end, each combined with currentColor; the two middle
        // entries share the 0.5 stop.
        final int[] colors = new int[]{ColorUtils.compositeColors(this.colorStart, this.currentColor),
                ColorUtils.compositeColors(this.colorUpper, this.currentColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.colorUpper, 0), this.currentColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.colorLower, 0), this.currentColor),
                ColorUtils.compositeColors(this.colorLower, this.currentColor),
                ColorUtils.compositeColors(this.colorEnd, this.currentColor)};
        final float[] positions = new float[]{0.0f, leadingAlpha, 0.5f, 0.5f, 1.0f - leadingAlpha,
                1.0f};
        // The gradient runs from the top of the bounds to the bottom at x 0, so it varies only
        // vertically. CLAMP repeats the end colours beyond both ends.
        return new LinearGradient(0.0f, rect.top, 0.0f, rect.bottom, colors, positions, Shader
                .TileMode.CLAMP);
    }

    /**
     * Skips invalidation when the angle is unchanged. The angle is used only in draw, so changing
     * it never needs a shader rebuild.
     */
    final void setRotation(float newRotation) {
        if (newRotation != rotation) {
            rotation = newRotation;
            invalidateSelf();
        }
    }

    /**
     * Insets the bounds by half the paint's stroke width so that the stroke, which is centred on
     * the oval's outline, stays inside the bounds. With strokeWidth 6 the paint width is about 8,
     * so bounds of 100 pixels give an oval from about 4 to 96. save and restore keep the rotation
     * from affecting later drawing on the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        if (shaderDirty) {
            strokePaint.setShader(createStrokeShader());
            shaderDirty = false;
        }
        final float halfStroke = strokePaint.getStrokeWidth() / 2.0f;
        final RectF oval = strokeBounds;
        copyBounds(bounds);
        oval.set(bounds);
        oval.left += halfStroke;
        oval.top += halfStroke;
        oval.right -= halfStroke;
        oval.bottom -= halfStroke;
        canvas.save();
        canvas.rotate(rotation, oval.centerX(), oval.centerY());
        canvas.drawOval(oval, strokePaint);
        canvas.restore();
    }

    /**
     * A width of zero or less reports TRANSPARENT; any positive width reports TRANSLUCENT.
     */
    @Override
    public int getOpacity() {
        return strokeWidth > 0.0f ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    /**
     * Pads every side by the unscaled stroke width, rounded (2.6 gives 3), and always reports that
     * padding exists.
     */
    @Override
    public boolean getPadding(Rect padding) {
        final int width = Math.round(strokeWidth);
        padding.set(width, width, width, width);
        return true;
    }

    @Override
    public boolean isStateful() {
        return (tintList != null && tintList.isStateful()) || super.isStateful();
    }

    /**
     * The gradient's endpoints and stop fractions come from the bounds, so any bounds change
     * forces a rebuild on the next draw.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        shaderDirty = true;
    }

    /**
     * Returns shaderDirty, so it reports a change whenever a rebuild is pending, whether it came
     * from this tint change or from an earlier setter; with no tint list, only a pending rebuild
     * counts.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        if (tintList != null) {
            // currentColor is the fallback, so a state the list does not cover keeps the current
            // colour.
            final int newColor = tintList.getColorForState(state, currentColor);
            if (newColor != currentColor) {
                shaderDirty = true;
                currentColor = newColor;
            }
        }
        if (shaderDirty) {
            invalidateSelf();
        }
        return shaderDirty;
    }

    @Override
    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        strokePaint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * An unchanged width is ignored. A new width scales the paint by 1.3333 and marks the shader
     * dirty, because the stop positions depend on the width.
     */
    void setStrokeWidth(float width) {
        if (strokeWidth != width) {
            strokeWidth = width;
            strokePaint.setStrokeWidth(width * 1.3333f);
            shaderDirty = true;
            invalidateSelf();
        }
    }

    /**
     * Only stores the four colours. They reach the shader the next time shaderDirty is set, for
     * example by setStrokeWidth, setRingTint or a bounds change, so call this before those.
     */
    void setColors(int start, int upper, int end, int lower) {
        colorStart = start;
        colorUpper = upper;
        colorEnd = end;
        colorLower = lower;
    }

    void setRingTint(ColorStateList tint) {
        // A null tint keeps the last currentColor but clears tintList, so later state changes no
        // longer change the colour.
        if (tint != null) {
            currentColor = tint.getColorForState(getState(), currentColor);
        }
        tintList = tint;
        shaderDirty = true;
        invalidateSelf();
    }
}

/*
 * Draws a star bitmap tinted by a circle of the paint color whose radius grows from the view
 * center, and animates that radius and, in style 2, the star's size. Attributes read at
 * construction choose style 1 or 2, the star drawable and the circle color. onMeasure stores the
 * view size, which onSizeChanged uses to decode the bitmaps and every radius computation uses.
 * startExpand or startExpandWithListener sweeps circleRadius from 0 to the half-diagonal,
 * setFullRadius and setDimRadius jump straight there, and resetRadius clears it; setFullRadius,
 * setDimRadius and resetRadius first cancel a running sweep. onDraw composites whatever state
 * these leave.
 */
package com.bridazo.test.ratealert.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.drabevik.max.cleaner.booster.R;

public class RateAlertStar extends View {

    private static final float SCALE_DEFAULT = 0.8f;
    /**
     * Radius of the tint circle around the view center; 0 shows no tint, and the half-diagonal
     * covers the whole view.
     */
    private float circleRadius = 0f;
    private Paint circlePaint;
    private Paint bitmapPaint;
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * In style 2 this picks the highlight bitmap (true) or the plain star (false) inside the
     * tinted layer; style 1 never reads it.
     */
    private boolean highlighted = true;
    private Bitmap starBitmap;
    private Bitmap highlightBitmap;
    private int viewWidth;
    private int viewHeight;
    private int starResId;
    private ValueAnimator expandAnimator;
    private ValueAnimator pulseAnimator;

    private int styleType;
    private int highlightResId;
    private float scale = SCALE_DEFAULT;

    public RateAlertStar(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public RateAlertStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public RateAlertStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Index 0 gives the star drawable, 1 the circle color and 2 the style, which defaults to
        // 1; any value but 2 behaves as style 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RateAlertStar);
        starResId = typedArray.getResourceId(0, R.drawable.tm);
        styleType = typedArray.getInt(2, 1);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        int columnColor = typedArray.getColor(1, getResources().getColor(R.color.o6));
        circlePaint.setColor(columnColor);
        typedArray.recycle();

        bitmapPaint = new Paint();
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        // Style 2 tints through a separate mask bitmap, so SRC_IN goes on maskPaint. Style 1 draws
        // the circle straight over the star, so circlePaint itself takes SRC_IN and colors only
        // where the star already has pixels.
        if (styleType == 2) {
            highlightResId = R.drawable.tn;
            maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        // The view renders in a software layer, and onDraw's saveLayer and SRC_IN compositing run
        // on that software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Listeners are removed before cancel because cancelling a ValueAnimator also fires
     * onAnimationEnd, which would otherwise call the OnExpandEndListener for an interrupted sweep.
     */
    private void cancelExpandAnimator() {
        if (expandAnimator != null) {
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.removeAllListeners();
            expandAnimator.cancel();
            expandAnimator = null;
        }
    }

    public void startExpand() {
        startExpandWithListener(null);
    }

    public void startPulseAnimation() {
        // Does nothing unless the style is 2. It swings scale from 0.8 to 1.0 and back, 356 ms
        // each way, until stopPulseAnimation cancels it.
        if (styleType == 2) {
            pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
            pulseAnimator.setDuration(356);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                    // Each frame decodes both bitmaps again at the scaled size; for example, a 200
                    // by 200 view at scale 0.9 gives 180 by 180. If a decode throws, the trace is
                    // printed and any bitmap not yet replaced keeps its previous size.
                    try {
                        starBitmap = BitmapUtils.decodeBitmap(getContext(), starResId, (int) (viewWidth * scale), (int) (viewHeight * scale));
                        highlightBitmap = BitmapUtils.decodeBitmap(getContext(), highlightResId, (int) (viewWidth * scale), (int) (viewHeight * scale));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    invalidate();
                }
            });
            pulseAnimator.start();
        }
    }

    public void stopPulseAnimation() {

        if (styleType == 2 && pulseAnimator != null) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
            scale = SCALE_DEFAULT;
            starBitmap = BitmapUtils.decodeBitmap(getContext(), starResId, (int) (viewWidth * scale), (int) (viewHeight * scale));
            highlightBitmap = BitmapUtils.decodeBitmap(getContext(), highlightResId, (int) (viewWidth * scale), (int) (viewHeight * scale));
            invalidate();
        }
    }

    public void recycleBitmaps() {
        if (starBitmap != null) {
            starBitmap.recycle();
            if (styleType == 2) {
                highlightBitmap.recycle();
            }
        }
    }

    /**
     * Shows the finished state at once: highlighted, with the radius at the half-diagonal. For a
     * 200 by 100 view that is sqrt(100*100 + 50*50) ≈ 111.8, so the circle reaches every corner.
     */
    public void setFullRadius() {
        highlighted = true;
        cancelExpandAnimator();
        circleRadius = (float) Math.sqrt(Math.pow(viewWidth / 2, 2) + Math.pow(viewHeight / 2, 2));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int sc;
        switch (styleType) {
            case 2:
                // The plain star is drawn first, centered and outside the layer, so it stays
                // visible wherever the tinted layer ends up transparent.
                if (starBitmap != null) {
                    canvas.save();
                    canvas.translate(viewWidth / 2f, viewHeight / 2f);
                    canvas.drawBitmap(starBitmap, -starBitmap.getWidth() / 2f, -starBitmap.getHeight() / 2f, bitmapPaint);
                    canvas.restore();
                }
                // The highlight, or the star when dimmed, goes into an offscreen layer. The
                // view-sized mask holding the circle is then drawn over it with SRC_IN. That keeps
                // the circle color only where the layer has pixels and clears the layer outside
                // the circle, before the layer is composited over the plain star.
                sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
                canvas.translate(viewWidth / 2f, viewHeight / 2f);
                if (highlightBitmap != null && highlighted) {
                    canvas.drawBitmap(highlightBitmap, -highlightBitmap.getWidth() / 2f, -highlightBitmap.getHeight() / 2f, bitmapPaint);
                } else {
                    canvas.drawBitmap(starBitmap, -starBitmap.getWidth() / 2f, -starBitmap.getHeight() / 2f, bitmapPaint);
                }
                maskCanvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, circlePaint);
                canvas.drawBitmap(maskBitmap, -viewWidth / 2f, -viewHeight / 2f, maskPaint);
                // Clearing the mask after use stops a smaller radius in the next frame from
                // showing the previous, larger circle.
                maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.restoreToCount(sc);
                break;
            case 1:
            default:
                // The star is drawn unscaled at the origin, then the circle with its SRC_IN paint,
                // which colors only the star's pixels inside the radius; the layer confines that
                // mode to these two draws.
                sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
                if (starBitmap != null) {
                    canvas.drawBitmap(starBitmap, 0, 0, bitmapPaint);
                }
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, circlePaint);
                canvas.restoreToCount(sc);
                break;
        }
    }

    /**
     * Takes the spec sizes whatever their mode, so the view fills the space offered. It stores
     * them for the radius math and for onDraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Style 2 decodes at scale times the new size and adds a full-size mask and its canvas. Style
     * 1 decodes at exactly the view size because onDraw places that bitmap unscaled at the origin.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (styleType == 2) {
            starBitmap = BitmapUtils.decodeBitmap(getContext(), starResId, (int) (w * scale), (int) (h * scale));
            highlightBitmap = BitmapUtils.decodeBitmap(getContext(), highlightResId, (int) (w * scale), (int) (h * scale));
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        } else {
            starBitmap = BitmapUtils.decodeBitmap(getContext(), starResId, w, h);
        }
    }

    public void setDimRadius() {
        cancelExpandAnimator();
        highlighted = false;
        circleRadius = (float) Math.sqrt(Math.pow(viewWidth / 2, 2) + Math.pow(viewHeight / 2, 2));
        invalidate();
    }

    public void resetRadius() {
        cancelExpandAnimator();
        circleRadius = 0;
        invalidate();
    }

    /**
     * A linear 300 ms sweep: the radius is the animated fraction times the half-diagonal, so 0.5
     * gives 55.9 for a 200 by 100 view. The listener runs when the sweep ends, but not when
     * cancelExpandAnimator cuts it short.
     */
    public void startExpandWithListener(final OnExpandEndListener listener) {
        resetRadius();
        expandAnimator = ValueAnimator.ofFloat(0, 1f);
        expandAnimator.setDuration(300L);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circleRadius = value * (float) Math.sqrt(Math.pow(viewWidth / 2, 2) + Math.pow(viewHeight / 2, 2));
                invalidate();
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExpandEnd();
                }

            }
        });
        expandAnimator.start();
    }

    public interface OnExpandEndListener {
        void onExpandEnd();
    }
}

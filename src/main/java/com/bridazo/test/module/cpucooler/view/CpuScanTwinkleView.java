/*
 * Draws an 8x8 grid of white rectangles whose alphas cross-fade again and again to new random
 * values. startTwinkling posts a runnable that, every 400 ms, runs one 370 ms animation from the
 * previous alpha grid to a freshly drawn target grid. The animator writes currentAlphas, and
 * onDraw paints from it. stopTwinkling removes the pending runnable, but a fade that is already
 * running still completes.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;

public class CpuScanTwinkleView extends View {
    /**
     * Each grid is indexed by [row][column] and starts all zeros. previousAlphas holds each cell's
     * start alpha, targetAlphas its end alpha, and currentAlphas the interpolated value that is
     * drawn.
     */
    private int[][] previousAlphas;
    private int[][] targetAlphas;
    private int[][] currentAlphas;

    private Paint cellPaint;

    private float viewHeight;
    private float viewWidth;
    private float cellWidth;
    private float cellHeight;
    private float gapSize;

    private Runnable twinkleRunnable;
    private ValueAnimator twinkleAnimator;

    public CpuScanTwinkleView(Context context) {
        super(context);
        initResources(context);
    }

    public CpuScanTwinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public CpuScanTwinkleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }
    private void shiftAlphas() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                previousAlphas[i][j] = targetAlphas[i][j];
                // Random alpha from 0 to 234, so no cell reaches full opacity. Because the old
                // target becomes the new start, each fade continues from where the last completed
                // one ended.
                targetAlphas[i][j] = (int) (235 * Math.random());
            }
        }
    }

    private void runTwinkleCycle() {
        if (twinkleAnimator == null) {
            twinkleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            twinkleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            currentAlphas[i][j] = (int) (previousAlphas[i][j] + (targetAlphas[i][j] - previousAlphas[i][j]) * fraction);
                        }
                    }
                    invalidate();
                }
            });
            // This extra shift on first use means that, after the shift below, the start grid is
            // random too, so the first fade runs between two random states instead of from all
            // zeros.
            shiftAlphas();
        }
        shiftAlphas();
        // A single animator is reused and restarted each cycle. Its 370 ms duration is shorter
        // than the 400 ms repost delay, so a fade normally finishes before the next one begins.
        twinkleAnimator.cancel();
        twinkleAnimator.setDuration(370).start();
    }

    private void initResources(Context context) {
        gapSize = context.getResources().getDimensionPixelSize(R.dimen.gb);
        currentAlphas = new int[8][8];
        previousAlphas = new int[8][8];
        targetAlphas = new int[8][8];

        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.WHITE);
        cellPaint.setAntiAlias(true);
    }

    public void startTwinkling() {
        if (twinkleRunnable == null) {
            twinkleRunnable = new Runnable() {
                @Override
                public void run() {
                    runTwinkleCycle();
                    postDelayed(this, 400);
                }
            };
        }
        post(twinkleRunnable);
    }

    public void stopTwinkling() {
        removeCallbacks(twinkleRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Eight cells share each side with seven gaps. For example, a 400 px width with an 8 px
        // gap gives cells (400 - 56) / 8 = 43 px wide, with cell j starting at j * 51.
        cellWidth = (viewWidth - gapSize * 7) / 8;
        cellHeight = (viewHeight - gapSize * 7) / 8;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cellPaint.setAlpha(currentAlphas[i][j]);
                float left = j * (cellWidth + gapSize);
                float top = i * (cellHeight + gapSize);
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, cellPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}

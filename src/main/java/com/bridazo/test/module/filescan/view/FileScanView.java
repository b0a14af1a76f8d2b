/*
 * Draws the whole scanning screen in one custom view: a progress ring with a percentage, a
 * files-scanned line, a pulsing stack of five icons, a title with an elapsed-time clock, falling
 * dots for threats, and a panel that rises from the bottom. setProgress is the entry point; it
 * animates sweepAngle toward the new fraction and adds one dot animation per new threat. onDraw
 * reads shared fields that the animators update, and each update calls invalidate. When a sweep
 * ends at 360 degrees the pulse stops and ScanListener.onScanFinished runs. initView starts a
 * repeating one-second clock that only stop() removes.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FileScanView extends View {

    /**
     * The ring radius is fixed at 130 dp whatever the view size, while the other elements scale
     * with viewWidth and viewHeight.
     */
    private final int ringRadius = DimensionUtils.dpToPx(130);

    private Paint ringPaint;
    private Paint fillPaint;
    private Paint bgPaint;
    private Paint numberPaint;
    private Paint iconPaint;
    private TextPaint textPaint;
    private Typeface typeface;

    /**
     * Scratch rectangle reused for the ring, icons, falling dots, panel and tick. Each drawing
     * step resets it before use.
     */
    private RectF arcRect = new RectF(0, 0, 0, 0);


    /**
     * Current ring angle in degrees, from 0 to 360. It is also the source of the displayed
     * percentage.
     */
    private float sweepAngle;
    /**
     * Ranges from 0 to 0.06 and is added to every stacked icon's scale.
     */
    private float pulseOffset;
    /**
     * Panel offset as a fraction of viewHeight: 1 places the oval one full height lower, and 0 is
     * its resting place.
     */
    private float completeOffset = 0;
    private Rect textBounds = new Rect(0, 0, 0, 0);
    private String percentText;
    private ValueAnimator sweepAnimator;
    private ValueAnimator pulseAnimator;
    private ValueAnimator colorAnimator;
    /**
     * True from the start of sweepAnimator until it is cancelled or ends. setProgress reads it to
     * cancel a running sweep.
     */
    private boolean sweeping;


    private Bitmap dotBitmap;
    private Bitmap completeBitmap;
    private Bitmap shieldBitmap;


    private int viewWidth;
    private int viewHeight;
    /**
     * Files processed, shown in the count line. It is set from setProgress's total argument.
     */
    private int scannedCount = 0;
    /**
     * Dots added so far. After setProgress it equals the threat count passed in.
     */
    private int progressCount = 0;
    /**
     * Dot animations still running. The falling dots are drawn only while this is above zero.
     */
    private int runningDotAnimations = 0;
    /**
     * One animated value per dot, where dot n uses index n - 1.
     */
    private List<Float> dotAlphas = new ArrayList<>();
    /**
     * Set when the first dot animation ends. It shows the bottom panel and stops the colour fade
     * from being restarted.
     */
    private boolean finished = false;
    private Handler handler = new Handler();
    /**
     * Ticked once per second by the clock in initView and shown through formatTime.
     */
    private int elapsedSeconds = 0;
    private ScanListener scanListener;


    /**
     * Ascending scales for the five stacked icons. onDraw reads indexes 0 to 4, so the list must
     * keep five entries.
     */
    private final List<Float> dotScales = new ArrayList<Float>(5) {
        {
            add(0.7f);
            add(0.76f);
            add(0.82f);
            add(0.88f);
            add(0.94f);
        }
    };

    public FileScanView(Context context) {
        super(context);
        initView();
    }

    public FileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FileScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Fades the background rectangle and the number text together from the accent colour to
     * R.color.gj over 500 ms.
     */
    private void startColorAnimation() {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeUtils.getAccentColor(), getResources().getColor(R.color.gj));
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                bgPaint.setColor(color);
                numberPaint.setColor(color);
            }
        });
        colorAnimator.start();
    }

    private void addProgressDot() {
        // Starts the colour fade when none exists, or restarts it when the last one has stopped
        // and the panel has not yet appeared.
        if (colorAnimator == null || (!colorAnimator.isStarted() && !finished)) {
            startColorAnimation();
        }


        // targetCount fixes this animator's slot. For the third dot it is 3, so the first update
        // appends at index 2 if the list has two entries, and later updates overwrite index 2.
        final int targetCount = progressCount;
        ValueAnimator dotAnimator = ValueAnimator.ofFloat(0, 1);
        dotAnimator.setDuration(500);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (dotAlphas.size() < targetCount) {
                    dotAlphas.add(alpha);
                } else {
                    dotAlphas.set(targetCount - 1, alpha);
                }
                invalidate();
            }
        });
        dotAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                runningDotAnimations++;
            }

            // Whichever dot animation ends first flips finished and starts the panel slide; later
            // ends only decrement the counter.
            @Override
            public void onAnimationEnd(Animator animation) {
                runningDotAnimations--;
                if (!finished) {
                    finished = true;
                    fadeCompleteBitmap();
                }
            }
        });
        dotAnimator.start();
    }

    /**
     * Slides the panel up by driving completeOffset from 1 to 0 over 500 ms, so the oval's top
     * moves from 1.9 to 0.9 of the view height.
     */
    private void fadeCompleteBitmap() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                completeOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Called by every constructor, so each instance gets its paints, font, three bitmaps, a
     * running pulse and the one-second clock.
     */
    private void initView() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DimensionUtils.dpToPx(4));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        // Transparent until the colour fade sets it, so the background rectangle at first shows
        // whatever lies behind the view.
        bgPaint.setColor(Color.TRANSPARENT);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        numberPaint.setColor(ThemeUtils.getAccentColor());
        numberPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf");

        dotBitmap = DimensionUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.hk, null));
        completeBitmap = DimensionUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a82, null));
        shieldBitmap = DimensionUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.hl, null));


        // Repeating clock: each tick bumps elapsedSeconds, redraws and re-posts itself until
        // stop() clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                invalidate();
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        startPulse();

    }

    /**
     * Ramps pulseOffset from 0 to 0.06 every 120 ms and restarts without end, making the icon
     * stack grow in small steps. It stops only through cancel, after which the end listener resets
     * the offset to 0.
     */
    private void startPulse() {
        pulseAnimator = ValueAnimator.ofFloat(0, 0.06f);
        pulseAnimator.setDuration(120);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pulseOffset = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pulseOffset = 0;
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1, 2 and 5, so
     * "01:02:05". Hours of 100 or more print all their digits.
     */
    private String formatTime(int seconds) {
            long hours = seconds / 3600;
            long minutes = (seconds - hours * 3600) / 60;
            long second = (seconds - hours * 3600 - minutes * 60) / 1;
            return (hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "")
                    + ":" + (second < 10 ? "0" + second : second + "");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        //每根圆环
        arcRect.set(0.5f * viewWidth - ringRadius, viewHeight * 0.35f - ringRadius, viewWidth * 0.5f + ringRadius, viewHeight * 0.35f + ringRadius);
        ringPaint.setAlpha(30);
        canvas.drawCircle(0.5f * viewWidth, viewHeight * 0.35f, ringRadius, ringPaint);

        ringPaint.setAlpha(255);
        // The arc starts at -90 degrees, which is the top, and runs clockwise by sweepAngle.
        canvas.drawArc(arcRect, -90, sweepAngle, false, ringPaint);

        // dotSize, 8% of the height, sets how far each smaller icon is shifted so the stack lines
        // up.
        float dotSize = 0.08f * viewHeight;
        for (int i = 0; i < 5; i++) {
            final float scale = dotScales.get(i) + pulseOffset;
            // Each icon's box is 0.38 of the width and 0.28 of the height times its scale, moved
            // right and up as the scale shrinks.
            arcRect.set(0.32f * viewWidth + (1 - scale) * dotSize,
                    viewHeight * 0.24f - dotSize * (1 - scale) * 2,
                    0.32f * viewWidth + (1 - scale) * dotSize + 0.38f * viewWidth * scale,
                    viewHeight * 0.24f - dotSize * (1 - scale) * 2 + 0.28f * viewHeight * scale);
            // The alphas fade icons in at the back and out at the front as the pulse grows their
            // scales. Index 0 gives about 0 at scale 0.70 and about 127 at 0.76. Index 3 gives
            // about 128 at 0.88 and about 255 at 0.94. Index 4 gives about 255 at 0.94 and 0 at
            // 1.0.
            switch (i) {
                case 0:
                    iconPaint.setAlpha((int) (255 * (8.3f * scale - 5.81)));
                    break;
                case 1:
                case 2:
                    iconPaint.setAlpha(127);
                    break;
                case 3:
                    iconPaint.setAlpha((int) ((8.3f * scale - 6.8f) * 255));
                    break;
                case 4:
                    iconPaint.setAlpha((int) ((-16.7f * scale + 16.7f) * 255));
                    break;
            }

            canvas.drawBitmap(dotBitmap, null, arcRect, iconPaint);
        }


        //绘制数字和百分号
        percentText = String.valueOf((int) (sweepAngle / 360 * 100));
        // The number is sized to a quarter of the width. The percentage above truncates, so 270
        // degrees shows 75 and 359.9 shows 99; 100 appears only once the sweep reaches 360.
        numberPaint.setTextSize(0.25f * viewWidth);
        numberPaint.setTypeface(typeface);
        numberPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        int textWidth = textBounds.right - textBounds.left;
        int textHeight = textBounds.bottom - textBounds.top;
        canvas.drawText(percentText, 0.48f * viewWidth, viewHeight * 0.33f + 0.5f * textHeight, numberPaint);

        numberPaint.setTextSize(0.06f * viewWidth);
        numberPaint.getTextBounds("%", 0, 1, textBounds);
        int symbolWidth = textBounds.right - textBounds.left;
        int symbolHeight = textBounds.bottom - textBounds.top;
        // The % sign sits half the number's measured width plus 0.56 of its own width right of
        // centre, so it moves outward as digits are added.
        canvas.drawText("%", 0.5f * viewWidth + textWidth * 0.5f + 0.56f * symbolWidth, 0.375f * viewHeight + symbolHeight * 0.5f, numberPaint);

        //绘制文件数量
        numberPaint.setTypeface(Typeface.SANS_SERIF);
        numberPaint.setTextSize(DimensionUtils.dpToPx(17));
        // scannedCount is formatted into the string resource on every frame, so the line follows
        // each setProgress call.
        String files = HSApplication.p().getString(R.string.ov, scannedCount);
        numberPaint.getTextBounds(files, 0, files.length(), textBounds);
        canvas.drawText(files, 0.5f * viewWidth, viewHeight * 0.44f, numberPaint);

        //绘制盾牌
        arcRect.set(0.07f * viewWidth, viewHeight * 0.63f, 0.18f * viewWidth, 0.63f * viewHeight + 0.11f * viewWidth);
        iconPaint.setAlpha(255);
        // The shield is drawn at full alpha, because the stacked-icon loop left iconPaint at the
        // last icon's alpha.
        canvas.drawBitmap(shieldBitmap, null, arcRect, iconPaint);

        //绘制标题和扫描时间
        String title = DimensionUtils.getString(R.string.ou);
        // Setting opaque white also restores alpha 255, which undoes the 179 applied to the time
        // line on the previous frame.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DimensionUtils.dpToPx(21));
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        canvas.drawText(title, 0.2f * viewWidth, viewHeight * 0.68f, textPaint);
        String time = HSApplication.p().getString(R.string.agg, formatTime(elapsedSeconds));
        textPaint.setTextSize(DimensionUtils.dpToPx(17));
        // The time line is drawn at alpha 179, about 70% opacity.
        textPaint.setAlpha(179);

        textPaint.getTextBounds(time, 0, time.length(), textBounds);

        canvas.drawText(time, 0.2f * viewWidth, viewHeight * 0.735f, textPaint);

        //绘制进度点
        if (runningDotAnimations > 0) {
            // Each falling dot drops by 0.75 of the height and narrows by 0.1 of the width on each
            // side as its value goes from 0 to 1, drawn at half of that value as alpha.
            for (Float alpha : dotAlphas) {
                iconPaint.setAlpha((int) (alpha * 255 * 0.5));
                arcRect.set(0.32f * viewWidth + dotSize * 0.2f + alpha * 0.1f * viewWidth, viewHeight * 0.26f - 0.2f * dotSize * 2 + alpha * 0.75f * viewHeight,
                        0.32f * viewWidth + dotSize * 0.2f + 0.38f * viewWidth * 0.8f - alpha * 0.1f * viewWidth, viewHeight * 0.26f - dotSize * 0.2f * 2 + 0.28f * viewHeight * 0.8f + alpha * 0.75f * viewHeight);
                canvas.drawBitmap(dotBitmap, null, arcRect, iconPaint);
            }
        }

        //绘制完成状态
        if (finished) {
            // The panel is a wide oval spanning -0.5 to 1.5 times the width, with its top at 0.9
            // of the height plus completeOffset times the height. Its text and tick icon are
            // placed from that top, so they rise with it.
            arcRect.set(-0.5f * viewWidth, viewHeight * 0.9f + completeOffset * viewHeight,
                    1.5f * viewWidth, viewHeight * 1.8f + completeOffset * viewHeight);
            canvas.drawOval(arcRect, fillPaint);

            // The panel text shows progressCount, the number of threat dots added.
            String progress = HSApplication.p().getString(R.string.agf,progressCount);
            textPaint.setColor(getResources().getColor(R.color.gj));
            textPaint.setTextSize(DimensionUtils.dpToPx(18));
            textPaint.getTextBounds(progress, 0, progress.length(), textBounds);
            canvas.drawText(progress,0.43f * viewWidth,arcRect.top + viewHeight * 0.065f,textPaint);


            float completeTop = arcRect.top + 0.028f * viewHeight;
            arcRect.set(0.34f * viewWidth,completeTop,0.42f * viewWidth,completeTop + 0.08f * viewWidth);
            iconPaint.setAlpha(255);
            canvas.drawBitmap(completeBitmap,null,arcRect,iconPaint);
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Cancels the pulse and the clock only; the sweep, colour and dot animators are not touched
     * here.
     */
    public void stop() {
        if (pulseAnimator != null) pulseAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * scanned is the threat count, total the files processed, and pro the ring fraction from 0 to
     * 1. A running sweep is cancelled so the new one starts from the current angle. progressCount
     * catches up to scanned, adding one dot per new threat.
     */
    public void setProgress(int scanned, int total, float pro) {
        // Cancelling fires the cancel and end listeners, which clear sweeping, and the new sweep
        // then starts from the current sweepAngle.
        if (sweeping) {
            sweepAnimator.cancel();
        }
        scannedCount = total;
        animateSweep(360f * pro);
        // For example, scanned 3 with progressCount 1 adds dots 2 and 3 in this call, while a
        // scanned value at or below progressCount adds none.
        while (progressCount < scanned) {
            progressCount++;
            addProgressDot();
        }
    }

    /**
     * Passing null detaches the listener; the sweep end listener checks for null before calling
     * it.
     */
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public interface ScanListener{
        void onScanFinished();
    }

    /**
     * Animates from the current angle to animTo over 300 ms at a constant rate.
     */
    private void animateSweep(float animTo) {
        sweepAnimator = ValueAnimator.ofFloat(sweepAngle, animTo);
        sweepAnimator.setDuration(300);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                sweeping = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                sweeping = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sweeping = false;
                // The 0.01 tolerance absorbs float error when the sweep targets 360. A sweep that
                // stops short of 360, including a cancelled one, does nothing more.
                if (Math.abs(sweepAngle - 360) < 0.01f) {
                    // Stopping the pulse resets pulseOffset through its end listener. Each sweep
                    // that ends at 360 notifies the listener again.
                    pulseAnimator.cancel();
                    if (scanListener != null) scanListener.onScanFinished();
                }
            }
        });
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.start();
    }
}

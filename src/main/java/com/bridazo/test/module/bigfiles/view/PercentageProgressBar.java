/*
 * Draws a horizontal bar split into a left and a right filled segment, whose widths are
 * percentages of the content width, over a track that runs to the right padding edge. onDraw
 * recomputes the geometry through layoutText from the current percentages. It then paints the
 * track, an animated diagonal stripe pattern while scanFinished is false, the two fills, and each
 * percentage label right-aligned inside its segment when it fits. setPercentages and setScanFinish
 * are the only inputs; each accepted call invalidates the view, and the stripe animation keeps
 * itself going by posting further invalidations from onDraw.
 */
package com.bridazo.test.module.bigfiles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;

public class PercentageProgressBar extends View {
    private Paint trackPaint;
    private Paint leftFillPaint;
    private Paint rightFillPaint;

    private Paint stripePaint;
    private Paint textPaint;
    private Paint serifTextPaint;
    private Path stripePath = new Path();

    /**
     * Converted once when the class loads. barHeight sets the vertical extent of the track, the
     * fills and the stripes.
     */
    private static final float textSize = CommonUtils.spToPx(11);
    private static final float barHeight = CommonUtils.dpToPx(17);
    private static final float stripeWidth = CommonUtils.dpToPx(17);
    private static final float textPadding = CommonUtils.dpToPx(1);

    private RectF trackRect = new RectF(0, 0, 0, 0);
    private RectF leftRect = new RectF(0, 0, 0, 0);
    private RectF rightRect = new RectF(0, 0, 0, 0);

    private int leftPercent, rightPercent;
    private float leftTextX, leftTextBaseline;
    private float rightTextX, rightTextBaseline;
    private float leftTextWidth, rightTextWidth;

    /**
     * Horizontal shift of the stripe pattern. It advances 2 px per frame and wraps to 0 past two
     * stripe widths, one full period of the pattern.
     */
    private float stripeOffset;

    private boolean scanFinished = false;

    public PercentageProgressBar(Context context) {
        this(context, null);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    /**
     * EXACTLY uses the given size. Otherwise the result is the suggested minimum plus padding;
     * under AT_MOST, width takes the larger of that and the limit, so the bar spans the space
     * offered, while height takes the smaller. Example: AT_MOST 1080 wide gives 1080, and AT_MOST
     * 100 high with a 40 px minimum and no padding gives 40.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight())
                    + (isWidth ? (getPaddingLeft() + getPaddingRight()) : (getPaddingTop() + getPaddingBottom()));
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = isWidth ? Math.max(result, specSize) : Math.min(result, specSize);
            }
        }

        return result;
    }

    private void initPaints() {
        leftFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftFillPaint.setColor(ColorUtils2.getColor(getContext(), R.color.c4));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bj));

        rightFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightFillPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bl));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bj));
        textPaint.setTextSize(textSize);

        serifTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        serifTextPaint.setTypeface(Typeface.SERIF);
        serifTextPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.bj));
        serifTextPaint.setTextSize(textSize);

        stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stripePaint.setColor(ColorUtils2.getColor(getContext(), R.color.pg));
    }

    private void layoutText(String leftPercentText, String rightPercentText) {
        // When both are 0% only the left edges and text widths are reset; nothing is filled or
        // labelled then.
        if (leftPercent == 0 && rightPercent == 0) {
            leftTextX = getPaddingLeft();
            leftRect.left = getPaddingLeft();
            leftTextWidth = 0;
            rightTextWidth = 0;
        } else {
            // Example: content width 1000 px, no padding, 30% and 20%: leftRect spans 0 to 300 and
            // rightRect spans 300 to 500. Each label's x is its segment's right end minus the text
            // width and textPadding, so the text ends just inside the segment.
            leftRect.left = getPaddingLeft();
            leftRect.top = getPaddingTop();
            leftRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / 100f * leftPercent + getPaddingLeft();
            leftRect.bottom = getPaddingTop() + barHeight;

            rightRect.left = leftRect.right;
            rightRect.top = getPaddingTop();
            rightRect.bottom = getPaddingTop() + barHeight;
            rightRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / 100f * rightPercent + leftRect.right;

            leftTextWidth = textPaint.measureText(leftPercentText);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float fontHeight = fm.descent - fm.ascent;

            leftTextX = leftRect.right - leftTextWidth - textPadding;
            // Puts the baseline at the bar's middle plus a quarter of the font height, roughly
            // centring the text vertically in the bar.
            leftTextBaseline = leftRect.top + barHeight / 2 + fontHeight / 4;

            rightTextWidth = textPaint.measureText(rightPercentText);
            rightTextX = rightRect.right - rightTextWidth - textPadding;
            rightTextBaseline = leftTextBaseline;
        }

        // track rect
        if (leftTextX < getWidth() - getPaddingRight()) {
            // The track runs from the left edge to the right content edge behind both fills. It is
            // updated only while leftTextX lies left of that edge.
            trackRect.left = leftRect.left;
            trackRect.right = getWidth() - getPaddingRight();
            trackRect.top = getPaddingTop();
            trackRect.bottom = getPaddingTop() + barHeight;
        }
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Tall enough for either the bar or one line of text, whichever is larger.
        return Math.max((int) textSize, (int) barHeight);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String leftPercentText = String.valueOf(leftPercent) + "%";
        String rightPercentText = String.valueOf(rightPercent) + "%";
        layoutText(leftPercentText, rightPercentText);

        // the track is not drawn when the left part fills the whole bar
        if (leftPercent != 100) {
            canvas.drawRoundRect(trackRect, 1, 1, trackPaint);
        }

        // draw stripe
        if (!scanFinished) {
            // Builds one parallelogram per stripe, stripeWidth wide and leaning left by
            // stripeWidth, spaced two widths apart from just left of 0 to past the view width. The
            // fills drawn afterwards cover the stripes inside the filled segments.
            stripePath.reset();
            float x = stripeOffset - stripeWidth;
            while (x < getWidth() + stripeWidth) {
                stripePath.moveTo(x, leftRect.top);
                stripePath.rLineTo(-stripeWidth, barHeight);
                stripePath.rLineTo(stripeWidth, 0);
                stripePath.rLineTo(stripeWidth, -barHeight);
                stripePath.rLineTo(-stripeWidth, 0);
                x += stripeWidth * 2;
            }
            canvas.drawPath(stripePath, stripePaint);

            stripeOffset += 2;
            if (stripeOffset > stripeWidth * 2) {
                stripeOffset = 0;
            }
            // Schedules the next frame. Once scanFinished is true, onDraw posts no further frame
            // and the animation stops.
            postInvalidateDelayed(10);
        }

        if (leftPercent != 0) {
            canvas.drawRoundRect(leftRect, 1, 1, leftFillPaint);
        }

        // The right segment is drawn only when its own percentage is non-zero. Its left edge
        // comes from leftRect.right.
        if (rightPercent != 0) {
            canvas.drawRoundRect(rightRect, 1, 1, rightFillPaint);
        }

        // A label is drawn only when its segment is wider than the text plus padding. In the
        // both-zero case the reset text widths suppress both labels.
        if (leftTextWidth != 0 && (leftRect.right - leftRect.left > leftTextWidth + textPadding)) {
            canvas.drawText(leftPercentText, leftTextX, leftTextBaseline, textPaint);
        }

        if (rightTextWidth != 0 && (rightRect.right - rightRect.left > rightTextWidth + textPadding)) {
            canvas.drawText(rightPercentText, rightTextX, rightTextBaseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec, true);
        int measuredHeight = measureSize(heightMeasureSpec, false);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Rejects a left value outside 0..100 or a sum over 100, keeping the previous values. A
     * rejected call does not trigger a redraw.
     */
    public void setPercentages(int leftPercent, int rightPercent) {
        if (leftPercent > 100 || leftPercent < 0 || (leftPercent + rightPercent > 100)) {
            return;
        }
        this.leftPercent = leftPercent;
        this.rightPercent = rightPercent;

        invalidate();
    }

    public void setScanFinish(boolean scanFinish) {
        // Setting true stops the stripe loop at the next draw; setting false again restarts it
        // through this invalidate.
        this.scanFinished = scanFinish;
        invalidate();
    }
}

/*
 * Animates a burst of line segments around the view centre. Each frame, twelve copies of three
 * short segments, each copy rotated a further 30 degrees, are drawn into an offscreen bitmap.
 * onDraw then paints a ring whose shader samples that bitmap, so only the parts of the lines
 * inside the ring band show. onSizeChanged creates the bitmap and sets the ring's starting radii.
 * start runs a 760 ms animator whose updates redraw the segments and move both ring edges outward;
 * running gates drawing and prevents overlapping runs.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BounceInterpolator;

public class LineFireworkView extends View {
    private Paint strokePaint = new Paint();
    private Paint arcPaint = new Paint();
    private Paint clearPaint = new Paint();

    /**
     * Null until the first non-zero size, which makes drawFrame and onDraw skip their work.
     */
    private Canvas bitmapCanvas;
    private BitmapShader shader;

    // 第一段线条长度
    private float lineLength;
    // 第二段线条长度
    private float tailLength;
    // 两个条形之间的距离
    private float lineGap;
    // 条形长度的偏移
    private float lineOffset;
    // 线条起点相对半宽的外扩因子
    private float spread = 0.5f;

    private RectF arcBounds = new RectF();
    /**
     * Outer edge of the visible ring measured from the view centre; innerRadius is its inner edge.
     */
    private float arcRadius;
    // 内圆半径，与arcRadius一起决定圆环宽度
    private float innerRadius;
    /**
     * X where the segment pattern starts before rotation. With width 400 and spread 0.5 it is 400
     * × 1.5 / 2 = 300, that is 100 px right of the centre.
     */
    private float centerX;

    /**
     * Sine and cosine used to rotate the fixed extra segment about the view centre.
     */
    private float sinAngle;
    private float cosAngle;

    /**
     * Set when start is called, before any start delay, and cleared when the animator ends.
     */
    private boolean running;

    public LineFireworkView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void drawFrame(float factor) {
        if (bitmapCanvas != null) {
            // 清空内容
            bitmapCanvas.drawPaint(clearPaint);
            // 计算条形的左右两端坐标
            float drawStartX = centerX - (1f - factor) * (lineLength + lineGap + tailLength);
            float line1StartX = drawStartX + (lineOffset - 2f) * factor;
            float line1StopX = line1StartX + lineLength;
            float line2StartX = line1StopX + lineGap;
            float line2StopX = line2StartX + tailLength;
            float lineY = getHeight() / 2f;
            // 旋转15度的斜线段两端坐标
            float shadeStartX = centerX + lineLength + lineGap + tailLength;
            // The extra segment starts at the far end of the unmoved pattern, is lineOffset long,
            // and does not depend on factor. With width 400 and centerX 300, its start x is 146 ×
            // cos + 200 ≈ 341 and its start y is about 37.8 px above the middle line.
            float shadeStartX1 = (shadeStartX - getWidth() / 2f) * cosAngle + getWidth() / 2f;
            float shadeStartY1 = getHeight() / 2f - (shadeStartX - getWidth() / 2f) * sinAngle;
            float shadeStopX1 = (lineOffset + shadeStartX - getWidth() / 2f) * cosAngle + getWidth() / 2f;
            float shadeStopY1 = getHeight() / 2f - (shadeStartX + lineOffset - getWidth() / 2f) * sinAngle;
            // save and restore keep each 30-degree rotation from stacking on the previous one.
            for (int i = 0; i < 12; i++) {
                bitmapCanvas.save();
                bitmapCanvas.rotate(i * (360 / 12f), getWidth() / 2f, getHeight() / 2f);
                bitmapCanvas.drawLine(line1StartX, lineY, line1StopX, lineY, strokePaint);
                bitmapCanvas.drawLine(line2StartX, lineY, line2StopX, lineY, strokePaint);
                bitmapCanvas.drawLine(shadeStartX1, shadeStartY1, shadeStopX1, shadeStopY1, strokePaint);
                bitmapCanvas.restore();
            }
            // While a shader is set, the paint's colour contributes only alpha, so the ring shows
            // the bitmap's pixels instead of solid black.
            arcPaint.setShader(shader);
        }
    }

    /**
     * Reads sizes from XML by styleable index. Without attributes it uses density-scaled defaults:
     * at density 2 that is offset 20, first length 20, tail 16, gap 10 and stroke 2.4 px.
     * Attribute reads return whole pixels, so the 2.4 px stroke default becomes 2 on that path.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float defaultStrokeWidth = 1.2f * scale;
        if (attrs == null) {
            spread = 0.5f;
            lineOffset = 10f * scale;
            lineLength = 10f * scale;
            tailLength = 8f * scale;
            lineGap = 5f * scale;
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineFireworkView);
            defaultStrokeWidth = typedArray.getDimensionPixelSize(4, (int) defaultStrokeWidth);
            spread = typedArray.getFloat(5, spread);
            lineOffset = typedArray.getDimensionPixelSize(1, (int) (10f * scale));
            lineLength = typedArray.getDimensionPixelSize(2, (int) (10f * scale));
            tailLength = typedArray.getDimensionPixelSize(3, (int) (8f * scale));
            lineGap = typedArray.getDimensionPixelSize(0, (int) (5f * scale));
            typedArray.recycle();
        }
        //偏移角度为15度
        sinAngle = (float) Math.sin(Math.PI / 12);
        cosAngle = (float) Math.cos(Math.PI / 12);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        strokePaint.setColor(0xFFFFF600);

        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xFF000000);

        clearPaint.setAntiAlias(true);
        // CLEAR makes drawPaint erase every bitmap pixel to transparent before each frame.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running && bitmapCanvas != null) {
            // A stroke centred on the mid radius with width arcRadius − innerRadius covers exactly
            // the band between the two edges. For example, edges at 100 and 146 give radius 123
            // and width 46.
            final float radius = (arcRadius + innerRadius) / 2f;
            arcBounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                    getWidth() / 2f + radius, getHeight() / 2f + radius);
            arcPaint.setStrokeWidth(arcRadius - innerRadius);
            canvas.drawArc(arcBounds, 0f, 360f, true, arcPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so empty sizes keep the previous
        // bitmap.
        if (w > 0 && h > 0) {
            // The ring starts from the distance of centerX to the view centre and is one pattern
            // length wide, for example 100 to 146 at width 400.
            centerX = w * (1f + spread) / 2;
            innerRadius = centerX - w / 2f;
            arcRadius = innerRadius + lineLength + lineGap + tailLength;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }
    }

    /**
     * Ignored while a run is in progress; delayTime is the animator's start delay in milliseconds.
     */
    public void start(final FireworkListener listener, long delayTime) {
        if (running) {
            return;
        }
        running = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new BounceInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(760);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                drawFrame(factor);
                final float totalLength = lineLength + lineGap + tailLength;
                // Both ring edges travel the pattern length plus lineOffset, which is 66 px in the
                // density-2 example.
                final float traveledLength = totalLength + lineOffset;

                // The inner edge waits for three quarters of the run. Then (factor − 0.75) × 4
                // maps 0.75–1 onto 0–1, and the edge accelerates outward. The outer edge
                // decelerates outward for the whole run. At factor 1 both edges reach 100 + 66 =
                // 166 in the example, so the ring's width falls to zero.
                innerRadius = (factor < 0.75f) ? centerX - getWidth() / 2f :
                        (centerX + traveledLength * accelerateInterpolator.getInterpolation((factor - 0.75f) * 4f) - getWidth() / 2f);

                arcRadius = centerX + traveledLength * decelerateInterpolator.getInterpolation(factor) - getWidth() / 2f;

                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // running is cleared before the listener runs, so the listener can start another
                // burst.
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }

    public interface FireworkListener {
        void onFinished();
    }
}

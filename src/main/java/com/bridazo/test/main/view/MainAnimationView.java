/*
 * Draws an animated circular gauge: a filled ring with a rotating icon, surrounded by expanding,
 * fading stroke ripples whose color and count follow the level set through updateLevel. One
 * repeating 4-second animator drives it: each frame passes the cycle time to every ripple and an
 * angle step to the halo, then redraws. A level change recolors the current ripples at once, but
 * the number of ripples is rebuilt only at the next start or repeat. Every constructor calls
 * reset, which creates the halo that onDraw, onSizeChanged, pause and resume use without a null
 * check.
 */
package com.bridazo.test.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.LongEvaluator;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;

import java.util.ArrayList;
import java.util.List;

public class MainAnimationView extends View {
    private List<Ripple> ripples = new ArrayList<>();
    private Halo halo;
    
    /**
     * Parallel arrays indexed by level 0 to 2: the halo's angle step per cycle in degrees, the
     * ring and ripple color, and the minimum value that selects the level.
     */
    private static final int[] alphas = {120, 120, 120};
    private static final int[] colors = {0xFF05C35A, 0xFFFFAF00, 0xFFF4511E};
    private static final long[] thresholds = {0, 10 * 1024 * 1024, 70 * 1024 * 1024};

    private int width;
    private int height;
    
    /**
     * colorIndex is the level the ripples were built for; targetIndex is the latest level from
     * updateLevel, and colorIndex adopts it at the next start or repeat.
     */
    private int colorIndex;
    private int targetIndex;
    
    private ValueAnimator animator;
    private TouchListener listener;
    /**
     * Set once a gesture leaves the inner circle, so later moves and the final up go to the
     * default View handling instead of the listener.
     */
    private boolean movedOut = false;

    /**
     * Stops any running animator first, so two animators never update the same ripples, then
     * adopts the pending level at once and builds its ripples.
     */
    private void restartAnimation() {
        stopAnimation();
        colorIndex = targetIndex;

        buildRipples(colorIndex);
        // The animated value spans 0 to 4000 over a 4000 ms linear cycle and is given to the
        // ripples as the time within that cycle.
        animator = ValueAnimator.ofObject(new LongEvaluator(), 0L, 4000L);
        animator.setDuration(4000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (Ripple ripple : ripples) {
                    ripple.updateTime((Long)animation.getAnimatedValue());
                }

                // The step grows from 0 to alphas[colorIndex] degrees over the cycle and is added
                // to the angle saved at the cycle start, so with 120 the angle can gain up to 120
                // degrees per cycle.
                halo.advance(alphas[colorIndex] * animation.getAnimatedFraction());

                invalidate();
            }
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // A level change during the cycle only recolored the ripples; the ripple count for
                // the new level is applied here, at the cycle boundary.
                if (colorIndex != targetIndex) {
                    colorIndex = targetIndex;
                    buildRipples(colorIndex);
                }
                // Saving the angle makes the next cycle's steps continue from where this cycle
                // ended instead of jumping back.
                halo.saveAngle();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                halo.saveAngle();
            }
        });
        
        animator.start();
    }
    
    private void stopAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel so none of them run for the discarded animator;
            // clearing the ripples and invalidating leaves only the halo on screen.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            ripples.clear();
            invalidate();
            animator = null;
        }
    }

    /**
     * Level 0 gets one ripple lasting 3000 ms from time 0; levels 1 and 2 get two or three 2000 ms
     * ripples started 1000 ms apart, so level 2 starts them at 0, 1000 and 2000. Any other index
     * leaves the list empty.
     */
    private void buildRipples(int colIndex) {
        ripples.clear();

        TimeInterpolator interpolator = new DecelerateInterpolator();

        switch (colIndex) {
            case 0:
                for (int i = 0; i < 1; i++) {
                    Ripple ripple = new Ripple(getContext(), colors[colIndex], 0, 3000, interpolator);
                    ripples.add(ripple);
                }
                break;
            case 1:
                for (int i = 0; i < 2; i++) {
                    Ripple ripple = new Ripple(getContext(), colors[colIndex], 1000 * i, 2000, interpolator);
                    ripples.add(ripple);
                }
                break;
            case 2:
                for (int i = 0; i < 3; i++) {
                    Ripple ripple = new Ripple(getContext(), colors[colIndex], 1000 * i, 2000, interpolator);
                    ripples.add(ripple);
                }
                break;
        }
    }
    
    /**
     * pause and resume only toggle the halo's spinning flag; the animator and the ripples keep
     * running.
     */
    public void pause() {
        halo.pause();
    }
    
    public void stop() {
        stopAnimation();
    }
    
    public void start() {
        restartAnimation();
    }
    
    public MainAnimationView(Context context) {
        super(context);
        reset();
    }

    public MainAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public MainAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    public MainAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        reset();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Ripples are painted first so the halo is drawn over them.
        for (Ripple ripple : ripples) {
            ripple.draw(canvas, width,  height);
        }
        halo.drawHalo(canvas, width,  height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.d("LWJLog", "setCoverBitmap bitmap.size = " + w + ", " + h);
        // The halo's glow and icon bitmap are rebuilt only when the new size is positive and both
        // width and height differ from the stored ones.
        if (w > 0 && this.width != w && h > 0 && this.height != h) {
            halo.updateSize(getContext(), w, h);
        }
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;

        if (!isEnabled()) {
            handled = super.onTouchEvent(ev);
        } else {
            // Only touches inside the inner circle are reported to the listener
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    movedOut = false;
                    // Squared distance from the center is compared with the squared ring radius
                    // 0.777 × width / 2, so no square root is needed; with width 400 the radius is
                    // 155.4, so a press at (400, 200) in a 400 × 400 view gives 40000 > about
                    // 24149 and counts as outside.
                    if (((ev.getX() - width / 2f)*(ev.getX() - width/2f) + (ev.getY() - height/2f)*(ev.getY() - height/2f)) > ((width * 0.777f / 2f) * (width * 0.777f / 2f)))
                        handled = super.onTouchEvent(ev);
                    else if (listener != null)
                        listener.onDown();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!movedOut) {
                        if (listener != null)
                            listener.onUp();
                    } else {
                        handled = super.onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first move outside the circle reports onLeave; once movedOut is
                    // true, later moves go to super.
                    if (!movedOut && (((ev.getX() - width / 2f)*(ev.getX() - width/2f) + (ev.getY() - height/2f)*(ev.getY() - height/2f)) > ((width * 0.777f / 2f) * (width * 0.777f / 2f)))) {
                        if (listener != null)
                            listener.onLeave();
                        movedOut = true;
                    } else {
                        handled = super.onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        listener.onLeave();
                        movedOut = true;
                    }
                    break;
                default:
                    handled = super.onTouchEvent(ev);
                    break;
            }
        }
        return handled;
    }

    public void resume() {
        halo.resume();
    }
    
    /**
     * One expanding circle whose alpha, size and visibility are set from the cycle time by
     * updateTime.
     */
    static class Ripple {
        private Paint paint;
        private long startTime;
        private long duration;
        private TimeInterpolator interpolator;
        private boolean visible;
        private float scale;
        private ValueAnimator alphaAnimator;

        private Ripple(Context context, int color, long startTime, long duration, TimeInterpolator interpolator) {
            this.startTime = startTime;
            this.duration = duration;
            this.interpolator = interpolator;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // Alpha 153 matches the starting alpha that updateTime uses; only the RGB comes from
            // the given color.
            paint.setARGB(153, Color.red(color), Color.green(color), Color.blue(color));
            paint.setStrokeWidth(DimensionUtils.dpToPx(context, 2));
        }

        /**
         * A running color fade is cancelled first, or its next frame would overwrite this color;
         * the current alpha is kept.
         */
        private void setColorInstant(int color) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }

            paint.setARGB(paint.getAlpha(), Color.red(color), Color.green(color), Color.blue(color));
        }

        private void animateColor(int color) {
            int start = paint.getColor();

            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }

            alphaAnimator = ValueAnimator.ofInt(start, color);
            // 200 * 3 / 2L evaluates to a 300 ms fade.
            alphaAnimator.setDuration(200 * 3 / 2L);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            // ArgbEvaluator blends the packed colors channel by channel, and each frame keeps the
            // ripple's own alpha, so only RGB fades.
            alphaAnimator.setEvaluator(new ArgbEvaluator());
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int intermediate = (Integer) animation.getAnimatedValue();
                    paint.setARGB(paint.getAlpha(), Color.red(intermediate), Color.green(intermediate), Color.blue(intermediate));
                }
            });
            alphaAnimator.start();
        }
        
        private void updateTime(long time) {
            // Past its window the ripple is hidden, so a 2000 ms ripple starting at 1000
            // disappears after time 3000.
            if (time > startTime + duration) {
                this.visible = false;
                paint.setAlpha(0);
                scale = 1.0f;
            } else {
                this.visible = true;
                // For a ripple starting at 1000 with duration 2000, time 2000 gives 0.5,
                // DecelerateInterpolator turns it into 0.75, alpha becomes (int)(153 × 0.25) = 38
                // and scale about 0.944.
                float f = interpolator.getInterpolation((float) ((double) (time - startTime) / duration));
                paint.setAlpha((int) (153 * (1 - f)));
                // Scale grows from 0.777, the ring's diameter ratio, to 1.0, the full view width.
                scale = 0.777f + 0.22299999f * f;
            }
        }
        
        private void draw(Canvas canvas, int width, int height) {
            if (!visible || width <= 0 || height <= 0)
                return;

            canvas.drawCircle(
                    width / 2f,
                    height / 2f,
                    width * scale / 2f,
                    paint);
        }
    }
    
    /**
     * The filled ring with a rotating icon and a faint radial glow; the drawn rotation is angle
     * minus angleOffset, and both are advanced from values saved at each cycle start.
     */
    static class Halo {
        private Paint ringPaint;
        private Paint glowPaint;
        private Bitmap icon;
        private float angle;
        private float angleOffset;
        private float savedAngle;
        private float savedOffset;
        private boolean spinning;
        private ValueAnimator colorAnimator;

        /**
         * Adding 360 before the modulo keeps the result within 0 to 360 when the offset is larger
         * than the angle.
         */
        private float currentAngle() {
            return (angle - angleOffset + 360) % 360;
        }
        
        private Halo(int color) {
            ringPaint = new Paint();
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(color);

            glowPaint = new Paint();
            glowPaint.setAntiAlias(true);
            glowPaint.setStyle(Paint.Style.FILL);

            spinning = true;
        }

        private void resume() {
            spinning = true;
        }

        /**
         * Unlike a ripple's color change, this replaces the whole ARGB value, alpha included.
         */
        private void setColor(int color) {
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            ringPaint.setColor(color);
        }

        private void pause () {
            spinning = false;
        }
        
        private void saveAngle() {
            savedAngle = angle;
            savedOffset = angleOffset;
        }
        
        /**
         * While spinning, angle and angleOffset grow by the same delta, so currentAngle stays
         * fixed; after pause only angle grows and the drawn icon turns, up to 120 degrees per 4 s
         * cycle.
         */
        private void advance(float delta) {
            if (spinning) {
                angleOffset = (savedOffset + delta) % 360f;
            }
            angle = (savedAngle + delta) % 360f;
        }
        
        private void animateColor(int color) {
            int start = ringPaint.getColor();

            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            colorAnimator = ValueAnimator.ofInt(start, color);
            colorAnimator.setDuration(200);
            colorAnimator.setInterpolator(new LinearInterpolator());
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int intermediate = (Integer) animation.getAnimatedValue();
                    ringPaint.setColor(intermediate);
                }
            });

            colorAnimator.start();
        }
        
        private void updateSize(Context context, int width, int height) {
            // The glow fades from faint black at the center to transparent at half the width; the
            // icon is scaled to 0.777 of the view, the ring's diameter.
            RadialGradient gradient = new RadialGradient(width/2f, height/2f, width/2f, new int[]{0x08000000, 0x00000000}, null, Shader.TileMode.CLAMP);
            glowPaint.setShader(gradient);
            icon = DimensionUtils.drawableToBitmap(context, R.drawable.a3z, (int) (0.777f * width), (int) (0.777f * height));
        }
        
        private void drawHalo(Canvas canvas, int width, int height) {
            if (width <= 0 || height <= 0)
                return;

            canvas.drawCircle(width / 2f, height / 2f, 0.777f * width / 2f, ringPaint);
            // The canvas is rotated about the center for the icon and glow, then rotated back by
            // the same angle so later drawing is not affected.
            canvas.rotate(currentAngle(), width / 2f, height / 2f);
            if (icon != null) {
                // Offsetting by 0.223 × size / 2 centers a 0.777 × size bitmap: for width 400 the
                // 310 px icon starts at x 44.6, leaving about 45 px on each side.
                canvas.drawBitmap(icon, 0.22299999f * width / 2f, 0.22299999f * height / 2f, ringPaint);
                canvas.drawCircle(width / 2f, height / 2f, 0.777f * width / 2f, glowPaint);
            }
            canvas.rotate(-1 * currentAngle(), width / 2f, height / 2f);
        }
    }
    
    /**
     * Picks the highest level whose threshold the value reaches: 15 × 1024 × 1024 passes 0 and 10
     * × 1024 × 1024 but not 70 × 1024 × 1024, giving level 1, and a negative value stays at level
     * 0. Colors change now, faded or instant, while the ripple count follows at the next cycle.
     */
    public void updateLevel(long value, boolean animate) {
        int newIndex = 0;
        for (int i = 0; i < thresholds.length; i++) {
            if (value >= thresholds[i]) {
                newIndex = i;
            }
        }
        if (newIndex != targetIndex) {
            targetIndex = newIndex;
            
            if (animate) {
                for (Ripple ripple : ripples) {
                    ripple.animateColor(colors[targetIndex]);
                }
                halo.animateColor(colors[targetIndex]);
            } else {
                for (Ripple ripple : ripples) {
                    ripple.setColorInstant(colors[targetIndex]);
                }
                halo.setColor(colors[targetIndex]);
            }
        }
    }

    /**
     * The new halo has no icon or glow until onSizeChanged sees a changed size; ripples are
     * cleared, but a running animator is not stopped.
     */
    public void reset() {
        colorIndex = 0;
        targetIndex = 0;
        halo = new Halo(colors[colorIndex]);
        ripples.clear();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a press inside the ring, its release without leaving, and leaving the ring or
     * a cancelled gesture.
     */
    public interface TouchListener {
        void onUp();
        void onLeave();
        void onDown();
    }

}

/*
 * Draws a full-screen scan animation and drives it step by step. Three entries taken from the home
 * fragment's views are lifted into a ring display, three progress streams are shown as arcs with
 * dots, and the results are then flown back to those views. The integer state selects what onDraw
 * paints: 100 for the small idle rings, 101 for the intro, 102 for the progress display and 103
 * for the return flight. beginFullScan starts a chain in which each animator's end listener starts
 * the next step: fadeInIcons and startScanning, then layoutResultIcons, shrinkRings, fadeInRings
 * and startResultPhase, which starts the presenter and enters state 102. Callers then feed
 * setBoostProgress, setCleanProgress and setSecurityPercent, and each one reaching 100% plays its
 * own result animation. Once all three have finished and the view is not paused, startFlyToHome
 * runs, resets the view through initialize() and reports through the listener.
 */
package com.bridazo.test.module.fullscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.BezierPointEvaluator;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DisplayUtils;
import com.drabevik.max.cleaner.booster.FullScanPresenter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NormalBoostManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SizeFormatter;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.bridazo.test.util.FontUtils;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.HomeFragment;
import com.bridazo.test.main.MainActivity;

import java.util.LinkedList;
import java.util.Queue;

public class FullScanView extends View {
    /**
     * Colours and sizes are resolved once, when the class is initialised, so they do not follow
     * later theme or configuration changes; only colorStart and colorEnd are read from the view's
     * own context.
     */
    private static final int lightColor = BitmapUtils.getColor(R.color.pz);
    private static final int accentColor = BitmapUtils.getColor(R.color.co);
    private static final int mutedColor = BitmapUtils.getColor(R.color.cp);
    private static final int shadowColor = BitmapUtils.getColor(R.color.rd);
    private static final int ringOuterColor = BitmapUtils.getColor(R.color.ra);
    private static final int ringMiddleColor = BitmapUtils.getColor(R.color.re);
    private static final int ringInnerColor = BitmapUtils.getColor(R.color.r8);
    private static final int ringAltColor = BitmapUtils.getColor(R.color.r9);

    /**
     * Used only by titlePaint; the value and unit paints copy titlePaint and then switch to the
     * sans-serif face.
     */
    private static final Typeface numberTypeface = FontUtils.getTypeface(HSApplication.p(), "fonts/DINCond-Medium.otf");
    private static final Typeface sansTypeface = Typeface.SANS_SERIF;

    /**
     * Screen size is read once. beginFullScan sizes the view to exactly these values, and every
     * position below is computed in that full-screen frame.
     */
    private static final int screenWidth = BitmapUtils.getScreenWidth();
    private static final int screenHeight = BitmapUtils.getScreenHeight();
    private static final float baseSize = BitmapUtils.getDimension(R.dimen.ke);

    private static final float numberTextSize = BitmapUtils.getDimension(R.dimen.u3);
    private static final float labelTextSize = BitmapUtils.getDimension(R.dimen.ty);
    private static final float valueTextSize = BitmapUtils.getDimension(R.dimen.u2);
    private static final float unitTextSize = BitmapUtils.getDimension(R.dimen.u4);
    private static final float captionTextSize = BitmapUtils.getDimension(R.dimen.u1);
    private static final float footerTextSize = BitmapUtils.getDimension(R.dimen.u0);

    private static final float strokeWidthThin = BitmapUtils.dpToPx(2.0F);
    private static final float strokeWidthThick = BitmapUtils.dpToPx(8.0F);
    private static final float strokeWidthMedium = BitmapUtils.dpToPx(4.5F);
    private static final float strokeWidthMin = BitmapUtils.dpToPx(1.0F);

    /**
     * Idle anchor of the ring set: 28 dp in from the right screen edge and half of baseSize down.
     * beginFullScan starts the centre here and startFlyToHome moves it back here, so both ends of
     * the run meet at the same point.
     */
    private static final float centerX = screenWidth - BitmapUtils.dpToPx(28);
    private static final float centerY = baseSize * 0.5F;
    /**
     * Radius of every scanning arc once startScanning runs; the intro circles in beginFullScan
     * grow to exactly this radius.
     */
    private static final float scanRingRadius = screenWidth * BitmapUtils.getFraction(R.fraction.cj);
    /**
     * Radius of the icon discs and the final radius of each result dot; the dots overshoot to 1.2
     * times this before settling.
     */
    private static final float ringRadiusLarge = BitmapUtils.dpToPx(28);
    private static final float strokeWidthPeak = BitmapUtils.dpToPx(12);
    private static final float scanStrokeWidth = BitmapUtils.getDimension(R.dimen.tz);

    private static final float startOffset = -BitmapUtils.dpToPx(1.25F);
    private static final float glowOffset = BitmapUtils.dpToPx(1.2F);

    private static final float halfWidth = screenWidth * 0.5F;
    /**
     * Vertical positions as fractions of screen height: scanCenterY is where the ring centre
     * settles during the intro, and iconY is the row the three icons slide into.
     */
    private static final float scanCenterY = screenHeight * BitmapUtils.getFraction(R.fraction.ck);
    private static final float iconY = screenHeight * BitmapUtils.getFraction(R.fraction.cl);

    private static final float strokeWidthHair = BitmapUtils.dpToPx(1.0F);
    private static final float spacing = BitmapUtils.dpToPx(10.0F);
    /**
     * Stroke of the finished progress rings, twice spacing. spacing is also a dot's radius while
     * progress runs, so a round-capped dot drawn with this stroke has the same size.
     */
    private static final float strokeWidthLarge = spacing * 2.0F;
    /**
     * Space left between the outer edge of one finished ring and the inner edge of the next, used
     * by shrinkRings.
     */
    private static final float gap = BitmapUtils.dpToPx(6.0F);

    private Paint icon3Paint;
    private Paint label1Paint;
    private Paint label2Paint;
    private Paint label3Paint;
    /**
     * Colour the icons and labels blend to while they fly up in beginFullScan, and the colour
     * fadeInIcons tints the icons from.
     */
    private int iconTintColor;
    private Paint valueOnePaint;
    private Paint valueTwoPaint;
    private Paint valueThreePaint;
    private Paint valueFourPaint;
    private Paint unitOnePaint;
    private Paint unitTwoPaint;
    /**
     * Resting text colours. Their alpha bytes (color >>> 24) cap the text alpha that
     * layoutResultIcons fades in to.
     */
    private int valueColor;
    private int unitColor;
    private Paint ring1Paint;
    private Paint ring2Paint;
    private Paint ring3Paint;
    /**
     * highlightColor and glowAlpha set the faint ring fill after scanning: shrinkRings fades the
     * ring alpha to glowAlpha, and fadeInRings masks its colours with it.
     */
    private int highlightColor;
    private int glowAlpha;
    private Paint target1Paint;
    private Paint target2Paint;
    private Paint target3Paint;
    private Paint label1PathPaint;
    private Paint label2PathPaint;
    private PointF titlePos;
    private PointF sloganPos;
    private PointF packageNamePos;
    private PointF dot1;
    private PointF dot2;
    private PointF dot3;
    private RectF arc1Rect;
    private RectF arc2Rect;
    private RectF arc3Rect;
    private Path label1Path;
    private Path label2Path;
    private Path label3Path;
    /**
     * Text drawn in the result circles. valueThree and valueFour share one spot and swap in
     * setSecurityIssueSize.
     */
    private String valueOne;
    private String unitOne;
    private String valueTwo;
    private String unitTwo;
    private String valueThree;
    private String valueFour;
    /**
     * Package names waiting to be shown; addMessage fills it and tickHandler takes one per tick.
     */
    private Queue<String> messageQueue;
    private String packageName;
    /**
     * Radii of the three intro circles while the centre moves; they grow in beginFullScan and are
     * drawn only before scanStarted.
     */
    private float outerRadius;
    private float middleRadius;
    private float innerRadius;
    /**
     * Radii of the dots on the arc ends: spacing while progress runs, then animated up to
     * ringRadiusLarge when a result lands.
     */
    private float dot3Radius;
    private float dot2Radius;
    private float dot1Radius;
    private Paint label3PathPaint;
    private Paint titlePaint;
    private Paint sloganPaint;
    private Paint packagePaint;
    private Bitmap icon1;
    private Bitmap icon2;
    private Bitmap icon3;
    private PointF center;
    private PointF icon1Pos;
    private PointF icon2Pos;
    private PointF icon3Pos;
    private PointF label1Pos;
    private PointF label2Pos;
    private PointF label3Pos;
    private PointF valueOnePos;
    private PointF valueTwoPos;
    private PointF valueThreePos;
    private PointF valueFourPos;
    private PointF unitOnePos;
    private PointF unitTwoPos;
    private PointF ring1Center;
    private PointF ring2Center;
    private PointF ring3Center;
    private PointF target1;
    private PointF target2;
    private PointF target3;
    /**
     * Each progress stream keeps its animator, the fraction already drawn and the last number
     * shown, so the next update starts from what is on screen rather than from zero.
     */
    private ValueAnimator boostCountAnimator;
    private float boostFraction;
    private long boostValue;
    private int boostCount;
    private ValueAnimator cleanAnimator;
    private ValueAnimator cleanValueAnimator;
    private float cleanFraction;
    private long cleanValue;
    private ValueAnimator securityAnimator;
    private float securityFraction;
    private boolean fastMode;
    /**
     * Radii of the icon circles. They are filled discs behind the icons during the intro, then
     * stroked rings that the progress arcs run along, and in the return flight they shrink to the
     * idle radii.
     */
    private float ring1Radius;
    private float ring2Radius;
    private float ring3Radius;
    /**
     * Outline circles left at the icon spots, where the result dots land.
     */
    private float target1Radius;
    private float target2Radius;
    private float target3Radius;
    /**
     * Start and sweep of the three arcs, in degrees, using Canvas angles (0 at three o'clock,
     * increasing clockwise).
     */
    private float arc1Start;
    private float arc1Sweep;
    private float arc2Start;
    private float arc2Sweep;
    private float arc3Start;
    private float arc3Sweep;
    /**
     * scanStarted and ringsFadedIn choose which arc pass onDraw makes in state 101; resultsShown
     * adds the values and target circles.
     */
    private boolean scanStarted;
    private boolean resultsShown;
    private boolean ringsFadedIn;
    /**
     * Set when each result animation ends; checkAllDone needs all three.
     */
    private boolean stage1Done;
    private boolean stage2Done;
    private boolean stage3Done;
    private boolean softwareLayer;
    /**
     * Which security slot is visible. animateThirdResult recolours the visible slot, and
     * setSecurityIssueSize writes the new count into the hidden slot and flips this flag.
     */
    private boolean showValueThree;
    private ScanListener listener;
    private ValueAnimator boostAnimator;
    private String label1Text;
    private String label2Text;
    private String label3Text;
    private String title;
    /**
     * Source of the screen positions the icons fly from and back to. beginFullScan does nothing
     * while this is null, and startFlyToHome reads it too, so it must stay set for the whole run.
     */
    HomeFragment homeFragment;
    private String subTitle;
    private Paint arc1Paint;
    private Paint arc2Paint;
    private Paint arc3Paint;
    private Paint progress1Paint;
    private Paint progress2Paint;
    private Paint progress3Paint;
    private Paint icon1Paint;
    private Paint icon2Paint;
    /**
     * While true, checkAllDone does not start the return flight; resume checks again.
     */
    private boolean paused = false;
    private Paint centerPaint = new Paint(1);
    // Shows the next queued package name every 160 ms while scanning.
    private Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    // An empty queue leaves the last name on screen until a new one arrives.
                    if (messageQueue.peek() != null) {
                        packageName = messageQueue.poll();
                    }
                    // The loop reposts itself until startFlyToHome or detaching removes message 1000.
                    sendEmptyMessageDelayed(1000, 160L);
                    break;
                default:
                    break;
            }
        }
    };
    private Handler boostHandler = new Handler();
    private Handler cleanHandler = new Handler();
    private Handler securityHandler = new Handler();
    /**
     * Drawing phase for onDraw: 100 idle rings, 101 intro and scan, 102 progress, 103 return
     * flight. Only beginFullScan, startResultPhase and startFlyToHome move it forward, and the end
     * of the flight sets it back to 100.
     */
    private int state = 100;
    /**
     * Theme colours. colorEnd is the inner ring's resting colour; colorStart is the colour arc 1
     * has when the rings fade in, and it blends to colorEnd when the first result lands.
     */
    private final int colorStart;
    private final int colorEnd;
    /**
     * Created with the view. It is started in startResultPhase, stopped by handleTap and asked for
     * the totals at the end of the flight.
     */
    private FullScanPresenter presenter;

    /**
     * onAnimationDone fires as the return flight starts; onResultsReady fires after the flight
     * ends and the view is reset, with the presenter's totals.
     */
    public interface ScanListener {
        void onResultsReady(long memorySize, int memoryProcessedCount, long junkSize, int issueCount);

        void onAnimationDone();
    }

    public FullScanView(Context context) {
        super(context);
        // The colours are read before initialize() in every constructor, because initialize()
        // gives colorEnd to several paints.
        colorStart = ThemeColors.getThemeColor(context, R.attr.fb);
        colorEnd = ThemeColors.getThemeColor(context, R.attr.fc);

        presenter = new FullScanPresenter(this);
        initialize();
    }

    public FullScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorStart = ThemeColors.getThemeColor(context, R.attr.fb);
        colorEnd = ThemeColors.getThemeColor(context, R.attr.fc);

        presenter = new FullScanPresenter(this);
        initialize();
    }

    public FullScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorStart = ThemeColors.getThemeColor(context, R.attr.fb);
        colorEnd = ThemeColors.getThemeColor(context, R.attr.fc);

        presenter = new FullScanPresenter(this);
        initialize();
    }

    /**
     * Step after shrinkRings. It lays the three arcs exactly over the rings shrinkRings left,
     * builds the text paths, plays a 400 ms glow and then hands over to startResultPhase. It must
     * run after shrinkRings, because the arc rectangles are taken from the final ring radii.
     */
    private void fadeInRings() {
        ringsFadedIn = true;
        if (softwareLayer) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Each rectangle bounds its ring, so an arc stroked with strokeWidthLarge covers the same
        // band as the ring.
        arc1Rect.set(center.x - ring1Radius, center.y - ring1Radius, center.x + ring1Radius, center.y + ring1Radius);
        arc1Paint.setStrokeWidth(strokeWidthLarge);
        arc1Paint.setColor(colorStart);
        arc2Rect.set(center.x - ring2Radius, center.y - ring2Radius, center.x + ring2Radius, center.y + ring2Radius);
        arc2Paint.setStrokeWidth(strokeWidthLarge);
        arc2Paint.setColor(ringAltColor);
        arc3Rect.set(center.x - ring3Radius, center.y - ring3Radius, center.x + ring3Radius, center.y + ring3Radius);
        arc3Paint.setStrokeWidth(strokeWidthLarge);
        arc3Paint.setColor(ringInnerColor);
        // Text paths are arcs inset by 0.3 of the stroke on each side and run 90 degrees clockwise
        // from -80, just right of twelve o'clock, so each label sits inside its ring band near the
        // top. addArc appends to a path; the paths are only emptied when initialize() creates new
        // ones.
        label3Path.addArc(new RectF(arc3Rect.left + strokeWidthLarge * 0.3F, arc3Rect.top + strokeWidthLarge * 0.3F,
                arc3Rect.right - strokeWidthLarge * 0.3F, arc3Rect.bottom - strokeWidthLarge * 0.3F), -80.0F, 90.0F);
        label2Path.addArc(new RectF(arc2Rect.left + strokeWidthLarge * 0.3F, arc2Rect.top + strokeWidthLarge * 0.3F,
                arc2Rect.right - strokeWidthLarge * 0.3F, arc2Rect.bottom - strokeWidthLarge * 0.3F), -80.0F, 90.0F);
        label1Path.addArc(new RectF(arc1Rect.left + strokeWidthLarge * 0.3F, arc1Rect.top + strokeWidthLarge * 0.3F,
                arc1Rect.right - strokeWidthLarge * 0.3F, arc1Rect.bottom - strokeWidthLarge * 0.3F), -80.0F, 90.0F);
        // ANDing with (glowAlpha << 24 | 0xffffff) keeps the RGB and limits the alpha to alpha &
        // glowAlpha. For an opaque colour and glowAlpha 20 this gives 0xFF & 0x14, alpha 20, which
        // is the ring alpha shrinkRings ended on.
        final int outerColor = ringOuterColor & (glowAlpha << 24 | 0xffffff);
        final int middleColor = ringMiddleColor & (glowAlpha << 24 | 0xffffff);
        final int innerColor = colorEnd & (glowAlpha << 24 | 0xffffff);
        final int glowColor = highlightColor & (glowAlpha << 24 | 0xffffff);
        ValueAnimator glowAnimator = ValueAnimator.ofInt(0, 255);

        glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int alpha = (Integer) animation.getAnimatedValue();
                ring3Paint.setColor(BitmapUtils.evaluateColor(fraction, outerColor, glowColor));
                ring2Paint.setColor(BitmapUtils.evaluateColor(fraction, middleColor, glowColor));
                ring1Paint.setColor(BitmapUtils.evaluateColor(fraction, innerColor, glowColor));
                // The sweep shrinks from 60.1 to 0.1 degrees while the arc's end moves from -120
                // to -90. At fraction 0 the arc spans -180.1 to -120; at 1 it is a 0.1 degree
                // sliver at twelve o'clock. That sliver shows as a round-capped dot, which
                // startResultPhase replaces with a filled dot of the same size.
                arc1Sweep = 60.0F * (1.0F - fraction) + 0.1F;
                arc1Start = -90.0F - arc1Sweep - 30.0F * (1.0F - fraction);
                arc1Paint.setAlpha(alpha);
                // The shadow grows in from transparent; arcs 2 and 3 copy arc 1's sweep and start
                // so all three move together.
                arc1Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, 0, shadowColor));
                arc2Sweep = arc1Sweep;
                arc2Start = arc1Start;
                arc2Paint.setAlpha(alpha);
                arc2Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, 0, shadowColor));
                arc3Sweep = arc1Sweep;
                arc3Start = arc1Start;
                arc3Paint.setAlpha(alpha);
                arc3Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, 0, shadowColor));
                label3PathPaint.setAlpha(alpha);
                label2PathPaint.setAlpha(alpha);
                label1PathPaint.setAlpha(alpha);
                invalidate();
            }
        });

        glowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startResultPhase();
            }
        });
        glowAnimator.setDuration(400L).setInterpolator(new BounceInterpolator());
        glowAnimator.start();
    }

    /**
     * Intro step that starts when the circle growth ends. Arc 1 is a full 360 degree ring, and
     * arcs 2 and 3 stay 120 degrees apart while their start turns from 60 to 240 over 2100 ms. Arc
     * 2 grows over the first 600 ms and arc 3 over the next 600 ms. layoutResultIcons is posted
     * 900 ms in, separately from the animator set.
     */
    private void startScanning() {
        scanStarted = true;
        // New rectangles, all on the scan radius; fadeInRings later resizes them for each ring.
        arc1Rect = new RectF(center.x - scanRingRadius, center.y - scanRingRadius, center.x + scanRingRadius, center.y + scanRingRadius);
        arc2Rect = new RectF(center.x - scanRingRadius, center.y - scanRingRadius, center.x + scanRingRadius, center.y + scanRingRadius);
        arc3Rect = new RectF(center.x - scanRingRadius, center.y - scanRingRadius, center.x + scanRingRadius, center.y + scanRingRadius);
        arc1Sweep = 360.0F;
        ValueAnimator ringStartAnimator = ValueAnimator.ofFloat(60.0F, 240.0F);

        ringStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arc2Start = (Float) animation.getAnimatedValue();
                arc3Start = arc2Start + 120.0F;
                invalidate();
            }
        });
        ringStartAnimator.setDuration(2100L).setInterpolator(new DecelerateInterpolator());

        ValueAnimator ring2SweepAnimator = ValueAnimator.ofFloat(0.0F, 120.0F);
        // The sweep animators do not invalidate; ringStartAnimator's updates redraw for all three.
        ring2SweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arc2Sweep = (Float) animation.getAnimatedValue();
            }
        });
        ring2SweepAnimator.setDuration(600L).setInterpolator(new LinearInterpolator());

        ValueAnimator arc3SweepAnimator = ValueAnimator.ofFloat(0.0F, 120.0F);
        arc3SweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arc3Sweep = (Float) animation.getAnimatedValue();
            }
        });
        arc3SweepAnimator.setDuration(600L).setStartDelay(600L);
        arc3SweepAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ringStartAnimator, ring2SweepAnimator, arc3SweepAnimator);
        animatorSet.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutResultIcons();
            }
        }, 900L);
    }

    /**
     * Builds every paint and point and resets all progress values and flags. It runs from each
     * constructor and again at the end of the return flight, so a new per-run field must be reset
     * here or the next run starts from stale values. It leaves state, listener, homeFragment,
     * presenter and the handlers alone.
     */
    private void initialize() {
        // Paint(1) is Paint.ANTI_ALIAS_FLAG. The arc paints start as thin round-capped strokes,
        // which is how state 100 draws its three idle circles.
        arc1Paint = new Paint(1);
        arc1Paint.setStyle(Paint.Style.STROKE);
        arc1Paint.setStrokeWidth(strokeWidthThin);
        arc1Paint.setStrokeCap(Paint.Cap.ROUND);
        arc1Paint.setColor(colorEnd);
        arc2Paint = new Paint(1);
        arc2Paint.setStyle(Paint.Style.STROKE);
        arc2Paint.setStrokeWidth(strokeWidthThin);
        arc2Paint.setStrokeCap(Paint.Cap.ROUND);
        arc2Paint.setColor(ringMiddleColor);
        arc3Paint = new Paint(1);
        arc3Paint.setStyle(Paint.Style.STROKE);
        arc3Paint.setStrokeWidth(strokeWidthThin);
        arc3Paint.setStrokeCap(Paint.Cap.ROUND);
        arc3Paint.setColor(ringOuterColor);
        icon1Paint = new Paint(1);
        icon2Paint = new Paint(1);
        icon3Paint = new Paint(1);
        label1Paint = new Paint(1);
        label1Paint.setTypeface(sansTypeface);
        label1Paint.setTextAlign(Paint.Align.CENTER);
        label2Paint = new Paint(1);
        label2Paint.setTypeface(sansTypeface);
        label2Paint.setTextAlign(Paint.Align.CENTER);
        label3Paint = new Paint(1);
        label3Paint.setTypeface(sansTypeface);
        label3Paint.setTextAlign(Paint.Align.CENTER);
        ring1Paint = new Paint(1);
        ring1Paint.setColor(colorEnd);
        ring2Paint = new Paint(1);
        ring2Paint.setColor(ringMiddleColor);
        ring3Paint = new Paint(1);
        ring3Paint.setColor(ringOuterColor);
        titlePaint = new Paint(1);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(numberTypeface);
        titlePaint.setColor(accentColor);
        titlePaint.setTextSize(0.0F);
        sloganPaint = new Paint(1);
        sloganPaint.setTextAlign(Paint.Align.CENTER);
        sloganPaint.setTypeface(sansTypeface);
        sloganPaint.setColor(mutedColor);
        sloganPaint.setTextSize(0.0F);
        // The path-label paints start fully transparent, and fadeInRings fades them in. The other
        // two are copies of this one, so shared attributes must be set before the copies are made.
        label1PathPaint = new Paint(1);
        label1PathPaint.setTextSize(captionTextSize);
        label1PathPaint.setTypeface(sansTypeface);
        label1PathPaint.setColor(lightColor);
        label1PathPaint.setAlpha(0);
        label2PathPaint = new Paint(label1PathPaint);
        label3PathPaint = new Paint(label1PathPaint);
        packagePaint = new Paint(1);
        packagePaint.setTypeface(sansTypeface);
        packagePaint.setTextSize(footerTextSize);
        packagePaint.setColor(mutedColor);
        packagePaint.setTextAlign(Paint.Align.CENTER);
        target1Paint = new Paint(1);
        target1Paint.setStyle(Paint.Style.STROKE);
        target1Paint.setColor(colorEnd);
        target2Paint = new Paint(1);
        target2Paint.setStyle(Paint.Style.STROKE);
        target2Paint.setColor(ringMiddleColor);
        target3Paint = new Paint(1);
        target3Paint.setStyle(Paint.Style.STROKE);
        target3Paint.setColor(ringOuterColor);
        // The value and unit paints copy titlePaint (centred, accent colour, size 0) and start
        // hidden; layoutResultIcons grows their size and alpha.
        valueOnePaint = new Paint(titlePaint);
        valueOnePaint.setTypeface(sansTypeface);
        valueOnePaint.setAlpha(0);
        valueTwoPaint = new Paint(titlePaint);
        valueTwoPaint.setTypeface(sansTypeface);
        valueTwoPaint.setAlpha(0);
        valueThreePaint = new Paint(titlePaint);
        valueThreePaint.setTypeface(sansTypeface);
        valueThreePaint.setAlpha(0);
        // This copy starts invisible and stays so until setSecurityIssueSize swaps the two slots.
        valueFourPaint = new Paint(valueThreePaint);
        unitOnePaint = new Paint(titlePaint);
        unitOnePaint.setTypeface(sansTypeface);
        unitOnePaint.setAlpha(0);
        unitTwoPaint = new Paint(titlePaint);
        unitTwoPaint.setTypeface(sansTypeface);
        unitTwoPaint.setAlpha(0);
        centerPaint.setColor(ringOuterColor);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        center = new PointF();
        icon1Pos = new PointF();
        icon2Pos = new PointF();
        icon3Pos = new PointF();
        label1Pos = new PointF();
        label2Pos = new PointF();
        label3Pos = new PointF();
        valueOnePos = new PointF();
        valueTwoPos = new PointF();
        valueThreePos = new PointF();
        valueFourPos = new PointF();
        unitOnePos = new PointF();
        unitTwoPos = new PointF();
        ring1Center = new PointF();
        ring2Center = new PointF();
        ring3Center = new PointF();
        target1 = new PointF();
        target2 = new PointF();
        target3 = new PointF();
        titlePos = new PointF();
        sloganPos = new PointF();
        packageNamePos = new PointF();
        dot1 = new PointF();
        dot2 = new PointF();
        dot3 = new PointF();
        arc1Rect = new RectF();
        arc2Rect = new RectF();
        arc3Rect = new RectF();
        label1Path = new Path();
        label2Path = new Path();
        label3Path = new Path();
        valueOne = "0";
        // The unit depends on whether boost results are shown as a byte size or as an app count;
        // setBoostProgress makes the same choice.
        if (NormalBoostManager.getInstance().isShowMemorySize()) {
            unitOne = "B";
        } else {
            unitOne = "APP";
        }
        valueTwo = "0";
        unitTwo = "B";
        valueThree = "0";
        valueFour = "0";
        messageQueue = new LinkedList<>();
        // Placeholder shown until the ticker takes the first queued name.
        packageName = "com.google.android";
        outerRadius = 0.0F;
        middleRadius = 0.0F;
        innerRadius = 0.0F;
        dot3Radius = 0.0F;
        dot2Radius = 0.0F;
        dot1Radius = 0.0F;
        ring1Radius = 0.0F;
        ring2Radius = 0.0F;
        ring3Radius = 0.0F;
        target1Radius = 0.0F;
        target2Radius = 0.0F;
        target3Radius = 0.0F;
        arc1Start = 0.0F;
        arc1Sweep = 0.0F;
        arc2Start = 0.0F;
        arc2Sweep = 0.0F;
        arc3Start = 0.0F;
        arc3Sweep = 0.0F;
        scanStarted = false;
        resultsShown = false;
        ringsFadedIn = false;
        stage1Done = false;
        stage2Done = false;
        stage3Done = false;
        softwareLayer = false;
        showValueThree = true;
        fastMode = false;
        boostFraction = 0.0F;
        boostValue = 0L;
        boostCount = 0;
        cleanFraction = 0.0F;
        cleanValue = 0L;
        securityFraction = 0.0F;
    }

    /**
     * Last intro step: it switches the rings to progress mode and enters state 102. The stroked
     * arc paints are copied into progress1..3Paint before the arc paints become FILL, so the
     * progress arcs keep the round-capped strokeWidthLarge stroke while arc1..3Paint fill the
     * dots.
     */
    private void startResultPhase() {
        // Dots start with radius spacing, half of strokeWidthLarge, at angle 0 (twelve o'clock).
        // That is where fadeInRings left the round-capped 0.1 degree arcs, so the swap does not
        // show.
        dot3Radius = spacing;
        dot2Radius = spacing;
        dot1Radius = spacing;
        progress1Paint = new Paint(arc1Paint);
        progress1Paint.setColor(colorEnd);
        progress2Paint = new Paint(arc2Paint);
        progress2Paint.setColor(ringMiddleColor);
        progress3Paint = new Paint(arc3Paint);
        progress3Paint.setColor(ringOuterColor);
        arc1Paint.setStyle(Paint.Style.FILL);
        arc2Paint.setStyle(Paint.Style.FILL);
        arc3Paint.setStyle(Paint.Style.FILL);
        // The second security slot starts at the same spot as the first.
        valueFourPos = new PointF(valueThreePos.x, valueThreePos.y);
        dot1 = pointOnCircle(ring1Radius, 0.0F);
        dot2 = pointOnCircle(ring2Radius, 0.0F);
        dot3 = pointOnCircle(ring3Radius, 0.0F);
        // The package name sits midway between the bottom of the scan ring (center.y +
        // scanRingRadius) and the top of the first target circle (target1.y - ringRadiusLarge).
        // With center.y 600, scanRingRadius 300, ringRadiusLarge 84 and target1.y 1200, that is
        // (1200 - 600 - 300 - 84) / 2 + 900 = 1008.
        packageNamePos = new PointF(center.x, (target1.y - center.y - scanRingRadius - ringRadiusLarge) / 2.0F + center.y + scanRingRadius);
        // The ticker starts before the presenter, so names queued through addMessage appear from
        // the first tick.
        tickHandler.sendEmptyMessage(1000);
        presenter.start();
        // Set last; onAttachedToWindow, handleTap, isAnimating and startFlyToHome all test for
        // this value.
        state = 102;
    }

    /**
     * Turns the filled icon discs into the three concentric stroked rings that the progress arcs
     * use, over 400 ms, and then starts fadeInRings.
     */
    private void shrinkRings() {
        ring3Paint.setStyle(Paint.Style.STROKE);
        ring2Paint.setStyle(Paint.Style.STROKE);
        ring1Paint.setStyle(Paint.Style.STROKE);
        // Switches from FILL to STROKE without a jump: a stroke as wide as the disc's radius R,
        // centred at R / 2, covers 0..R. With R = 100 the ring is drawn at radius 50 with stroke
        // 100, which is the same disc.
        final float ring3StartRadius = ring3Radius / 2.0F;
        final float ring2StartRadius = ring2Radius / 2.0F;
        final float ring1StartRadius = ring1Radius / 2.0F;
        final float ring3StartStroke = ring3Radius;
        final float ring2StartStroke = ring2Radius;
        final float ring1StartStroke = ring1Radius;
        // Ring 3's radius ends spacing short of the scan stroke's outer edge (scanRingRadius +
        // scanStrokeWidth / 2), and its stroke ends at strokeWidthLarge = 2 × spacing, so its
        // outer edge lands on that edge. Each inner ring's radius is the next ring's minus
        // strokeWidthLarge and gap, which leaves a gap-wide space between rings.
        final float ring3Growth = scanRingRadius + scanStrokeWidth / 2.0F - spacing - ring3StartRadius;
        final float ring2Growth = ring3StartRadius + ring3Growth - strokeWidthLarge - gap - ring2StartRadius;
        final float ring1Growth = ring2StartRadius + ring2Growth - strokeWidthLarge - gap - ring1StartRadius;
        // Ring alpha runs from opaque down to glowAlpha, leaving faint tracks, while the scan arcs
        // fade from 20% alpha to invisible.
        ValueAnimator animator = ValueAnimator.ofInt(255, glowAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float reverseFraction = 1.0F - fraction;
                arc1Paint.setAlpha((int) (reverseFraction * 255.0F * 0.2));
                arc2Paint.setAlpha((int) (reverseFraction * 255.0F * 0.2));
                arc3Paint.setAlpha((int) (reverseFraction * 255.0F * 0.2));
                ring3Paint.setAlpha((Integer) animation.getAnimatedValue());
                ring3Radius = ring3StartRadius + ring3Growth * fraction;
                ring3Paint.setStrokeWidth(ring3StartStroke * reverseFraction + strokeWidthLarge * fraction);
                ring2Paint.setAlpha((Integer) animation.getAnimatedValue());
                ring2Radius = ring2StartRadius + ring2Growth * fraction;
                ring2Paint.setStrokeWidth(ring2StartStroke * reverseFraction + strokeWidthLarge * fraction);
                ring1Paint.setAlpha((Integer) animation.getAnimatedValue());
                ring1Radius = ring1StartRadius + ring1Growth * fraction;
                ring1Paint.setStrokeWidth(fraction * strokeWidthLarge + reverseFraction * ring1StartStroke);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeInRings();
            }
        });
        animator.setDuration(400L).setInterpolator(new BounceInterpolator());
        animator.start();
    }

    /**
     * Plays when boost progress reaches 100%. The dot goes round ring 1 once more, flies to
     * target1 and swells into the disc behind the first value. The end of the size animator marks
     * stage 1 done.
     */
    private void animateFirstResult() {
        // In the first half the dot moves round the ring from 0 to 175 degrees (350 × 0.5), which
        // is exactly startPoint, so the curve in the second half starts where the circular part
        // ended. The control point shares startPoint's y and target1's x, so the curve leaves
        // horizontally and arrives vertically.
        final PointF startPoint = pointOnCircle(ring1Radius, 175.0F);
        final PointF controlPoint = new PointF(target1.x, startPoint.y);

        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction < 0.5) {
                    dot1 = pointOnCircle(ring1Radius, 350.0F * fraction);
                } else {
                    // Quadratic Bezier from the ring towards the result circle.
                    float t = (fraction - 0.5F) * 2.0F;
                    float rest = 1.0F - t;
                    dot1.x = rest * rest * startPoint.x + 2.0F * t * rest * controlPoint.x + t * t * target1.x;
                    dot1.y = t * t * target1.y + (rest * (2.0F * t) * controlPoint.y + rest * rest * startPoint.y);
                }
                // The dot's shadow fades from shadowColor to transparent during the flight.
                arc1Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, shadowColor, 0));
                invalidate();
            }
        });
        animator1.setDuration(1000L).setInterpolator(new AccelerateDecelerateInterpolator());

        // Starts 950 ms in, as the 1000 ms flight nears the target. The dot radius goes from
        // spacing to 1.2 × ringRadiusLarge and settles at ringRadiusLarge, while target1 grows by
        // a quarter of ringRadiusLarge and fades out.
        final float startTargetRadius = target1Radius;
        final float radiusStep = ringRadiusLarge * 0.25F;
        ValueAnimator animator2 = ValueAnimator.ofFloat(spacing, ringRadiusLarge * 1.2F, ringRadiusLarge);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                dot1Radius = (Float) animation.getAnimatedValue();
                target1Radius = startTargetRadius + radiusStep * fraction;
                target1Paint.setAlpha((int) ((1.0F - fraction) * 255.0F));
                // Text grows with the dot only while the dot overshoots: at 1.2 × ringRadiusLarge
                // the value and unit are drawn at 1.2 times their base size.
                if (dot1Radius > ringRadiusLarge) {
                    float scale = dot1Radius / ringRadiusLarge;
                    valueOnePaint.setTextSize(valueTextSize * scale);
                    unitOnePaint.setTextSize(scale * unitTextSize);
                }
                // The dot blends to colorEnd and the text to lightColor, so the values end light
                // on the coloured disc.
                arc1Paint.setColor(BitmapUtils.evaluateColor(fraction, colorStart, colorEnd));
                valueOnePaint.setColor(BitmapUtils.evaluateColor(fraction, valueColor, lightColor));
                unitOnePaint.setColor(BitmapUtils.evaluateColor(fraction, unitColor, lightColor));
                invalidate();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stage1Done = true;
                checkAllDone();
            }
        });
        animator2.setDuration(500L).setInterpolator(new BounceInterpolator());
        animator2.setStartDelay(950L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /**
     * Same sequence as animateFirstResult for the clean ring: round to 135 degrees (270 × 0.5),
     * then a curve whose control point sits at target2's x and half a ring radius below
     * startPoint.
     */
    private void animateSecondResult() {
        final PointF startPoint = pointOnCircle(ring2Radius, 135.0F);
        final PointF controlPoint = new PointF(target2.x, startPoint.y + ring2Radius / 2.0F);

        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction < 0.5) {
                    dot2 = pointOnCircle(ring2Radius, 270.0F * fraction);
                } else {
                    // Quadratic Bezier from the ring towards the result circle.
                    float t = (fraction - 0.5F) * 2.0F;
                    float rest = 1.0F - t;
                    dot2.x = rest * rest * startPoint.x + 2.0F * t * rest * controlPoint.x + t * t * target2.x;
                    dot2.y = t * t * target2.y + (rest * (2.0F * t) * controlPoint.y + rest * rest * startPoint.y);
                }
                arc2Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, shadowColor, 0));
                invalidate();
            }
        });
        animator1.setDuration(1000L).setInterpolator(new AccelerateDecelerateInterpolator());

        final float startTarget2Radius = target2Radius;
        final float radiusStep = ringRadiusLarge * 0.25F;
        ValueAnimator animator2 = ValueAnimator.ofFloat(spacing, ringRadiusLarge * 1.2F, ringRadiusLarge);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                dot2Radius = (Float) animation.getAnimatedValue();
                target2Radius = startTarget2Radius + radiusStep * fraction;
                target2Paint.setAlpha((int) ((1.0F - fraction) * 255.0F));
                if (dot2Radius > ringRadiusLarge) {
                    float scale = dot2Radius / ringRadiusLarge;
                    valueTwoPaint.setTextSize(valueTextSize * scale);
                    unitTwoPaint.setTextSize(scale * unitTextSize);
                }
                // The dot ends in ringMiddleColor, which is arc 2's resting colour from
                // initialize().
                arc2Paint.setColor(BitmapUtils.evaluateColor(fraction, ringAltColor, ringMiddleColor));
                valueTwoPaint.setColor(BitmapUtils.evaluateColor(fraction, valueColor, lightColor));
                unitTwoPaint.setColor(BitmapUtils.evaluateColor(fraction, unitColor, lightColor));
                invalidate();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stage2Done = true;
                checkAllDone();
            }
        });
        animator2.setDuration(500L).setInterpolator(new BounceInterpolator());
        animator2.setStartDelay(950L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /**
     * Security version of the result sequence. The dot goes round ring 3 to 90 degrees (180 × 0.5)
     * and then moves in a straight line to target3, at startPoint + delta × t. Both slot paints
     * follow the dot's size, and only the visible slot is recoloured.
     */
    private void animateThirdResult() {
        final PointF startPoint = pointOnCircle(ring3Radius, 90.0F);
        final float deltaX = target3.x - startPoint.x;
        final float deltaY = target3.y - startPoint.y;
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction < 0.5) {
                    dot3 = pointOnCircle(ring3Radius, 180.0F * fraction);
                } else {
                    float t = (fraction - 0.5F) * 2.0F;
                    dot3.x = startPoint.x + deltaX * t;
                    dot3.y = t * deltaY + startPoint.y;
                }
                arc3Paint.setShadowLayer(3.0F, 0.0F, 6.0F, BitmapUtils.evaluateColor(fraction, shadowColor, 0));
                invalidate();
            }
        });
        animator1.setDuration(1000L).setInterpolator(new AccelerateDecelerateInterpolator());

        final float startTarget3Radius = target3Radius;
        final float radiusStep = 0.25F * ringRadiusLarge;
        // Chosen once, when the animation starts. A swap during the run leaves the recolouring on
        // the slot that was visible at the start.
        final Paint activePaint = showValueThree ? valueThreePaint : valueFourPaint;
        ValueAnimator animator2 = ValueAnimator.ofFloat(spacing, ringRadiusLarge * 1.2F, ringRadiusLarge);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                dot3Radius = (Float) animation.getAnimatedValue();
                target3Radius = startTarget3Radius + radiusStep * fraction;
                target3Paint.setAlpha((int) ((1.0F - fraction) * 255.0F));
                if (dot3Radius > ringRadiusLarge) {
                    float scale = dot3Radius / ringRadiusLarge;
                    valueThreePaint.setTextSize(valueTextSize * scale);
                    valueFourPaint.setTextSize(scale * valueTextSize);
                }
                arc3Paint.setColor(BitmapUtils.evaluateColor(fraction, ringInnerColor, ringOuterColor));
                activePaint.setColor(BitmapUtils.evaluateColor(fraction, valueColor, lightColor));
                invalidate();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stage3Done = true;
                checkAllDone();
            }
        });
        animator2.setDuration(500L).setInterpolator(new BounceInterpolator());
        animator2.setStartDelay(950L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /**
     * Called by each stage's end and by resume. The flight is posted after 300 ms, or at once in
     * fast mode. A second call posts another run, but startFlyToHome only proceeds from state 102,
     * so the flight happens once.
     */
    private void checkAllDone() {
        if (stage1Done && stage2Done && stage3Done && !paused) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFlyToHome();
                }
            }, fastMode ? 0L : 300L);
        }
    }

    /**
     * Return flight. It shrinks the rings to the idle radii, carries the centre back to (centerX,
     * centerY) and moves each dot and its values to the home view its icon came from, while the
     * background, toolbar and values fade out. After 650 ms a pulse and a content fade finish it;
     * then the view is reset with initialize() and the results are reported.
     */
    private void startFlyToHome() {
        if (state == 102) {
            state = 103;
            // Stops the ticker so no further names are taken from the queue.
            tickHandler.removeMessages(1000);
            // 1 is View.LAYER_TYPE_SOFTWARE. The end of the flight sets 2, LAYER_TYPE_HARDWARE, on
            // the same API levels.
            if (Build.VERSION.SDK_INT < 18) {
                setLayerType(1, null);
            }

            // State 103 draws the dots with drawPoint. With round caps, a point of stroke 2 ×
            // ringRadiusLarge is a disc of radius ringRadiusLarge, the size the result animations
            // left them at.
            arc1Paint.setStrokeWidth(ringRadiusLarge * 2.0F);
            arc2Paint.setStrokeWidth(ringRadiusLarge * 2.0F);
            arc3Paint.setStrokeWidth(ringRadiusLarge * 2.0F);

            final float ring1From = ring1Radius;
            final float ring2From = ring2Radius;
            final float ring3From = ring3Radius;
            // Each ring ends at the radius state 100 draws for it: ring 1 at strokeWidthMin, ring
            // 2 at strokeWidthMedium and ring 3 at strokeWidthThick. For example, ring1Radius 200
            // with strokeWidthMin 3 gives 200 - 197 × fraction, which is 3 at the end.
            final float ring1Shrink = ring1Radius - strokeWidthMin;
            final float ring2Shrink = ring2Radius - strokeWidthMedium;
            final float ring3Shrink = ring3Radius - strokeWidthThick;
            // The start sizes are read from the first value and unit paints and applied to every
            // slot.
            final float valueTextSizeFrom = valueOnePaint.getTextSize();
            final float unitTextSizeFrom = unitOnePaint.getTextSize();
            final float textSizeTo = BitmapUtils.getDimension(R.dimen.u7);
            final PointF valueOneFrom = new PointF(valueOnePos.x, valueOnePos.y);
            final PointF unitOneFrom = new PointF(unitOnePos.x, unitOnePos.y);
            final PointF valueTwoFrom = new PointF(valueTwoPos.x, valueTwoPos.y);
            final PointF unitTwoFrom = new PointF(unitTwoPos.x, unitTwoPos.y);
            final PointF valueThreeFrom = new PointF(valueThreePos.x, valueThreePos.y);
            final PointF valueFourFrom = new PointF(valueFourPos.x, valueFourPos.y);
            final PointF dot1From = new PointF(dot1.x, dot1.y);
            final PointF dot2From = new PointF(dot2.x, dot2.y);
            final PointF dot3From = new PointF(dot3.x, dot3.y);
            // Offsets run from each dot to its home view: the top centre of the boost and virus
            // buttons and the centre of the main animation view. Values and dots move by the same
            // offset, so each value stays over its dot.
            int[] location = new int[2];
            homeFragment.boostButton.getLocationOnScreen(location);
            final float boostDx = location[0] + homeFragment.boostButton.getWidth() / 2 - dot1From.x;
            final float boostDy = location[1] - dot1From.y;
            homeFragment.mainAnimationView.getLocationOnScreen(location);
            final float junkDx = location[0] + homeFragment.mainAnimationView.getWidth() / 2 - dot2From.x;
            final float junkDy = location[1] + homeFragment.mainAnimationView.getHeight() / 2 - dot2From.y;
            homeFragment.virusButton.getLocationOnScreen(location);
            final float virusDx = location[0] + homeFragment.virusButton.getWidth() / 2 - dot3From.x;
            final float virusDy = location[1] - dot3From.y;
            // The centre moves from the scan position to (centerX, centerY) through
            // BezierPointEvaluator, given a point offset right and up by ring1Radius.
            ValueAnimator animator3 = ValueAnimator.ofObject(
                    new BezierPointEvaluator(new PointF(center.x + ring1Radius, center.y - ring1Radius)),
                    new PointF(center.x, center.y), new PointF(centerX, centerY));
            animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // 16119285 fits in the low 24 bits, so adding the shifted value sets the alpha
                    // byte. The alpha falls from 255 to 0, fading the full-screen background out;
                    // beginFullScan does the reverse.
                    setBackgroundColor(((int) (255.0F * (1.0F - fraction)) << 24) + 16119285);
                    homeFragment.toolbar.setAlpha(1.0F - fraction);
                    // The toolbar fades out while the activity's status bar view and tab layout
                    // fade back in; the activity views are touched only when the host is
                    // MainActivity.
                    if (homeFragment.getActivity() != null
                            && homeFragment.getActivity() instanceof MainActivity) {
                        ((MainActivity) homeFragment.getActivity()).statusBarView.setAlpha(fraction);
                        ((MainActivity) homeFragment.getActivity()).tabLayout.setAlpha(fraction);
                    }
                    center = (PointF) animation.getAnimatedValue();
                    ring1Radius = ring1From - ring1Shrink * fraction;
                    ring2Radius = ring2From - ring2Shrink * fraction;
                    ring3Radius = ring3From - ring3Shrink * fraction;
                    // The progress strokes narrow from strokeWidthLarge to strokeWidthThin, the
                    // stroke the idle circles use after initialize().
                    progress1Paint.setStrokeWidth(strokeWidthLarge - (strokeWidthLarge - strokeWidthThin) * fraction);
                    progress3Paint.setStrokeWidth(strokeWidthLarge - (strokeWidthLarge - strokeWidthThin) * fraction);
                    progress2Paint.setStrokeWidth(strokeWidthLarge - (strokeWidthLarge - strokeWidthThin) * fraction);
                    valueOnePos.x = valueOneFrom.x + boostDx * fraction;
                    valueOnePos.y = valueOneFrom.y + boostDy * fraction;
                    unitOnePos.x = unitOneFrom.x + boostDx * fraction;
                    unitOnePos.y = unitOneFrom.y + boostDy * fraction;
                    valueTwoPos.x = valueTwoFrom.x + junkDx * fraction;
                    valueTwoPos.y = valueTwoFrom.y + junkDy * fraction;
                    unitTwoPos.x = unitTwoFrom.x + junkDx * fraction;
                    unitTwoPos.y = unitTwoFrom.y + junkDy * fraction;
                    valueThreePos.x = valueThreeFrom.x + virusDx * fraction;
                    valueThreePos.y = valueThreeFrom.y + virusDy * fraction;
                    valueFourPos.x = valueFourFrom.x + virusDx * fraction;
                    valueFourPos.y = valueFourFrom.y + virusDy * fraction;
                    dot1.x = dot1From.x + boostDx * fraction;
                    dot1.y = dot1From.y + boostDy * fraction;
                    dot2.x = dot2From.x + junkDx * fraction;
                    dot2.y = dot2From.y + junkDy * fraction;
                    dot3.x = dot3From.x + virusDx * fraction;
                    dot3.y = fraction * virusDy + dot3From.y;
                    invalidate();
                }
            });
            animator3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The radius factor is 1 - 0.5 × value. Over the keyframes 0, 1, 0, -0.4, 0 it
                    // is 1, 0.5, 1, 1.2, 1, so the idle rings dip to half size, overshoot by 20%
                    // and settle at their idle radii.
                    ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F, 0.0F, -0.4F, 0.0F);
                    pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator pulse) {
                            float value = (Float) pulse.getAnimatedValue();
                            ring1Radius = strokeWidthMin * (1.0F - 0.5F * value);
                            ring2Radius = strokeWidthMedium * (1.0F - 0.5F * value);
                            ring3Radius = (1.0F - value * 0.5F) * strokeWidthThick;
                            invalidate();
                        }
                    });
                    pulseAnimator.setDuration(300L).setInterpolator(new LinearInterpolator());
                    ValueAnimator contentAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator content) {
                            float value = (Float) content.getAnimatedValue();
                            // The home content fades in while the pulse runs; it was made
                            // transparent when the flight started.
                            homeFragment.contentContainer.setAlpha(value);
                            invalidate();
                        }
                    });
                    contentAnimator.setDuration(300L).setInterpolator(new LinearInterpolator());
                    AnimatorSet finishSet = new AnimatorSet();
                    finishSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator finish) {
                            // Final reset: state 100 and initialize() restore the idle drawing,
                            // and the view shrinks from full screen to the u5/u6 dimensions. The
                            // results are reported only after that.
                            setClickable(false);
                            homeFragment.toolbar.setVisibility(View.GONE);
                            // The finish event is logged only when the presenter does not report
                            // itself cancelled.
                            if (!presenter.isCancelled()) {
                                AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "fullscan_animation_finish");
                            }
                            state = 100;
                            initialize();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                            lp.height = (int) BitmapUtils.getDimension(R.dimen.u5);
                            lp.width = (int) BitmapUtils.getDimension(R.dimen.u6);
                            setLayoutParams(lp);
                            if (listener != null) {
                                listener.onResultsReady(presenter.getMemorySize(), presenter.getMemoryProcessedCount(),
                                        presenter.getJunkSize(), presenter.getIssueCount());
                            }
                            if (Build.VERSION.SDK_INT < 18) {
                                setLayerType(2, null);
                            }
                        }
                    });
                    finishSet.playTogether(pulseAnimator, contentAnimator);
                    finishSet.start();
                }
            });

            animator3.setDuration(650L).setInterpolator(new BounceInterpolator());
            // The content is hidden before the flight so that contentAnimator can fade it in
            // afterwards.
            homeFragment.contentContainer.setAlpha(0.0F);
            // Runs from 362 to 650 ms, ending with animator3. Text shrinks to dimension u7, the
            // dot stroke goes from 2 × ringRadiusLarge to 10 px, and the dots and texts fade out.
            ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    valueOnePaint.setTextSize(valueTextSizeFrom - (valueTextSizeFrom - textSizeTo) * fraction);
                    valueTwoPaint.setTextSize(valueTextSizeFrom - (valueTextSizeFrom - textSizeTo) * fraction);
                    valueThreePaint.setTextSize(valueTextSizeFrom - (valueTextSizeFrom - textSizeTo) * fraction);
                    unitOnePaint.setTextSize(unitTextSizeFrom - (unitTextSizeFrom - textSizeTo) * fraction);
                    unitTwoPaint.setTextSize(unitTextSizeFrom - (unitTextSizeFrom - textSizeTo) * fraction);
                    valueFourPaint.setTextSize(valueTextSizeFrom - (valueTextSizeFrom - textSizeTo) * fraction);
                    float strokeWidth = ringRadiusLarge * 2.0F - (ringRadiusLarge * 2.0F - 10.0F) * fraction;
                    arc1Paint.setStrokeWidth(strokeWidth);
                    arc2Paint.setStrokeWidth(strokeWidth);
                    arc3Paint.setStrokeWidth(strokeWidth);
                    int alpha = (int) ((1.0F - fraction) * 255.0F);
                    arc1Paint.setAlpha(alpha);
                    valueOnePaint.setAlpha(alpha);
                    unitOnePaint.setAlpha(alpha);
                    arc2Paint.setAlpha(alpha);
                    valueTwoPaint.setAlpha(alpha);
                    unitTwoPaint.setAlpha(alpha);
                    arc3Paint.setAlpha(alpha);
                    valueThreePaint.setAlpha(alpha);
                    valueFourPaint.setAlpha(alpha);
                }
            });

            animator1.setDuration(288L).setInterpolator(new BounceInterpolator());
            animator1.setStartDelay(362L);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator3, animator1);
            animatorSet.start();

            // Reported as the flight starts. The results come only after the final reset.
            if (listener != null) {
                listener.onAnimationDone();
            }
        }
    }

    /**
     * Starts when the icons reach their row. It grows a disc behind each icon from radius 0 to
     * ringRadiusLarge, 90 ms apart, tints each icon from iconTintColor to lightColor and pushes
     * each label down by its disc's radius.
     */
    private void fadeInIcons() {
        // All three labels use label1's y as their base; beginFullScan leaves them on one row.
        final float baseY = label1Pos.y;
        // Disc centres are the icon centres, with y taken from iconY rather than the icon's
        // current y.
        ring1Center.set(icon1Pos.x + icon1.getWidth() / 2, (int) (iconY + icon1.getHeight() / 2));
        ring2Center.set(icon2Pos.x + icon2.getWidth() / 2, (int) (iconY + icon2.getHeight() / 2));
        ring3Center.set(icon3Pos.x + icon3.getWidth() / 2, (int) (iconY + icon3.getHeight() / 2));
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, ringRadiusLarge);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ring1Radius = (Float) animation.getAnimatedValue();
                ring1Paint.setAlpha((int) (255.0F * fraction));
                icon1Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction,
                        iconTintColor, lightColor), PorterDuff.Mode.SRC_IN));
                label1Pos.y = (int) ((Float) animation.getAnimatedValue() + baseY);
            }
        });

        animator1.setDuration(180L).setInterpolator(new BounceInterpolator());
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0F, ringRadiusLarge);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ring2Radius = (Float) animation.getAnimatedValue();
                ring2Paint.setAlpha((int) (255.0F * fraction));
                icon2Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction,
                        iconTintColor, lightColor), PorterDuff.Mode.SRC_IN));
                label2Pos.y = (int) ((Float) animation.getAnimatedValue() + baseY);
            }
        });
        animator2.setDuration(180L).setStartDelay(90L);
        animator2.setInterpolator(new BounceInterpolator());
        ValueAnimator animator3 = ValueAnimator.ofFloat(0.0F, ringRadiusLarge);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                ring3Radius = (Float) animation.getAnimatedValue();
                ring3Paint.setAlpha((int) (255.0F * fraction));
                icon3Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction,
                        iconTintColor, lightColor), PorterDuff.Mode.SRC_IN));
                label3Pos.y = (int) ((Float) animation.getAnimatedValue() + baseY);
            }
        });

        animator3.setDuration(180L).setStartDelay(180L);
        animator3.setInterpolator(new BounceInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    /**
     * Runs 900 ms into scanning. It fixes the target circles and value positions at the icon
     * spots, then moves the three icon discs into the scan centre, where they grow into nested
     * discs, and finally calls shrinkRings. The three animators end together at 600 ms (600, 150 +
     * 450, 300 + 300).
     */
    private void layoutResultIcons() {
        resultsShown = true;
        // Copies are taken, because ring1Center and ring3Center are replaced and ring2Center is
        // moved by the animation below.
        target1 = new PointF(ring1Center.x, ring1Center.y);
        target2 = new PointF(ring2Center.x, ring2Center.y);
        target3 = new PointF(ring3Center.x, ring3Center.y);
        // Each value sits just below its icon centre and its unit one text line further down;
        // valueThree sits lower, since the security slot has no unit.
        valueOnePos = new PointF(ring1Center.x, ring1Center.y + BitmapUtils.dpToPx(1.5F));
        unitOnePos = new PointF(ring1Center.x, valueOnePos.y + unitTextSize + BitmapUtils.dpToPx(3.0F));
        valueTwoPos = new PointF(ring2Center.x, ring2Center.y + BitmapUtils.dpToPx(1.5F));
        unitTwoPos = new PointF(ring2Center.x, valueTwoPos.y + unitTextSize + BitmapUtils.dpToPx(3.0F));
        valueThreePos = new PointF(ring3Center.x, ring3Center.y + BitmapUtils.dpToPx(8.0F));
        final float icon1OffsetX = icon1Pos.x - ring1Center.x;
        final float icon1OffsetY = icon1Pos.y - ring1Center.y;
        // The icon moves with its disc and keeps its offset from the disc centre.
        ValueAnimator animator1 = ValueAnimator.ofObject(
                new BezierPointEvaluator(new PointF(ring2Center.x, center.y + scanRingRadius)), ring1Center, center);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                PointF value = (PointF) animation.getAnimatedValue();
                ring1Center = value;
                icon1Pos.x = value.x + icon1OffsetX;
                icon1Pos.y = value.y + icon1OffsetY;
                icon1Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, lightColor,
                        colorEnd), PorterDuff.Mode.SRC_IN));
                // Title and slogan fade from the alphas the intro gave them (221 and 137) to 0.
                titlePaint.setAlpha((int) ((1.0F - fraction) * 221.0F));
                sloganPaint.setAlpha((int) ((1.0F - fraction) * 137.0F));
                // Disc 1 grows only in the second half, from ringRadiusLarge to ringRadiusLarge +
                // scanRingRadius / 2.
                if (fraction > 0.5) {
                    ring1Radius = (float) (ringRadiusLarge + (fraction - 0.5) * scanRingRadius);
                }
                // The target outline starts as a stroke ringRadiusLarge wide at radius
                // ringRadiusLarge / 2, which fills the whole disc, and thins to a hairline while
                // its outer edge stays at ringRadiusLarge.
                float strokeWidth = ringRadiusLarge * (1.0F - fraction) + strokeWidthHair * fraction;
                target1Paint.setStrokeWidth(strokeWidth);
                target1Radius = ringRadiusLarge - strokeWidth / 2.0F;
                valueOnePaint.setTextSize(valueTextSize * fraction);
                unitOnePaint.setTextSize(unitTextSize * fraction);
                // Value alpha rises to the alpha byte of valueColor, not to 255.
                valueOnePaint.setAlpha((int) ((valueColor >>> 24) * fraction));
                unitOnePaint.setAlpha((int) (fraction * (unitColor >>> 24)));
            }
        });
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Colour 0 has zero alpha, so SRC_IN draws nothing and the icon vanishes once its
                // disc reaches the centre.
                icon1Paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN));
            }
        });
        animator1.setDuration(600L).setInterpolator(new BounceInterpolator());
        float radiusOffset = ringRadiusLarge + 0.5F * scanRingRadius;
        final float icon2OffsetY = icon2Pos.y - ring2Center.y;
        // Disc 2 ends halfway between disc 1's final radius (radiusOffset) and scanRingRadius -
        // scanStrokeWidth, the inner edge of the scan stroke.
        final float ring2Growth = radiusOffset + (scanRingRadius - radiusOffset - scanStrokeWidth) / 2.0F - ringRadiusLarge;
        // Only y is animated, because icon 2 was placed at half the screen width, which is where
        // the centre's x settled.
        ValueAnimator animator2 = ValueAnimator.ofFloat(ring2Center.y, center.y);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float value = (Float) animation.getAnimatedValue();
                ring2Center.y = value;
                icon2Pos.y = value + icon2OffsetY;
                icon2Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, lightColor,
                        ringMiddleColor), PorterDuff.Mode.SRC_IN));
                if (fraction > 0.5) {
                    ring2Radius = (float) (ringRadiusLarge + (fraction - 0.5) * 2.0 * ring2Growth);
                }
                float strokeWidth = ringRadiusLarge * (1.0F - fraction) + strokeWidthHair * fraction;
                target2Paint.setStrokeWidth(strokeWidth);
                target2Radius = ringRadiusLarge - strokeWidth / 2.0F;
                valueTwoPaint.setTextSize(valueTextSize * fraction);
                unitTwoPaint.setTextSize(unitTextSize * fraction);
                valueTwoPaint.setAlpha((int) ((valueColor >>> 24) * fraction));
                unitTwoPaint.setAlpha((int) (fraction * (unitColor >>> 24)));
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon2Paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN));
            }
        });

        animator2.setDuration(450L).setStartDelay(150L);
        animator2.setInterpolator(new BounceInterpolator());
        // Disc 3 ends at the outer edge of the scan stroke, so the discs nest with disc 1
        // smallest. onDraw paints ring3, then ring2, then ring1, which keeps the smaller discs on
        // top.
        final float ring3Growth = scanRingRadius + scanStrokeWidth / 2.0F - ringRadiusLarge;
        final float icon3OffsetX = icon3Pos.x - ring3Center.x;
        final float icon3OffsetY = icon3Pos.y - ring3Center.y;
        ValueAnimator animator3 = ValueAnimator.ofObject(
                new BezierPointEvaluator(new PointF(ring2Center.x, center.y + scanRingRadius)), ring3Center, center);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                PointF value = (PointF) animation.getAnimatedValue();
                ring3Center = value;
                icon3Pos.x = value.x + icon3OffsetX;
                icon3Pos.y = value.y + icon3OffsetY;
                icon3Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, lightColor,
                        ringOuterColor), PorterDuff.Mode.SRC_IN));
                if (fraction > 0.5) {
                    ring3Radius = (float) (ringRadiusLarge + (fraction - 0.5) * 2.0 * ring3Growth);
                }
                float strokeWidth = ringRadiusLarge * (1.0F - fraction) + strokeWidthHair * fraction;
                target3Paint.setStrokeWidth(strokeWidth);
                target3Radius = ringRadiusLarge - strokeWidth / 2.0F;
                valueThreePaint.setTextSize(valueTextSize * fraction);
                valueThreePaint.setAlpha((int) (fraction * (valueColor >>> 24)));
            }
        });
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon3Paint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN));
            }
        });

        animator3.setDuration(300L).setStartDelay(300L);
        animator3.setInterpolator(new BounceInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkRings();
            }
        });
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    // Point on a circle around the center; angle in degrees, clockwise from 12 o'clock.
    private PointF pointOnCircle(float radius, float angle) {
        PointF point = new PointF();
        float dx = (float) (Math.sin(Math.toRadians(angle)) * radius);
        float dy = (float) (Math.cos(Math.toRadians(angle)) * radius);
        point.x = dx + center.x;
        point.y = center.y - dy;
        return point;
    }

    /**
     * Swaps the two security slots. The new count goes into the hidden slot, which rises from one
     * text height below while growing from half to full size and fading in; the visible slot rises
     * one text height, shrinks to half and fades out. With valueTextSize 40 and baseY 500, the new
     * text moves from y 540 at size 20 to 500 at size 40, and the old one ends at 460 at size 20.
     */
    private void setSecurityIssueSize(int count) {
        Paint paint1;
        PointF pos1;
        Paint paint2;
        PointF pos2;
        if (showValueThree) {
            showValueThree = false;
            paint1 = valueFourPaint;
            pos1 = valueFourPos;
            paint2 = valueThreePaint;
            pos2 = valueThreePos;
            valueFour = String.valueOf(count);
        } else {
            showValueThree = true;
            paint1 = valueThreePaint;
            pos1 = valueThreePos;
            paint2 = valueFourPaint;
            pos2 = valueFourPos;
            valueThree = String.valueOf(count);
        }

        // baseY is the visible slot's resting y. The outgoing slot's leftover y does not matter,
        // because the next swap restarts it from baseY + valueTextSize.
        final float baseY = pos2.y;
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
        final Paint incomingPaint = paint1;
        final Paint outgoingPaint = paint2;
        final PointF incomingPos = pos1;
        final PointF outgoingPos = pos2;
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                incomingPaint.setAlpha((int) (fraction * 255.0F));
                outgoingPaint.setAlpha((int) ((1.0F - fraction) * 255.0F));
                incomingPaint.setTextSize(valueTextSize * fraction * 0.5F + valueTextSize / 2.0F);
                outgoingPaint.setTextSize(valueTextSize * 0.5F * (1.0F - fraction) + valueTextSize / 2.0F);
                incomingPos.y = baseY + valueTextSize * (1.0F - fraction);
                outgoingPos.y = baseY - fraction * valueTextSize;
            }
        });
        animator1.setInterpolator(new BounceInterpolator());
        animator1.setDuration(375L).start();
    }

    /**
     * Later progress animations take the remaining fraction × 1000 ms, and the 300 ms pause before
     * the flight is dropped. initialize() does not clear this flag.
     */
    public void setFastMode() {
        fastMode = true;
    }

    /**
     * Checks again so that a flight held back while paused starts now.
     */
    public void resume() {
        paused = false;
        checkAllDone();
    }

    public void pause() {
        paused = true;
    }

    /**
     * A tap stops the presenter only during progress, in state 102.
     */
    public void handleTap() {
        if (state == 102) {
            presenter.stop();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Draws only the layers the current state needs. Order matters, because later calls paint over
     * earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case 100:
                // Idle: three concentric rings at the view centre, drawn with the thin arc strokes
                // from initialize().
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeWidthThick, arc3Paint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeWidthMedium, arc2Paint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, strokeWidthMin, arc1Paint);
                break;
            case 101:
                // Intro circles are drawn until scanning starts, then the scan arcs until
                // fadeInRings. After that neither branch draws, and the ringsFadedIn pass below
                // draws the arcs over the rings.
                if (scanStarted && !ringsFadedIn) {
                    canvas.drawArc(arc1Rect, arc1Start, arc1Sweep, false, arc1Paint);
                    if (arc2Sweep > 0.0F) {
                        canvas.drawArc(arc2Rect, arc2Start, arc2Sweep, false, arc2Paint);
                    }
                    if (arc3Sweep > 0.0F) {
                        canvas.drawArc(arc3Rect, arc3Start, arc3Sweep, false, arc3Paint);
                    }
                } else if (!scanStarted) {
                    canvas.drawCircle(center.x, center.y, outerRadius, arc3Paint);
                    canvas.drawCircle(center.x, center.y, middleRadius, arc2Paint);
                    canvas.drawCircle(center.x, center.y, innerRadius, arc1Paint);
                }

                // title and subTitle are assigned only in beginFullScan, which must run before
                // state 101 is drawn.
                canvas.drawText(title, titlePos.x, titlePos.y, titlePaint);
                canvas.drawText(subTitle, sloganPos.x, sloganPos.y, sloganPaint);
                if (resultsShown) {
                    canvas.drawText(valueOne, valueOnePos.x, valueOnePos.y, valueOnePaint);
                    canvas.drawText(valueTwo, valueTwoPos.x, valueTwoPos.y, valueTwoPaint);
                    canvas.drawText(valueThree, valueThreePos.x, valueThreePos.y, valueThreePaint);
                    canvas.drawText(unitOne, unitOnePos.x, unitOnePos.y, unitOnePaint);
                    canvas.drawText(unitTwo, unitTwoPos.x, unitTwoPos.y, unitTwoPaint);
                    canvas.drawCircle(target3.x, target3.y, target3Radius, target3Paint);
                    canvas.drawCircle(target2.x, target2.y, target2Radius, target2Paint);
                    canvas.drawCircle(target1.x, target1.y, target1Radius, target1Paint);
                }

                canvas.drawCircle(ring3Center.x, ring3Center.y, ring3Radius, ring3Paint);
                canvas.drawBitmap(icon3, icon3Pos.x, icon3Pos.y, icon3Paint);
                canvas.drawText(label3Text, label3Pos.x, label3Pos.y, label3Paint);
                canvas.drawCircle(ring2Center.x, ring2Center.y, ring2Radius, ring2Paint);
                canvas.drawBitmap(icon2, icon2Pos.x, icon2Pos.y, icon2Paint);
                canvas.drawText(label2Text, label2Pos.x, label2Pos.y, label2Paint);
                canvas.drawCircle(ring1Center.x, ring1Center.y, ring1Radius, ring1Paint);
                canvas.drawBitmap(icon1, icon1Pos.x, icon1Pos.y, icon1Paint);
                canvas.drawText(label1Text, label1Pos.x, label1Pos.y, label1Paint);
                if (ringsFadedIn) {
                    canvas.drawArc(arc1Rect, arc1Start, arc1Sweep, false, arc1Paint);
                    canvas.drawArc(arc2Rect, arc2Start, arc2Sweep, false, arc2Paint);
                    canvas.drawArc(arc3Rect, arc3Start, arc3Sweep, false, arc3Paint);
                }

                canvas.drawTextOnPath(label3Text, label3Path, 0.0F, 0.0F, label3PathPaint);
                canvas.drawTextOnPath(label2Text, label2Path, 0.0F, 0.0F, label2PathPaint);
                canvas.drawTextOnPath(label1Text, label1Path, 0.0F, 0.0F, label1PathPaint);
                break;
            case 102:
                canvas.drawCircle(ring3Center.x, ring3Center.y, ring3Radius, ring3Paint);
                canvas.drawText(label3Text, label3Pos.x, label3Pos.y, label3Paint);
                canvas.drawCircle(ring2Center.x, ring2Center.y, ring2Radius, ring2Paint);
                canvas.drawText(label2Text, label2Pos.x, label2Pos.y, label2Paint);
                canvas.drawCircle(ring1Center.x, ring1Center.y, ring1Radius, ring1Paint);
                canvas.drawText(label1Text, label1Pos.x, label1Pos.y, label1Paint);
                // Progress arcs start at -90 (twelve o'clock) and sweep clockwise, the same origin
                // and direction pointOnCircle uses, so each dot stays on its arc's leading end.
                canvas.drawArc(arc1Rect, -90.0F, arc1Sweep, false, progress1Paint);
                canvas.drawArc(arc2Rect, -90.0F, arc2Sweep, false, progress2Paint);
                canvas.drawArc(arc3Rect, -90.0F, arc3Sweep, false, progress3Paint);
                canvas.drawCircle(dot1.x, dot1.y, dot1Radius, arc1Paint);
                canvas.drawCircle(dot2.x, dot2.y, dot2Radius, arc2Paint);
                canvas.drawCircle(dot3.x, dot3.y, dot3Radius, arc3Paint);
                canvas.drawTextOnPath(label3Text, label3Path, 0.0F, 0.0F, label3PathPaint);
                canvas.drawTextOnPath(label2Text, label2Path, 0.0F, 0.0F, label2PathPaint);
                canvas.drawTextOnPath(label1Text, label1Path, 0.0F, 0.0F, label1PathPaint);
                canvas.drawText(packageName, packageNamePos.x, packageNamePos.y, packagePaint);
                canvas.drawText(valueOne, valueOnePos.x, valueOnePos.y, valueOnePaint);
                canvas.drawText(valueTwo, valueTwoPos.x, valueTwoPos.y, valueTwoPaint);
                canvas.drawText(valueThree, valueThreePos.x, valueThreePos.y, valueThreePaint);
                // Both security slots are drawn; the alphas set by setSecurityIssueSize decide
                // which one is seen.
                canvas.drawText(valueFour, valueFourPos.x, valueFourPos.y, valueFourPaint);
                canvas.drawText(unitOne, unitOnePos.x, unitOnePos.y, unitOnePaint);
                canvas.drawText(unitTwo, unitTwoPos.x, unitTwoPos.y, unitTwoPaint);
                canvas.drawCircle(target3.x, target3.y, target3Radius, target3Paint);
                canvas.drawCircle(target2.x, target2.y, target2Radius, target2Paint);
                canvas.drawCircle(target1.x, target1.y, target1Radius, target1Paint);
                break;
            case 103:
                // Return flight: the rings are circles round the moving centre in the progress
                // paints, and the dots are round-capped points.
                canvas.drawCircle(center.x, center.y, ring3Radius, progress3Paint);
                canvas.drawCircle(center.x, center.y, ring2Radius, progress2Paint);
                canvas.drawCircle(center.x, center.y, ring1Radius, progress1Paint);
                canvas.drawPoint(dot1.x, dot1.y, arc1Paint);
                canvas.drawPoint(dot2.x, dot2.y, arc2Paint);
                canvas.drawPoint(dot3.x, dot3.y, arc3Paint);
                canvas.drawText(valueOne, valueOnePos.x, valueOnePos.y, valueOnePaint);
                canvas.drawText(valueTwo, valueTwoPos.x, valueTwoPos.y, valueTwoPaint);
                canvas.drawText(valueThree, valueThreePos.x, valueThreePos.y, valueThreePaint);
                canvas.drawText(valueFour, valueFourPos.x, valueFourPos.y, valueFourPaint);
                canvas.drawText(unitOne, unitOnePos.x, unitOnePos.y, unitOnePaint);
                canvas.drawText(unitTwo, unitTwoPos.x, unitTwoPos.y, unitTwoPaint);
                break;
            default:
                break;
        }
    }

    /**
     * True while progress is shown and any of the three fractions has not reached exactly 1.
     */
    public boolean isAnimating() {
        return state == 102 && (boostFraction != 1.0F || cleanFraction != 1.0F || securityFraction != 1.0F);
    }

    /**
     * Starts the whole sequence, and does nothing without a home fragment. It makes the view full
     * screen, creates the three icons at the screen centres of the home fragment's views and plays
     * four animators together. These are the background and icon flight (400 ms, then
     * fadeInIcons), the centre move (640 ms), the circle growth (640 ms, then startScanning) and
     * the title and slogan growth (560 ms after a 416 ms delay).
     */
    public void beginFullScan() {
        if (homeFragment != null) {
            setClickable(true);
            state = 101;
            label1Text = getContext().getString(R.string.w5);
            label2Text = getContext().getString(R.string.hu);
            label3Text = getContext().getString(R.string.w6);
            title = getContext().getString(R.string.anw);
            subTitle = getContext().getString(R.string.asl);
            // The view is sized to the screen with no right margin, and the screen coordinates
            // read below are used directly as drawing coordinates.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            setLayoutParams(layoutParams);
            packagePaint.setColor(mutedColor);
            titlePaint.setColor(accentColor);
            sloganPaint.setColor(mutedColor);
            iconTintColor = accentColor;
            valueColor = accentColor;
            unitColor = mutedColor;
            highlightColor = BitmapUtils.getColor(R.color.rc);
            glowAlpha = 20;
            valueOnePaint.setColor(valueColor);
            valueTwoPaint.setColor(valueColor);
            valueThreePaint.setColor(valueColor);
            valueFourPaint.setColor(valueColor);
            unitOnePaint.setColor(unitColor);
            unitTwoPaint.setColor(unitColor);
            int[] location = new int[2];
            homeFragment.boostButton.getLocationOnScreen(location);
            icon1 = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ak7, null));
            // Icon positions are top-left corners: the home view's screen centre minus half the
            // icon bitmap.
            final PointF boostCenter = new PointF(location[0] + homeFragment.boostButton.getWidth() / 2 - icon1.getWidth() / 2,
                    location[1] + homeFragment.boostButton.getHeight() / 2 - icon1.getHeight() / 2);
            label1Paint.setTextSize(DisplayUtils.spToPx(14.0F));
            label1Paint.setColor(-16777216);
            homeFragment.mainAnimationView.getLocationOnScreen(location);
            icon2 = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ak8, null));
            final PointF junkCenter = new PointF(location[0] + homeFragment.mainAnimationView.getWidth() / 2 - icon2.getWidth() / 2,
                    location[1] + homeFragment.mainAnimationView.getHeight() / 2 - icon2.getHeight() / 2);
            label2Paint.setTextSize(DisplayUtils.spToPx(14.0F));
            label2Paint.setColor(-16777216);
            homeFragment.virusButton.getLocationOnScreen(location);
            icon3 = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.ak9, null));
            final PointF virusCenter = new PointF(location[0] + homeFragment.virusButton.getWidth() / 2 - icon3.getWidth() / 2,
                    location[1] + homeFragment.virusButton.getHeight() / 2 - icon3.getHeight() / 2);
            label3Paint.setTextSize(DisplayUtils.spToPx(14.0F));
            label3Paint.setColor(-16777216);
            // The labels' start colours are kept so that labels and icons blend from them to
            // iconTintColor.
            final int label1Color = label1Paint.getColor();
            final int label2Color = label2Paint.getColor();
            final int label3Color = label3Paint.getColor();
            homeFragment.toolbar.setVisibility(View.VISIBLE);
            ValueAnimator animator1 = ValueAnimator.ofInt(0, screenHeight);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Background alpha rises from 0 to 255 over the fixed RGB, the reverse of
                    // startFlyToHome.
                    setBackgroundColor(((int) (255.0F * fraction) << 24) + 16119285);
                    homeFragment.toolbar.setAlpha(fraction);
                    if (homeFragment.getActivity() != null && homeFragment.getActivity() instanceof MainActivity) {
                        ((MainActivity) homeFragment.getActivity()).statusBarView.setAlpha(1.0F - fraction);
                        ((MainActivity) homeFragment.getActivity()).tabLayout.setAlpha(1.0F - fraction);
                    }

                    // Icons move from their home views into a row at iconY, centred at 1/6, 1/2
                    // and 5/6 of the screen width. Each label stays centred under its icon, 130 px
                    // below the icon's top.
                    icon1Pos.x = boostCenter.x + (screenWidth / 6 - icon1.getWidth() / 2 - boostCenter.x) * fraction;
                    icon1Pos.y = boostCenter.y + (iconY - boostCenter.y) * fraction;
                    icon2Pos.x = junkCenter.x + (screenWidth / 2 - icon2.getWidth() / 2 - junkCenter.x) * fraction;
                    icon2Pos.y = junkCenter.y + (iconY - junkCenter.y) * fraction;
                    icon3Pos.x = virusCenter.x + (screenWidth / 6 * 5 - icon3.getWidth() / 2 - virusCenter.x) * fraction;
                    icon3Pos.y = virusCenter.y + (iconY - virusCenter.y) * fraction;
                    label1Pos.x = icon1Pos.x + icon1.getWidth() / 2;
                    label1Pos.y = icon1Pos.y + 130.0F;
                    label2Pos.x = icon2Pos.x + icon2.getWidth() / 2;
                    label2Pos.y = icon2Pos.y + 130.0F;
                    label3Pos.x = icon3Pos.x + icon3.getWidth() / 2;
                    label3Pos.y = icon3Pos.y + 130.0F;
                    label1Paint.setColor(BitmapUtils.evaluateColor(fraction, label1Color, iconTintColor));
                    label2Paint.setColor(BitmapUtils.evaluateColor(fraction, label2Color, iconTintColor));
                    label3Paint.setColor(BitmapUtils.evaluateColor(fraction, label3Color, iconTintColor));
                    icon1Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, label1Color,
                            iconTintColor), PorterDuff.Mode.SRC_IN));
                    icon2Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, label2Color,
                            iconTintColor), PorterDuff.Mode.SRC_IN));
                    icon3Paint.setColorFilter(new PorterDuffColorFilter(BitmapUtils.evaluateColor(fraction, label3Color,
                            iconTintColor), PorterDuff.Mode.SRC_IN));
                }
            });

            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeInIcons();
                }
            });

            animator1.setDuration(400L).setInterpolator(new BounceInterpolator());
            center = new PointF(centerX, centerY);
            // The centre moves from the idle anchor to (halfWidth, scanCenterY).
            final float centerDeltaY = scanCenterY - centerY;
            ValueAnimator animator2 = ValueAnimator.ofFloat(centerX, halfWidth);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    center.x = (Float) animation.getAnimatedValue();
                    center.y = fraction * centerDeltaY + centerY;
                }
            });

            animator2.setDuration(640L).setInterpolator(new BounceInterpolator());
            // scale maps strokeWidthThick onto scanRingRadius. The outer circle grows linearly;
            // the middle and inner circles add a squared term, so they lag early and catch up.
            // With strokeWidthThick 24, strokeWidthMedium 13.5, strokeWidthMin 3 and
            // scanRingRadius 240 (scale 10), fraction 0.5 gives 132, 100.5 and 69. At fraction 1
            // all three are 240, so they meet the scan radius as startScanning takes over.
            float scale = scanRingRadius / strokeWidthThick;
            final float outerGrowth = strokeWidthThick * scale - strokeWidthThick;
            final float middleGrowth = strokeWidthMedium * scale - strokeWidthMedium;
            final float middleCurve = (strokeWidthThick - strokeWidthMedium) * scale;
            final float innerGrowth = strokeWidthMin * scale - strokeWidthMin;
            final float innerCurve = (strokeWidthThick - strokeWidthMin) * scale;
            // Stroke width rises from thin to strokeWidthPeak and settles at scanStrokeWidth, the
            // width the scan arcs keep.
            ValueAnimator animator3 = ValueAnimator.ofFloat(strokeWidthThin, strokeWidthPeak, scanStrokeWidth);
            animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    arc1Paint.setStrokeWidth((Float) animation.getAnimatedValue());
                    arc2Paint.setStrokeWidth((Float) animation.getAnimatedValue());
                    arc3Paint.setStrokeWidth((Float) animation.getAnimatedValue());
                    outerRadius = strokeWidthThick + outerGrowth * fraction;
                    middleRadius = strokeWidthMedium + middleGrowth * fraction + middleCurve * fraction * fraction;
                    innerRadius = fraction * (innerCurve * fraction) + (strokeWidthMin + innerGrowth * fraction);
                    invalidate();
                }
            });
            animator3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startScanning();
                }
            });

            animator3.setDuration(640L).setInterpolator(new AccelerateInterpolator());
            // Fresh points, so the title and slogan follow the moving centre; the slogan drops by
            // 1.5 text heights as it grows.
            titlePos = new PointF();
            sloganPos = new PointF();
            ValueAnimator animator4 = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    titlePaint.setTextSize(numberTextSize * fraction);
                    sloganPaint.setTextSize(labelTextSize * fraction);
                    titlePaint.setAlpha((int) (221.0F * fraction));
                    sloganPaint.setAlpha((int) (137.0F * fraction));
                    titlePos.x = center.x;
                    sloganPos.x = center.x;
                    titlePos.y = center.y + BitmapUtils.dpToPx(4);
                    sloganPos.y = (int) (center.y + BitmapUtils.dpToPx(6) + fraction * labelTextSize * 1.5);
                }
            });
            animator4.setDuration(560L).setStartDelay(416L);
            animator4.setInterpolator(new BounceInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2, animator3, animator4);
            animatorSet.start();

            // Logged once for each run that passes the home fragment check.
            AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "fullscan_animation_viewed");
            Analytics.logEvent("Fullscan_Animation_Viewed");
        }
    }

    /**
     * Feeds the outer ring, and is ignored once its fraction is exactly 1. Each call replaces the
     * running animator and animates from the fraction already drawn to percent; when percent is 1
     * or more, the end of that animator starts animateThirdResult. Duration is 6000 ms, remaining
     * × 6000 ms on the final call, or remaining × 1000 ms in fast mode. From 0.4, a final call
     * takes 3600 ms, or 600 ms in fast mode.
     */
    public void setSecurityPercent(float percent, final int issueCount, boolean updateIssues) {
        if (securityFraction != 1.0F) {
            if (percent > 1.0F && Logger.isDebug()) {
                throw new AndroidRuntimeException("FullScan security percent should not bigger than 100%");
            }

            final boolean finished = percent >= 1.0F;
            long duration;
            if (fastMode) {
                duration = (long) ((1.0F - securityFraction) * 1000.0F);
            } else if (finished) {
                duration = (long) ((1.0F - securityFraction) * 6000.0F);
            } else {
                duration = 6000L;
            }

            // Issue counts are debounced. Each call drops the pending update and posts a new one
            // 375 ms later, the length of the swap animation, so rapid updates show only the
            // latest count.
            if (updateIssues) {
                securityHandler.removeCallbacksAndMessages(null);
                securityHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSecurityIssueSize(issueCount);
                    }
                }, 375L);
            }

            // A percent of 0 or less starts no arc animation, though an issue update is still
            // scheduled.
            if (!(percent <= 0.0F)) {
                // Listeners are removed before cancel(), because cancel() ends the animator and
                // would otherwise run its end listener and start the result animation early.
                if (securityAnimator != null) {
                    securityAnimator.removeAllUpdateListeners();
                    securityAnimator.removeAllListeners();
                    securityAnimator.cancel();
                }

                securityAnimator = ValueAnimator.ofFloat(securityFraction, percent);
                securityAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        securityFraction = (Float) animation.getAnimatedValue();
                        // Arc and dot are updated together, so the dot sits on the arc's end.
                        arc3Sweep = 360.0F * securityFraction;
                        dot3 = pointOnCircle(ring3Radius, arc3Sweep);
                        invalidate();
                    }
                });
                securityAnimator.setInterpolator(new LinearInterpolator());
                if (finished) {
                    securityAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateThirdResult();
                        }
                    });
                }

                securityAnimator.start();
            }
        }
    }

    /**
     * Feeds the middle ring and the junk-size value. A percent above 1 throws in debug builds and
     * is clamped to 1 otherwise. Durations follow setSecurityPercent, with 3000 ms in place of
     * 6000 ms. The size text animates over the same duration, from the last shown value to value,
     * and is formatted by SizeFormatter.
     */
    public void setCleanProgress(float percent, long value) {
        if (!(cleanFraction >= 1.0F)) {
            if (percent > 1.0F) {
                if (Logger.isDebug()) {
                    throw new AndroidRuntimeException("FullScan clean percent should not bigger than 100%");
                }
                percent = 1.0F;
            }

            final boolean finished = percent >= 1.0F;
            long duration;
            if (fastMode) {
                duration = (long) ((1.0F - cleanFraction) * 1000.0F);
            } else if (finished) {
                duration = (long) ((1.0F - cleanFraction) * 3000.0F);
            } else {
                duration = 3000L;
            }

            if (finished) {
                cleanHandler.removeCallbacksAndMessages(null);
            }

            if (cleanAnimator != null) {
                cleanAnimator.removeAllUpdateListeners();
                cleanAnimator.removeAllListeners();
                cleanAnimator.cancel();
            }

            // Starting from cleanFraction, the fraction already drawn, lets a new report continue
            // the arc instead of restarting it.
            cleanAnimator = ValueAnimator.ofFloat(cleanFraction, percent);
            cleanAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cleanFraction = (Float) animation.getAnimatedValue();
                    arc2Sweep = 360.0F * cleanFraction;
                    dot2 = pointOnCircle(ring2Radius, arc2Sweep);
                    invalidate();
                }
            });
            cleanAnimator.setInterpolator(new LinearInterpolator());
            if (cleanValueAnimator != null) {
                cleanValueAnimator.removeAllUpdateListeners();
                cleanValueAnimator.cancel();
            }

            // The byte count is animated as a float and truncated back to a long on each frame.
            cleanValueAnimator = ValueAnimator.ofFloat(cleanValue, value);
            cleanValueAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cleanValue = (long) ((Float) animation.getAnimatedValue()).floatValue();
                    SizeFormatter formatter = new SizeFormatter(cleanValue);
                    valueTwo = formatter.size;
                    unitTwo = formatter.unit;
                    invalidate();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            // Only the arc animator carries the end listener, so the value animator's end never
            // starts animateSecondResult.
            if (finished) {
                cleanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateSecondResult();
                    }
                });
            }

            animatorSet.playTogether(cleanValueAnimator, cleanAnimator);
            animatorSet.start();
        }
    }

    /**
     * Feeds the inner ring and the first value. Outside fast mode the sweep always takes 2600 ms;
     * fast mode uses remaining × 1000 ms. The number uses the same duration on the final call but
     * 10000 ms otherwise, so between reports it creeps toward the latest result, and the next
     * report restarts it from the value shown.
     */
    public void setBoostProgress(float percent, long result, int num) {
        if (boostFraction != 1.0F) {
            if (percent > 1.0F && Logger.isDebug()) {
                throw new AndroidRuntimeException("FullScan boost percent should not bigger than 100%");
            }
            final boolean finished = percent >= 1.0F;
            long duration;
            if (fastMode) {
                duration = (long) ((1.0F - boostFraction) * 1000.0F);
            } else {
                duration = 2600L;
            }

            if (finished) {
                boostHandler.removeCallbacksAndMessages(null);
            }

            if (boostAnimator != null) {
                boostAnimator.removeAllUpdateListeners();
                boostAnimator.removeAllListeners();
                boostAnimator.cancel();
            }

            boostAnimator = ValueAnimator.ofFloat(boostFraction, percent);
            boostAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    boostFraction = (Float) animation.getAnimatedValue();
                    arc1Sweep = 360.0F * boostFraction;
                    dot1 = pointOnCircle(ring1Radius, arc1Sweep);
                    invalidate();
                }
            });
            boostAnimator.setInterpolator(new LinearInterpolator());
            if (boostCountAnimator != null) {
                boostCountAnimator.removeAllUpdateListeners();
                boostCountAnimator.removeAllListeners();
                boostCountAnimator.cancel();
            }

            // Shows either a byte size through SizeFormatter or an app count, the same choice
            // initialize() makes for the unit. The count reads APPS above 1 and APP for 0 or 1.
            if (NormalBoostManager.getInstance().isShowMemorySize()) {
                boostCountAnimator = ValueAnimator.ofFloat(boostValue, result);
                boostCountAnimator.setDuration(finished ? duration : 10000L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        boostValue = (long) ((Float) animation.getAnimatedValue()).floatValue();
                        SizeFormatter formatter = new SizeFormatter(boostValue);
                        valueOne = formatter.size;
                        unitOne = formatter.unit;
                        invalidate();
                    }
                });
            } else {
                boostCountAnimator = ValueAnimator.ofInt(boostCount, num);
                boostCountAnimator.setDuration(finished ? duration : 10000L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        boostCount = (Integer) animation.getAnimatedValue();
                        valueOne = String.valueOf(boostCount);
                        unitOne = boostCount > 1 ? "APPS" : "APP";
                        invalidate();
                    }
                });
            }

            AnimatorSet animatorSet = new AnimatorSet();
            if (finished) {
                boostAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateFirstResult();
                    }
                });
            }

            animatorSet.playTogether(boostCountAnimator, boostAnimator);
            animatorSet.start();
        }
    }

    /**
     * Queues a package name for the ticker, cut to fit 70% of the screen width, and ignores null.
     * The cut assumes an even character width: a 50-character name 1000 px wide with a 700 px
     * limit gives length 35, so substring(0, 34) + "..." is queued. When length is 0 the substring
     * throws, the exception is printed and the full name is queued.
     */
    public void addMessage(String message) {
        if (message != null) {
            int textWidth = BitmapUtils.measureTextWidth(packagePaint, message);
            float maxWidth = BitmapUtils.getScreenWidth() * 0.7F;
            if (textWidth > maxWidth) {
                int length = (int) (maxWidth / textWidth * message.length());
                try {
                    message = message.substring(0, length - 1) + "...";
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            messageQueue.offer(message);
        }
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ticker after a reattach during progress; the hasMessages check keeps a
        // second self-posting loop from starting.
        if (state == 102 && !tickHandler.hasMessages(1000)) {
            tickHandler.sendEmptyMessage(1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting ticker, which would otherwise keep posting while the view is
        // off screen.
        tickHandler.removeMessages(1000);
        super.onDetachedFromWindow();
    }
}

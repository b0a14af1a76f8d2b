/*
 * A circular button that draws a filled inner circle with an icon bitmap on top, plus up to five
 * fading ripple rings behind it. The color and icon come from XML attributes or defaults. The icon
 * is rasterized in onSizeChanged, because its size depends on the view height. startRipple and
 * stopRipple drive the ripples by changing the shared alpha and scale arrays, which onDraw reads.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BitmapUtils;

public class SmartLockerContentButton
  extends View
{
  private static final int defaultColor = Color.parseColor("#66CCFF");
  private int centerIconSrc;
  private Bitmap centerSrc;
  private int color;
  /**
   * A value of -1 means no icon size has been computed yet; setCenterIconSrc checks this.
   */
  private int iconHeight = -1;
  private int iconWidth = -1;
  private Paint paint;
  private AnimatorSet rippleAnimator;
  /**
   * Paints and scales are indexed 0 to 4 by ripple, and each ripple's animator writes only its own
   * index.
   */
  private Paint[] ripplePaints = new Paint[5];
  private float[] rippleScaleFactor = new float[5];
  
  public SmartLockerContentButton(Context context)
  {
    super(context);
    initAttributes(context, null);
  }
  
  public SmartLockerContentButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initAttributes(context, attrs);
  }
  
  public SmartLockerContentButton(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }
  
  public SmartLockerContentButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }
  
  private void initAttributes(Context context, AttributeSet attrs)
  {
    if (attrs != null)
    {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartLockerContentButton);
      // Styleable index 0 is the fill color and index 1 is the icon resource; without attributes
      // the same defaults apply.
      color = typedArray.getColor(0, defaultColor);
      centerIconSrc = typedArray.getResourceId(1, R.mipmap.ic_launcher);
      typedArray.recycle();
    }
    else
    {
      color = defaultColor;
      centerIconSrc = R.mipmap.ic_launcher;
    }
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(color);
    int i = 0;
    while (i < 5)
    {
      rippleScaleFactor[i] = 0.71428573F;
      ripplePaints[i] = new Paint();
      ripplePaints[i].setStyle(Paint.Style.FILL);
      ripplePaints[i].setAntiAlias(true);
      ripplePaints[i].setColor(color);
      // Alpha 0 means hidden, because onDraw skips any ripple whose paint alpha is 0.
      ripplePaints[i].setAlpha(0);
      i += 1;
    }
  }
  
  public final void startRipple()
  {
    // The first call builds the set; later calls cancel the existing set and restart it.
    if (rippleAnimator == null)
    {
      ValueAnimator[] animators = new ValueAnimator[5];
      int i = 0;
      while (i < 5)
      {
        animators[i] = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
        animators[i].setDuration(760L);
        // Delays of 0, 600, 1200, 1800 and 2400 ms with a 760 ms run each; the last ripple ends at
        // 3160 ms and the set does not repeat.
        animators[i].setStartDelay(i * 600);
        animators[i].setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        final int j = i;
        animators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          public final void onAnimationUpdate(ValueAnimator animation)
          {
            float f = ((Float)animation.getAnimatedValue()).floatValue();
            ripplePaints[j].setAlpha((int)(255.0F * (1.0F - f)));
            // Scale goes from the inner-circle factor at f = 0 to 1.0 at f = 1, so each ring grows
            // from the inner edge to half the view height while fading from 255 to 0.
            rippleScaleFactor[j] = (f * 0.28571427F + 0.71428573F);
            invalidate();
          }
        });
        animators[i].addListener(new AnimatorListenerAdapter()
        {
          public final void onAnimationStart(Animator animation)
          {
            // The start resets the ripple to full opacity at the inner radius, so a restart does
            // not carry over the ring's last scale or alpha.
            ripplePaints[j].setAlpha(255);
            rippleScaleFactor[j] = 0.71428573F;
            invalidate();
          }
        });
        i += 1;
      }
      rippleAnimator = new AnimatorSet();
      rippleAnimator.playTogether(animators);
      rippleAnimator.start();
      return;
    }
    rippleAnimator.cancel();
    rippleAnimator.start();
  }
  
  public final void stopRipple()
  {
    if (rippleAnimator != null)
    {
      rippleAnimator.cancel();
      // Clearing the field makes the next startRipple build a fresh set.
      rippleAnimator = null;
      for (Paint ripplePaint : ripplePaints) {
        ripplePaint.setAlpha(0);
      }
      invalidate();
    }
  }
  
  protected void onDraw(Canvas canvas)
  {
    int i = 0;
    while (i < 5)
    {
      if (ripplePaints[i].getAlpha() > 0) {
        // Ripples are drawn first and the inner circle on top, so only the part of each ring
        // outside the inner circle shows.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 * rippleScaleFactor[i], ripplePaints[i]);
      }
      i += 1;
    }
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 * 0.71428573F, paint);
    if (centerSrc != null) {
      // The icon is centered with integer division; drawing it with the fill paint applies that
      // paint's alpha to the bitmap.
      canvas.drawBitmap(centerSrc, getWidth() / 2 - iconWidth / 2, getHeight() / 2 - iconHeight / 2, paint);
    }
  }
  
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // A zero size drops the icon, and onDraw then draws only the circles.
    if ((h == 0) || (w == 0))
    {
      iconHeight = -1;
      iconWidth = -1;
      centerSrc = null;
      return;
    }
    Drawable drawable;
    try
    {
      // A resource that cannot be loaded this way throws or returns null, and either case leaves
      // the button without an icon.
      drawable = VectorDrawableCompat.create(getResources(), centerIconSrc, null);
    }
    catch (Exception | Error throwable)
    {
      throwable.printStackTrace();
      drawable = null;
    }
    if (drawable == null)
    {
      iconHeight = -1;
      iconWidth = -1;
      centerSrc = null;
      return;
    }
    int intrinsicWidth = drawable.getIntrinsicWidth();
    int intrinsicHeight = drawable.getIntrinsicHeight();
    // Intrinsic sizes of 0 or less are clamped to 1, which avoids dividing by zero below.
    if (intrinsicWidth <= 0) {
      intrinsicWidth = 1;
    }
    if (intrinsicHeight <= 0) {
      intrinsicHeight = 1;
    }
    // scale the icon so its area matches the square inscribed in the inner circle
    float f = h * 0.71428573F * 0.5F;
    // Example with h = 140: f starts at 50; for a 24x24 icon the scale is sqrt(2500/576), about
    // 2.08, giving 50x50.
    f = (float)Math.sqrt(f * f / intrinsicHeight / intrinsicWidth);
    int scaledHeight = (int)(intrinsicHeight * f);
    int scaledWidth = (int)(intrinsicWidth * f);
    // The height is capped at 0.8h, keeping the aspect ratio. At h = 140 a 10x100 icon scales to
    // 15x158, then becomes 10x112.
    if (scaledHeight > h * 0.8F)
    {
      scaledWidth = (int)(scaledWidth * h * 0.8F / scaledHeight);
      scaledHeight = (int)(h * 0.8F);
    }
    iconWidth = scaledWidth;
    iconHeight = scaledHeight;
    centerSrc = BitmapUtils.drawableToBitmap(drawable, iconWidth, iconHeight);
  }
  
  public void setCenterIconSrc(int resId)
  {
    centerIconSrc = resId;
    // Before the first sizing only the id is stored, and onSizeChanged rasterizes it later; after
    // sizing it is decoded at the current icon size.
    if ((iconWidth > 0) && (iconHeight > 0))
    {
      centerSrc = BitmapUtils.decodeBitmap(getContext(), centerIconSrc, iconWidth, iconHeight);
      invalidate();
    }
  }
  
  public void setColor(int color)
  {
    this.color = color;
    paint.setColor(color);
    int i = 0;
    while (i < 5)
    {
      // setColor also replaces the alpha, so each ripple's current alpha is saved and restored to
      // keep a running ripple at its fade level.
      int j = ripplePaints[i].getAlpha();
      ripplePaints[i].setColor(color);
      ripplePaints[i].setAlpha(j);
      i += 1;
    }
    invalidate();
  }
}

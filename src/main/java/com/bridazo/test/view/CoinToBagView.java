/*
 * A RelativeLayout that inflates four coin views and flies each one along a cubic Bezier curve to
 * its laid-out spot. Each coin fades in during the flight and hides itself on arrival.
 * CoinToBagStarter builds and starts the flights. The listener hears only about the first coin's
 * arrival.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.R;

public class CoinToBagView
  extends RelativeLayout
{
  View firstCoin;
  View fourthCoin;
  private CoinStateListener mCoinStateListener;
  /**
   * These are the Bezier control points. Their x and y are applied separately, as fractions of the
   * horizontal and vertical travel.
   */
  private PointF mControllerA = new PointF(0.5F, 0.3F);
  private PointF mControllerB = new PointF(0.8F, 0.6F);
  View secondCoin;
  View thirdCoin;
  
  public CoinToBagView(Context context)
  {
    super(context);
    initViews(context);
  }
  
  public CoinToBagView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews(context);
  }
  
  public CoinToBagView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }
  
  /**
   * Builds an 800 ms animator for one coin but does not start it; the caller sets a delay and
   * starts it.
   */
  final ValueAnimator animateToBag(final View coin, float offsetX, float offsetY)
  {
    // Travel distances come from the current widths and heights, so before layout they are at most
    // zero minus the offsets.
    final float f1 = getWidth() - coin.getWidth() - offsetX;
    final float f2 = getHeight() - coin.getHeight() - offsetY;
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
    animator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
    animator.setDuration(800L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public final void onAnimationUpdate(ValueAnimator animation)
      {
        float f = ((Float)animation.getAnimatedValue()).floatValue();
        // cubic Bezier from 0 to 1 with the control points mControllerA and mControllerB
        float g = 1.0F - f;
        // Example with f = 0.5: the x progress is 3*0.5*0.5*0.25 + 3*0.8*0.125 + 0.125 = 0.6125,
        // so translationX is -0.3875*f1.
        g = 3.0F * mControllerA.x * f * g * g + 3.0F * mControllerB.x * (f * f * g) + f * f * f;
        coin.setTranslationX((g - 1.0F) * f1);
        g = 3.0F * mControllerA.y * f * (1.0F - f) * (1.0F - f) + 3.0F * mControllerB.y * (f * f * (1.0F - f)) + f * f * f;
        // At f = 0 the coin is offset by (-f1, +f2), that is left and below its spot; at f = 1
        // both translations are 0.
        coin.setTranslationY(f2 - g * f2);
        // Alpha reaches full in the first tenth of the interpolated progress: f = 0.05 gives alpha
        // 0.5, and any f above 0.1 gives 1.
        f *= 10.0F;
        if (f > 1.0F) {
          f = 1.0F;
        }
        coin.setAlpha(f);
      }
    });
    animator.addListener(new AnimatorListenerAdapter()
    {
      public final void onAnimationEnd(Animator animation)
      {
        super.onAnimationEnd(animation);
        // Each coin disappears once it arrives.
        coin.setVisibility(View.GONE);
        // Only the first coin's end notifies the listener, so it fires once per round no matter
        // when the other coins land.
        if ((mCoinStateListener != null) && (coin == firstCoin)) {
          mCoinStateListener.onCoinArrived();
        }
      }
      
      public final void onAnimationStart(Animator animation)
      {
        super.onAnimationStart(animation);
        // Alpha is set to 0 before making the coin visible, so it does not show at its laid-out
        // spot before the first update moves it.
        coin.setAlpha(0.0F);
        coin.setVisibility(View.VISIBLE);
      }
    });
    return animator;
  }
  
  private void initViews(Context context)
  {
    // Inflates into this view with attach set to true, so the coins found below are children of
    // this layout.
    LayoutInflater.from(context).inflate(R.layout.ht, this, true);
    firstCoin = findViewById(R.id.aj3);
    secondCoin = findViewById(R.id.aj4);
    thirdCoin = findViewById(R.id.aj5);
    fourthCoin = findViewById(R.id.aj6);
  }
  
  public void setCoinStateListener(CoinStateListener listener)
  {
    mCoinStateListener = listener;
  }
  
  public static abstract interface CoinStateListener
  {
    public abstract void onCoinArrived();
  }
}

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

/**
 * Overlay that flies four coins along a curve to their laid-out positions. The listener is told
 * only when the first coin arrives.
 */
public class CoinToBagView
  extends RelativeLayout
{
  View firstCoin;
  View fourthCoin;
  private CoinStateListener mCoinStateListener;
  private PointF mControllerA = new PointF(0.5F, 0.3F);
  private PointF mControllerB = new PointF(0.8F, 0.6F);
  View secondCoin;
  View thirdCoin;
  
  public CoinToBagView(Context paramContext)
  {
    super(paramContext);
    initViews(paramContext);
  }
  
  public CoinToBagView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews(paramContext);
  }
  
  public CoinToBagView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews(paramContext);
  }
  
  /**
   * The coin starts f1 left of and f2 below its laid-out position and ends at zero translation.
   * For example, a 400 px wide view, a 40 px coin and an offset of 0 give f1 = 360. Width and
   * height are read now, so this must run after layout.
   */
  final ValueAnimator animateToBag(final View paramView, float paramFloat1, float paramFloat2)
  {
    final float f1 = getWidth() - paramView.getWidth() - paramFloat1;
    final float f2 = getHeight() - paramView.getHeight() - paramFloat2;
    ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
    localValueAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
    localValueAnimator.setDuration(800L);
    localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public final void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator)
      {
        float f = ((Float)paramAnonymousValueAnimator.getAnimatedValue()).floatValue();
        // cubic Bezier from 0 to 1 with the control points mControllerA and mControllerB
        float g = 1.0F - f;
        // Each axis is eased by its own Bezier value g, which runs from 0 to 1; translation
        // reaches 0 when g is 1.
        g = 3.0F * mControllerA.x * f * g * g + 3.0F * mControllerB.x * (f * f * g) + f * f * f;
        paramView.setTranslationX((g - 1.0F) * f1);
        g = 3.0F * mControllerA.y * f * (1.0F - f) * (1.0F - f) + 3.0F * mControllerB.y * (f * f * (1.0F - f)) + f * f * f;
        paramView.setTranslationY(f2 - g * f2);
        // Alpha reaches full within the first tenth of progress; for example, progress 0.05 gives
        // alpha 0.5.
        f *= 10.0F;
        if (f > 1.0F) {
          f = 1.0F;
        }
        paramView.setAlpha(f);
      }
    });
    localValueAnimator.addListener(new AnimatorListenerAdapter()
    {
      public final void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        super.onAnimationEnd(paramAnonymousAnimator);
        // 8 is View.GONE, so each coin disappears once it arrives.
        paramView.setVisibility(8);
        if ((mCoinStateListener != null) && (paramView == firstCoin)) {
          mCoinStateListener.onCoinArrived();
        }
      }
      
      public final void onAnimationStart(Animator paramAnonymousAnimator)
      {
        super.onAnimationStart(paramAnonymousAnimator);
        // Alpha is set to 0 before making the coin visible (0 is View.VISIBLE), so it does not
        // show at its laid-out spot before the first update moves it.
        paramView.setAlpha(0.0F);
        paramView.setVisibility(0);
      }
    });
    return localValueAnimator;
  }
  
  private void initViews(Context paramContext)
  {
    LayoutInflater.from(paramContext).inflate(R.layout.ht, this, true);
    firstCoin = findViewById(R.id.aj3);
    secondCoin = findViewById(R.id.aj4);
    thirdCoin = findViewById(R.id.aj5);
    fourthCoin = findViewById(R.id.aj6);
  }
  
  public void setCoinStateListener(CoinStateListener paramCoinStateListener)
  {
    mCoinStateListener = paramCoinStateListener;
  }
  
  public static abstract interface CoinStateListener
  {
    public abstract void onCoinArrived();
  }
}

package com.bridazo.test.view;

import android.animation.ValueAnimator;

public final class CoinToBagStarter
  implements Runnable
{
  final CoinToBagView coinToBagView;
  
  public CoinToBagStarter(CoinToBagView paramCoinToBagView)
  {
    coinToBagView = paramCoinToBagView;
  }
  
  /**
   * Starts the four coins 100 ms apart, each from a larger offset in dp. At density 2, the fourth
   * coin starts 180 px closer horizontally and 60 px closer vertically than the first.
   */
  public final void run()
  {
    float f = coinToBagView.getResources().getDisplayMetrics().density;
    Object localObject = coinToBagView.animateToBag(coinToBagView.firstCoin, 0.0F, 0.0F);
    ((ValueAnimator)localObject).setStartDelay(100L);
    ((ValueAnimator)localObject).start();
    localObject = coinToBagView.animateToBag(coinToBagView.secondCoin, 30.0F * f, 20.0F * f);
    ((ValueAnimator)localObject).setStartDelay(200L);
    ((ValueAnimator)localObject).start();
    localObject = coinToBagView.animateToBag(coinToBagView.thirdCoin, 60.0F * f, 0.0F);
    ((ValueAnimator)localObject).setStartDelay(300L);
    ((ValueAnimator)localObject).start();
    localObject = coinToBagView.animateToBag(coinToBagView.fourthCoin, 90.0F * f, f * 30.0F);
    ((ValueAnimator)localObject).setStartDelay(400L);
    ((ValueAnimator)localObject).start();
  }
}

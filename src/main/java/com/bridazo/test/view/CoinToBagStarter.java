/*
 * Starts the four coin flights of a CoinToBagView, 100 ms apart from 100 to 400 ms. Each coin gets
 * its own end offset in dp, scaled by density. It must run after the view is laid out, because
 * animateToBag reads the view sizes when it is called.
 */
package com.bridazo.test.view;

import android.animation.ValueAnimator;

public final class CoinToBagStarter
  implements Runnable
{
  final CoinToBagView coinToBagView;
  
  public CoinToBagStarter(CoinToBagView coinToBagView)
  {
    this.coinToBagView = coinToBagView;
  }
  
  public final void run()
  {
    float density = coinToBagView.getResources().getDisplayMetrics().density;
    ValueAnimator animator = coinToBagView.animateToBag(coinToBagView.firstCoin, 0.0F, 0.0F);
    animator.setStartDelay(100L);
    animator.start();
    // At density 3.0 the second coin's offsets are 90 px and 60 px.
    animator = coinToBagView.animateToBag(coinToBagView.secondCoin, 30.0F * density, 20.0F * density);
    animator.setStartDelay(200L);
    animator.start();
    animator = coinToBagView.animateToBag(coinToBagView.thirdCoin, 60.0F * density, 0.0F);
    animator.setStartDelay(300L);
    animator.start();
    animator = coinToBagView.animateToBag(coinToBagView.fourthCoin, 90.0F * density, density * 30.0F);
    animator.setStartDelay(400L);
    animator.start();
  }
}

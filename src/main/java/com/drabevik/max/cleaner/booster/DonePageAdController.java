/*
 * Implemented by DonePageNativeAdPresenter, which calls onAdAvailable() after an ad click and
 * onAdDisplayed() after each showAd().
 */
package com.drabevik.max.cleaner.booster;

/**
 * 完成界面广告的控制器
 */
public interface DonePageAdController {

	/**
	 * 释放所有广告
	 */
	void release();

	void setListener(DonePageAdListener listener);

	void showAd(boolean ifAnimation);

	interface DonePageAdListener {
		void onAdAvailable();
		void onAdDisplayed();
	}
}

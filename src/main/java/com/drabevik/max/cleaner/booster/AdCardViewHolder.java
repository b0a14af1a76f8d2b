/*
 * Builds a card row that hosts one native ad. The constructor inflates an ad layout and wraps it
 * in a NativeAdContainerView. It registers the layout's title, body, action button, primary image,
 * icon and ad-choice views with that container, then adds the container to the CardView found in
 * itemView. reset() does nothing, so bound ad content stays between binds. getLayoutResId() and
 * inflate() supply the row layout that callers pass in as itemView.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdCardViewHolder extends CardViewHolder {

	public final CardView cardContainer;
	public FlashButton actionButton;
	public NativeAdContainerView adView;

	public AdCardViewHolder(Context context, View itemView) {
		super(itemView);
		cardContainer = (CardView) itemView.findViewById(R.id.oo);
		adView = new NativeAdContainerView(context);
		// DoneCardConfig.isDoneCardEnabled() returns true, so R.layout.kt is the layout inflated
		// here; the null parent leaves layout params to be set on the container below.
		View contentView = LayoutInflater.from(context).inflate(DoneCardConfig.isDoneCardEnabled() ? R.layout.kt : R.layout.ks, null);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setContentView(contentView);
		TextView titleView = (TextView) contentView.findViewById(R.id.atn);
		adView.setAdTitleView(titleView);
		TextView bodyView = (TextView) contentView.findViewById(R.id.ath);
		adView.setAdBodyView(bodyView);
		actionButton = (FlashButton) contentView.findViewById(R.id.ati);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		} else {
			actionButton.setTypeface(Typeface.SANS_SERIF);
		}
		adView.setAdActionView(actionButton);
		AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) contentView.findViewById(R.id.atm);
		// RGB_565 keeps two bytes per pixel instead of four for ARGB_8888, halving image memory at
		// the cost of an alpha channel.
		primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
		primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
		adView.setAdPrimaryView(primaryView);
		AcbNativeAdIconView iconView = (AcbNativeAdIconView) contentView.findViewById(R.id.atk);
		iconView.setBitmapConfig(Bitmap.Config.RGB_565);
		adView.setAdIconView(iconView);
		ViewGroup adChoiceView = (ViewGroup) contentView.findViewById(R.id.atj);
		adView.setAdChoiceView(adChoiceView);
		cardContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void reset() {

	}

	/**
	 * Caches the row layout id, with -1 meaning unset; the first getLayoutResId() call stores
	 * R.layout.kq.
	 */
	private static int layoutResId = -1;

	public static int getLayoutResId() {
		if (layoutResId != -1) {
			return layoutResId;
		} else {
			layoutResId = R.layout.kq;
			return layoutResId;
		}
	}

	public static View inflate(Context context) {
		return LayoutInflater.from(context).inflate(getLayoutResId(), null);
	}
}

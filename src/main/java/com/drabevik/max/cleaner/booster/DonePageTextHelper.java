/*
 * Supports done-page text and the interstitial entrance effect. The AutopilotConfig "ad_effect"
 * variation chooses an animation file and whether the effect is on. createStyledTitle() enlarges
 * and colours the number in a title.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

public class DonePageTextHelper {

	private static String ropeAnimationPath = "lottie/ad_enter_skateboard_rope.json";
	private static String bubbleAnimationPath = "lottie/ad_enter_skateboard_bubble.json";
	private static String supermanAnimationPath = "lottie/ad_enter_super_man.json";

	/**
	 * Small screens get the compact entrance layout.
	 */
	public static final boolean isCompact = DialogHelper.isSmallScreen();

	/**
	 * The entrance animation of the interstitial effect test variation.
	 */
	public static String getAnimationFile() {
		String variation = AutopilotConfig.getStringVariation("INTERSTITIAL_AD_EFFECT_TEST_TOPIC_ID", "ad_effect", "none");
		// Substring match: "rope" wins, then "bubble". Anything else, including the default
		// "none", gives the superman animation.
		if (variation.contains("rope")) {
			return ropeAnimationPath;
		} else if (variation.contains("bubble")) {
			return bubbleAnimationPath;
		}
		return supermanAnimationPath;
	}

	public static SpannableString createStyledTitle(Context context, String originTitle) {
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.l3));
		// The number pulled from the title is styled at 40 dip, as the true flag sets, and in the
		// l3 colour.
		SpannableString acceleratePercentSpannable = SpannableUtils.spanTextWithAll(
				originTitle, extractNumber(originTitle), new CharacterStyle[]{new AbsoluteSizeSpan(40, true), colorSpan}
				, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return acceleratePercentSpannable;
	}

	/**
	 * Keeps every digit and dot in order. "Freed 12.5 MB" gives "12.5", but "3 apps, 45 MB" gives
	 * "345". A title with no digits is returned whole.
	 */
	private static String extractNumber(String title) {
		String result = "";

		for (int i = 0; i < title.length(); i++) {
			if (".0123456789".contains(title.charAt(i) + "")) {
				result += title.charAt(i);
			}
		}

		Logger.log("lgLog", "title " + title + "  number " + result);
		return !TextUtils.isEmpty(result) ? result : title;
	}


	public static boolean isInterstitialEffectEnabled() {
		String defaultVal = "none";
		String currentTestVariation = AutopilotConfig.getStringVariation("INTERSTITIAL_AD_EFFECT_TEST_TOPIC_ID", "ad_effect", defaultVal);
		// Any variation other than exactly "none" counts as enabled.
		return !defaultVal.equals(currentTestVariation);
	}
}

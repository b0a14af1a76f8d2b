/*
 * Lists the ad formats. Each constant carries a type name and a lowercase tag, read through the
 * two getters.
 */
package com.drabevik.max.cleaner.booster;

public enum AdType {
	NATIVE("nativeAds", "nativead"),
	EXPRESS("expressAds", "expressad"),
	INTERSTITIAL("interstitialAds", "interstitialad"),
	REWARDED_VIDEO("rewardedAds", "rewardedvideoad"),
	SPLASH("splashAds", "splashad"),
	;

	private String typeName;
	private String tag;

	AdType(String name, String tag) {
		this.typeName = name;
		this.tag = tag;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTag() {
		return tag;
	}
}

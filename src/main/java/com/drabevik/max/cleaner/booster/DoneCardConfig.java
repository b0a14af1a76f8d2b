/*
 * Done-page switches; the new-card flag comes from an AutopilotConfig test variation and defaults
 * to false.
 */
package com.drabevik.max.cleaner.booster;

public class DoneCardConfig {
	private static final String TEST_TOPIC = "topic-768i2e12o";

	public static boolean isNewDoneCardEnabled() {
		return AutopilotConfig.getBooleanVariation(TEST_TOPIC, "if_new_done_card", false);
	}

	public static boolean isDoneCardEnabled() {
		return true;
	}
}

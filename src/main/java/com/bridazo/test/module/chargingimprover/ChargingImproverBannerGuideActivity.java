package com.bridazo.test.module.chargingimprover;

/**
 * The charging-improver guide shown as a screen when the floating banner cannot be shown (no
 * overlay permission): the same scan and result as ChargingImproverGuideActivity.
 */
public class ChargingImproverBannerGuideActivity extends ChargingImproverGuideActivity {
}

package com.bridazo.test.module.chargingimprover.recommendrule;

/**
 * The done-page promotion of the charging improver (ChargingImproverPromotion): the same offer as
 * ChargingImproverRecommendActivity.
 */
public class PromoteChargingImproverActivity extends ChargingImproverRecommendActivity {
}

package com.bridazo.test.module.gameboost;

/**
 * The game booster opened from the home-screen prompt (GameBoostController): the same list and
 * boost as GameBoostActivity.
 */
public class GameBoostPopActivity extends GameBoostActivity {
}

/*
 * Set on an EntranceView through setEntranceListener(); receives its shown and clicked events.
 */
package com.drabevik.max.cleaner.booster;

public interface EntranceClickListener {
	void onEntranceShown();
	void onEntranceClicked();
}

/*
 * Single-method callback with no argument or result, so it can serve as a lambda target.
 */
package com.drabevik.max.cleaner.booster;

public interface DonePageCallback {
	void execute();
}

/*
 * Receives an icon drawable and its background drawable through separate calls.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.drawable.Drawable;

public interface IconDrawableCallback {

	void setIconDrawable(Drawable drawable);

	void setBackgroundDrawable(Drawable drawable);
}

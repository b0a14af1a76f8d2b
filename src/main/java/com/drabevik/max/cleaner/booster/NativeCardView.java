package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

/**
 * A native ad card view. The setters take CharSequence so styled text can be passed.
 */
public interface NativeCardView {
	/** Plays the card's entrance; callers make this call after its first layout pass. */
	void hide();

	View getContentView();

	AppCompatImageView getIconView();

	AppCompatImageView getPrimaryView();

	void recycle();

	void attachView(View view);

	void setActiveClickListener(View.OnClickListener listener);

	void setContentAction(CharSequence action);

	void setContentBody(CharSequence body);

	void setContentTitle(CharSequence title);
}

package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * An entrance view with title and subtitle labels and lifecycle hooks.
 */
public interface EntranceView {
	View getEntranceView();
	View getLabelTitleView();
	View getLabelSubtitleView();

	void setLabelTitle(CharSequence title);
	void setLabelSubtitle(CharSequence subtitle);

	/** Cancels the entrance for good; callers make this call at teardown. */
	void onAttach();
	/** Starts the entrance; callers make this call after its first layout pass. */
	void onDetach();

	void setEntranceListener(EntranceClickListener listener);

	void refresh();

	/** Runs a step the entrance left pending; callers make this call on resume. */
	void onDestroy();
}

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

	void onAttach();
	void onDetach();

	void setEntranceListener(EntranceClickListener listener);

	void refresh();

	void onDestroy();
}

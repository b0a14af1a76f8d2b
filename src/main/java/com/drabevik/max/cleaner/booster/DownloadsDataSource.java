package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;

/**
 * The rows a downloads clean tab shows above its files: a hint row when the tab asks for one and
 * an ad row, when an ad is filled. Ads answer no fill here, so it holds no rows.
 */
public class DownloadsDataSource extends ArrayList<BaseRecyclerItem> {
    private final int tabIndex;
    private final boolean showHint;

    public DownloadsDataSource(int tabIndex, boolean showHint) {
        this.tabIndex = tabIndex;
        this.showHint = showHint;
    }

    /** The tab became visible. */
    public void onShown() {
    }

    public void releaseAds() {
        clear();
    }
}

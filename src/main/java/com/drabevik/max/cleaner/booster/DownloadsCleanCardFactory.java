/*
 * Card factory registered as "DownloadsClean"; each produce call returns a new
 * DownloadsCleanCard2.
 */
package com.drabevik.max.cleaner.booster;

public class DownloadsCleanCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "DownloadsClean";
    }

    @Override
    public CardContent produce() {
        return new DownloadsCleanCard2();
    }
}

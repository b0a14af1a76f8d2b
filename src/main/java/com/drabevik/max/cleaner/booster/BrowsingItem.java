/*
 * Plain data holder for one browsing entry: icon URL, title, URL, summary and an integer type.
 */
package com.drabevik.max.cleaner.booster;

public class BrowsingItem {
    public String iconUrl;
    public String title;
    public String url;
    public String summary;
    public int type;
}

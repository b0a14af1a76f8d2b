/*
 * One link element of an ad; AdData.getLinkUrl returns the URL of the first one added.
 */
package com.drabevik.max.cleaner.booster;

public class AdLinkElement extends AdElement {
    private String url;

    public AdLinkElement(int elementType, String linkUrl) {
        super(elementType);

        this.url = linkUrl;
    }

    public String getUrl() {
        return url;
    }
}

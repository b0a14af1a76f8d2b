/*
 * Collects the content of one native ad: text assets grouped in lists by asset type, single string
 * attributes keyed by type, link elements, free text items and tags, along with a placement id,
 * display config and the NativeAd object. Convenience setters wrap values in AdAsset or
 * AdAttribute objects and the matching getters read them back, so each setter and getter pair must
 * use the same type key. The link URL has two separate paths: getLinkUrl reads the first added
 * AdLinkElement, while setLinkUrl and getAssignedLinkUrl keep an independent string.
 */
package com.drabevik.max.cleaner.booster;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AdData {
    private String placementId;
    private DisplayConfig displayConfig;
    private NativeAd nativeAd;
    private List<AdLinkElement> links = new ArrayList<AdLinkElement>();
    /**
     * Each type maps to a list, so repeated titles or descriptions accumulate rather than replace,
     * and the single-value getters return the first one added.
     */
    private Map<Integer, List<AdAsset>> assetsByType = new HashMap<Integer, List<AdAsset>>();
    private Map<Integer, AdAttribute> attributesByType = new HashMap<Integer, AdAttribute>();

    private Vector<String> tags;
    private String linkUrl;
    private List<TextItem> elements;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void addLink(AdLinkElement linkElement) {
        links.add(linkElement);
    }

    public void putAttribute(AdAttribute attribute) {
        // A second attribute with the same type overwrites the first; for example, calling
        // setRating twice keeps only the last value.
        attributesByType.put(attribute.getType(), attribute);
    }

    public AdAttribute getAttribute(int type) {
        return attributesByType.get(type);
    }

    public void addAsset(AdAsset asset) {
        List<AdAsset> assetList;
        // Creates the list on first use of a type so later assets of that type append to it in
        // insertion order.
        if (assetsByType.containsKey(asset.getType())) {
            assetsByType.get(asset.getType()).add(asset);
        } else {
            assetList = new ArrayList<AdAsset>();
            assetList.add(asset);
            assetsByType.put(asset.getType(), assetList);
        }
    }

    /**
     * Returns null, not an empty list, when no asset of that type has been added; getTitle and
     * getDescription handle this through CollectionUtils.isEmpty.
     */
    public List<AdAsset> getAssets(int type) {
        return assetsByType.get(type);
    }

    public void setTitle(String title) {
        addAsset(new AdAsset(0, AdAsset.TYPE_TITLE, title));
    }

    public String getTitle() {
        List<AdAsset> assets = getAssets(AdAsset.TYPE_TITLE);
        return CollectionUtils.isEmpty(assets) ? null : assets.get(0).getValue();
    }

    public void setDescription(String description) {
        addAsset(new AdAsset(0, AdAsset.TYPE_DESCRIPTION, description));
    }

    public List<AdAsset> getDescriptionAssets() {
        return getAssets(AdAsset.TYPE_DESCRIPTION);
    }

    public String getDescription() {
        List<AdAsset> assets = getAssets(AdAsset.TYPE_DESCRIPTION);
        return CollectionUtils.isEmpty(assets) ? null : assets.get(0).getValue();
    }

    public void setRating(float rating) {
        // Stored as text under attribute type 3, so for example 4.5f becomes "4.5" and getRating
        // parses it back.
        putAttribute(new AdAttribute(0, 3, String.valueOf(rating)));
    }

    public float getRating() {
        AdAttribute ratingAttr = getAttribute(3);

        // Stays 0 when no rating was set or when the stored text cannot be parsed as a float.
        float rating = 0;
        if (ratingAttr != null) {
            try {
                rating = Float.parseFloat(ratingAttr.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return rating;
    }

    public void setSubtitle(String subtitle) {
        putAttribute(new AdAttribute(0, 2, subtitle));
    }

    public String getSubtitle() {
        AdAttribute subtitleAttr = getAttribute(2);
        return subtitleAttr == null ? null : subtitleAttr.getValue();
    }

    public void setAdvertiser(String advertiser) {
        putAttribute(new AdAttribute(0, 12, advertiser));
    }

    public String getAdvertiser() {
        AdAttribute advertiserAttr = getAttribute(12);
        return advertiserAttr == null ? null : advertiserAttr.getValue();
    }

    public String getLinkUrl() {
        // Reads only the first link added through addLink and ignores the value set by setLinkUrl.
        return CollectionUtils.isEmpty(links) ? null : links.get(0).getUrl();
    }

    public void setElements(List<TextItem> textItemList) {
        elements = textItemList;
    }

    public List<TextItem> getElements() {
        // Created lazily so callers always get a non-null list; a list given to setElements is
        // returned as the same reference.
        if (elements == null) {
            elements = new ArrayList<TextItem>();
        }
        return elements;
    }

    public void setTags(Vector<String> tags) {
        this.tags = tags;
    }

    public Vector<String> getTags() {
        if (tags == null) {
            tags = new Vector<String>();
        }
        return tags;
    }

    public void setLinkUrl(String url) {
        this.linkUrl = url;
    }

    public String getAssignedLinkUrl() {
        return linkUrl;
    }

    /**
     * Keeps, in list order, only the items whose isValid check passes (type 1 with non-empty
     * text); returns an empty vector when none qualify.
     */
    public Vector<String> getValidTexts() {
        Vector<String> validTexts = new Vector<String>();

        List<TextItem> elements = getElements();
        for (TextItem item: elements) {
            if (item.isValid()) {
                validTexts.add(item.getText());
            }
        }

        return validTexts;
    }
}

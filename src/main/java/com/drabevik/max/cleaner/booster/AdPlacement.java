/*
 * Holds one placement's settings and cached ads, and runs its vendor waterfall. startLoading
 * registers a loader and walks the vendor list in order through loadVendor, one LoadTaskWrapper at
 * a time. The first vendor that returns ads adds them to the shared cache and asks the loader to
 * fetchFromCache, which takes them out through fetchAds. cachedAds and loaders are shared by every
 * loader of the placement and change under the object's lock.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One configured ad placement (or one vendor of it): its ids, prices, cache settings and the ads
 * it has cached. Placements come from the ad config; with no config there are none.
 */
public class AdPlacement {

    /** A group of vendors tried together in the waterfall. */
    public static class Tier {
        private final List<VendorConfig> vendors;
        private final long timeout;

        public Tier(List<VendorConfig> vendors, long timeout) {
            this.vendors = vendors;
            this.timeout = timeout;
        }

        public List<VendorConfig> getVendors() {
            return vendors;
        }

        public long getTimeout() {
            return timeout;
        }
    }

    /** How a placement's waterfall is run. */
    public static class StrategyConfig {
        private final List<Tier> tiers;

        public StrategyConfig(List<Tier> tiers) {
            this.tiers = tiers;
        }

        public List<Tier> getTiers() {
            return tiers;
        }
    }

    /** Cache and standby settings of a placement. */
    public static class Config {
        private final boolean cacheEnabled;
        private final StandbyConfig standbyConfig;

        public Config(boolean cacheEnabled, StandbyConfig standbyConfig) {
            this.cacheEnabled = cacheEnabled;
            this.standbyConfig = standbyConfig;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public StandbyConfig getStandbyConfig() {
            return standbyConfig;
        }
    }

    public static class StandbyConfig {
        private final boolean enabled;
        private final long timeout;

        public StandbyConfig(boolean enabled, long timeout) {
            this.enabled = enabled;
            this.timeout = timeout;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getTimeout() {
            return timeout;
        }
    }

    private final String name;
    private final VendorInfo vendorInfo;
    private final String adapterClassName;
    private final String[] placementIds;
    private final Config config;
    private float cpm;
    private float ecpm;
    /**
     * Defaults that hold until setDefaults or setAdCount: a price factor of 1, one ad per request,
     * a 3600-second cache life, loads of 4 and a cache of 1.
     */
    private float bidPriceFactor = 1f;
    private int count = 1;
    private int expireSeconds = 3600;
    private int loadCount = 4;
    private int cacheCount = 1;
    private int groupSeq;
    private int seqInGroup;
    private int placementCount;
    private String contentUrl;
    /**
     * Set to 320 by 50 unless changed; getBannerSize, getAdSize and getSize all return it.
     */
    private AdPlacementConfig.BannerSize bannerSize = new AdPlacementConfig.BannerSize(320, 50);
    private String loadFilter;
    private boolean bidding;
    private List<String> supportedPackages = new ArrayList<>();
    private String zoneIdentifier;
    private int bidTimeoutSeconds;
    /**
     * Ads ready to hand out, oldest first; recycleAds fills the list and fetchAds drains it.
     */
    private final List<BaseAd> cachedAds = new ArrayList<>();
    /**
     * Loaders still waiting for ads; loadVendor stops a loader's chain once the loader leaves this
     * list.
     */
    private final List<BaseAdLoader> loaders = new ArrayList<>();
    private List<VendorConfig> vendors = new ArrayList<>();

    public AdPlacement(String name, VendorInfo vendorInfo, String adapterClassName, String[] placementIds, Config config) {
        this.name = name;
        this.vendorInfo = vendorInfo;
        this.adapterClassName = adapterClassName;
        // A null id array becomes an empty one, and a null config becomes cache on with standby
        // off and timeout 0. So getIds and getConfig never return null.
        this.placementIds = placementIds == null ? new String[0] : placementIds;
        this.config = config == null ? new Config(true, new StandbyConfig(false, 0)) : config;
    }

    /** Makes the placement known before its first load; placements come only from the ad config. */
    public static void prepare(String placementName) {
        // Only writes a debug log line and changes no state.
        AdLogger.log("AdPlacement", "prepare(), placement = " + placementName);
    }

    public String getName() {
        return name;
    }

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public VendorInfo getVendor() {
        return vendorInfo;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String[] getIds() {
        return placementIds;
    }

    public String[] getPlacementIds() {
        return placementIds;
    }

    public String getPlacementId() {
        // The first id, or an empty string when there are none.
        return placementIds.length > 0 ? placementIds[0] : "";
    }

    public AdUnitInfo getAdUnitInfo() {
        // Built anew on each call from the first id, the name and the content url. The vendor name
        // is used, or an empty string when there is no vendor info.
        return new AdUnitInfo(getPlacementId(), name, contentUrl, true, vendorInfo == null ? "" : vendorInfo.getName(), true, "");
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Config getConfig() {
        return config;
    }

    public float getCpm() {
        return cpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    public float getBidPriceFactor() {
        return bidPriceFactor;
    }

    public int getCount() {
        return count;
    }

    public int getAdCount() {
        return count;
    }

    public void setAdCount(Context context, int count) {
        this.count = count;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public int getGroupSeq() {
        return groupSeq;
    }

    public int getSeqInGroup() {
        return seqInGroup;
    }

    public int getPlacementCount() {
        return placementCount;
    }

    /** Sets the cache life (seconds), load count and cache count an adapter uses by default. */
    public void setDefaults(int expireSeconds, int loadCount, int cacheCount) {
        // The cache life is always replaced, even by zero or a negative value. Load and cache
        // counts change only when positive, e.g. setDefaults(600, 0, 2) gives 600, 4, 2.
        this.expireSeconds = expireSeconds;
        if (loadCount > 0) {
            this.loadCount = loadCount;
        }
        if (cacheCount > 0) {
            this.cacheCount = cacheCount;
        }
    }

    /** As setDefaults, with the bid timeout (seconds) of a bidding vendor. */
    public void setDefaults(int expireSeconds, int loadCount, int cacheCount, int bidTimeoutSeconds) {
        setDefaults(expireSeconds, loadCount, cacheCount);
        // Set as given, with no check that it is positive.
        this.bidTimeoutSeconds = bidTimeoutSeconds;
    }

    public int getBidTimeoutSeconds() {
        return bidTimeoutSeconds;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public boolean isNetworkTypeAllowed(int networkType) {
        // Every network type is accepted.
        return true;
    }

    /** Hands out up to count cached ads that have not expired. */
    public synchronized List<BaseAd> fetchAds(int count, BaseAdLoader loader, String placementName, boolean withMediation) {
        // Takes ads from the head, so they leave in the order they were cached. Expired ads are
        // destroyed and do not count: with cache [expired, A, B] and count 2, the result is [A,
        // B]. A count of 0 or less returns an empty list.
        List<BaseAd> result = new ArrayList<>();
        while (!cachedAds.isEmpty() && result.size() < count) {
            BaseAd ad = cachedAds.remove(0);
            if (ad.isExpired()) {
                ad.destroy();
            } else {
                result.add(ad);
            }
        }
        return result;
    }

    public List<BaseAd> fetchAds(int count, BaseAdLoader loader, String placementName) {
        return fetchAds(count, loader, placementName, true);
    }

    public synchronized void recycleAds(List<BaseAd> ads) {
        // Appends, so recycled ads go after those already waiting.
        cachedAds.addAll(ads);
    }

    /** The vendors the ad config lists for this placement, tried in that order. */
    public void setVendors(List<VendorConfig> vendors) {
        this.vendors = vendors;
    }

    public List<VendorConfig> getVendors() {
        return vendors;
    }

    /**
     * Starts the vendors for a loader, one after another, each through its adapter
     * (LoadTaskWrapper). The first vendor that fills puts its ads in this placement's cache for
     * the loader; when every vendor fails, the loader gets the last error (no vendor: no fill).
     */
    public synchronized void startLoading(Context context, BaseAdLoader loader) {
        // The loader is registered before the first vendor runs, so loadVendor's membership check
        // lets it start.
        loaders.add(loader);
        // Starts at vendor 0 with error 14 as the last error. A placement with no vendors
        // therefore fails the loader with that error.
        loadVendor(context, loader, 0, AdErrorFactory.create(14));
    }

    private synchronized void loadVendor(final Context context, final BaseAdLoader loader, final int index, AdError2 lastError) {
        // A loader taken out by removeLoader ends its chain here, with no fail call.
        if (!loaders.contains(loader)) {
            return;
        }
        if (index >= vendors.size()) {
            // Errors that are not an AdError3 are rebuilt from their code and message.
            loader.fail(lastError instanceof AdError3 ? (AdError3) lastError
                    : AdErrorFactory.create(lastError.getCode(), lastError.getMessage()));
            return;
        }
        LoadTaskWrapper task = new LoadTaskWrapper(context, vendors.get(index), name);
        task.setListener(new LoadTaskWrapper.LoadResultCallback() {
            @Override
            public void onLoadResult(LoadTaskWrapper task, List<BaseAd> ads, AdError2 error) {
                // Success stops the chain, so later vendors are not tried. The ads go into the
                // shared cache and the loader pulls them with fetchFromCache. If the loader was
                // removed meanwhile, the ads stay cached.
                if (ads != null && !ads.isEmpty()) {
                    recycleAds(ads);
                    if (loaders.contains(loader)) {
                        loader.fetchFromCache();
                    }
                } else {
                    // A null or empty result moves on to the next vendor, carrying this vendor's
                    // error, or 14 when it gave none. For example, with vendors [V0, V1], V0
                    // failing with E0 and V1 returning nothing with no error, the loader fails
                    // with error 14.
                    loadVendor(context, loader, index + 1, error != null ? error : AdErrorFactory.create(14));
                }
            }
        });
        task.start();
    }

    public synchronized void removeLoader(BaseAdLoader loader) {
        loaders.remove(loader);
    }

    public List<BaseAdLoader> getLoaders() {
        // A read-only view of the live list, so it reflects later adds and removes.
        return Collections.unmodifiableList(loaders);
    }

    public AdPlacementConfig.BannerSize getBannerSize() {
        return bannerSize;
    }

    public AdPlacementConfig.BannerSize getAdSize() {
        return bannerSize;
    }

    public AdPlacementConfig.BannerSize getSize() {
        return bannerSize;
    }

    public String getLoadFilter() {
        return loadFilter;
    }

    public boolean isBidding() {
        return bidding;
    }

    public List<String> getSupportedPackages() {
        return supportedPackages;
    }

    public String getZoneIdentifier() {
        return zoneIdentifier;
    }

    public String getAdType() {
        // The vendor name, or an empty string without vendor info.
        return vendorInfo == null ? "" : vendorInfo.getName();
    }
}

/*
 * Immutable cached ad entry with its expiry time and descriptive data, returned by CacheSource and
 * built by CacheResultParser.
 */
package com.drabevik.max.cleaner.booster;

public class CacheResult {
    public final AdData adData;
    public final long expireTime;
    public final ImageSizeInfo sizeInfo;
    public final AdUnitInfo unitInfo;
    public final AdSourceData adSource;
    public final AdTypeData adType;
    public final AdFormatData adFormat;
    public final int priority;
    public final int weight;

    public CacheResult(long expireTime, AdData adData, ImageSizeInfo sizeInfo, AdUnitInfo unitInfo, AdSourceData adSource, AdTypeData adType, AdFormatData adFormat, int priority, int weight) {
        this.expireTime = expireTime;
        this.adData = adData;
        this.sizeInfo = sizeInfo;
        this.unitInfo = unitInfo;
        this.adSource = adSource;
        this.priority = priority;
        this.weight = weight;
        this.adType = adType;
        this.adFormat = adFormat;
    }

    /**
     * Strict comparison: an entry whose expireTime equals now is not yet expired, and both values
     * must use the same clock and unit.
     */
    public boolean isExpired(long now) {
        return this.expireTime < now;
    }
}

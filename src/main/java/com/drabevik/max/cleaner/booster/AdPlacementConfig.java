package com.drabevik.max.cleaner.booster;

/**
 * The config of one vendor of a placement as banner and Inmobi adapters receive it.
 */
public class AdPlacementConfig extends AdConfig {

    public static class BannerSize {
        private final int width;
        private final int height;

        public BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public AdPlacementConfig(String name, VendorInfo vendorInfo, String adapterClassName, String[] placementIds, Config config) {
        super(name, vendorInfo, adapterClassName, placementIds, config);
    }
}

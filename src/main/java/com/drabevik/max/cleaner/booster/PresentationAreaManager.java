package com.drabevik.max.cleaner.booster;

import java.util.List;

/**
 * Decides what the lock screen's lower panel shows: nothing for sensitive apps (the configured
 * list), else an ad when one is loaded (the ad networks here have no fill) or the app's own
 * content.
 */
public class PresentationAreaManager {
    private static final PresentationAreaManager instance = new PresentationAreaManager();

    public static class RecommendContent {
        public final Object data;
        private final int type;

        public RecommendContent(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public void release() {
        }
    }

    private boolean presentationAreaShown;

    public static PresentationAreaManager getInstance() {
        return instance;
    }

    public boolean isSensitiveApp(String packageName) {
        List<String> sensitiveApps = ConfigHelper.getConfigList("Application", "Modules", "AppLock", "SensitiveApps");
        return sensitiveApps != null && sensitiveApps.contains(packageName);
    }

    public void setPresentationAreaShown(boolean shown) {
        presentationAreaShown = shown;
    }

    public boolean isPresentationAreaShown() {
        return presentationAreaShown;
    }

    public boolean canShowAd() {
        return ConfigHelper.getConfigBoolean(false, "Application", "Modules", "AppLock", "ShowAd");
    }

    public boolean shouldShowDefaultContent() {
        return getNormalAd() == null;
    }

    public NormalAd getNormalAd() {
        return null;
    }

    /**
     * No other feature is promoted on the lock screen, so there is no content to show.
     */
    public RecommendContent getRecommendContent() {
        return null;
    }
}

package com.drabevik.max.cleaner.booster;

import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * Promotes the security scan in the fast-boost, uninstall-alert, scan-result and done-page
 * placements once the last scan is three days old. The view is the security content's.
 */
public class CommonScanContent implements FastBoostContentFactory, ContentPlacementFactory, ContentStateListener, ContentCreator {

    @Override
    public String getName() {
        return "Security";
    }

    /**
     * Enabled in config (off by default), and no security scan in the last three days.
     */
    @Override
    public boolean isValid() {
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "Security", "Enable")) {
            Logger.d("RR_CONTENT", "CommonScanContent isValid() result = false. reason: is not enabled in config");
            return false;
        }
        boolean result = System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.p()) >= 3 * 24 * 3600 * 1000L;
        Logger.d("RR_CONTENT", "CommonScanContent isValid() result = " + result);
        return result;
    }

    @Override
    public FastBoostContent createContent() {
        final SecurityUserPresentContent content = new SecurityUserPresentContent(null);
        return new FastBoostContent() {
            @Override
            public View createView(FastBoostContentParams params) {
                return content.createView(params);
            }

            @Override
            public void release() {
                content.release();
            }

            @Override
            public String getName() {
                return content.getName();
            }
        };
    }

    @Override
    public ContentStyleTwoProvider createStyleTwoProvider() {
        return new SecurityUserPresentContent(null);
    }

    @Override
    public ContentCard createContent(String placement) {
        return new SecurityUserPresentContent(null);
    }

    @Override
    public ContentInteractionCallback createInteractionCallback() {
        return new IntruderSelfieContent();
    }

    /**
     * The same security view on the intruder selfie screen.
     */
    private static class IntruderSelfieContent implements ContentInteractionCallback, ContentView {
        @Override
        public View createIntruderSelfieView(ContentListener listener) {
            return new SecurityUserPresentContent(null).createView(listener);
        }

        @Override
        public String getName() {
            return "Security";
        }
    }
}

/*
 * Declares pause, resume and destroy callbacks, plus a nested holder that packs one integer
 * capability value into a Bundle.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;

public interface ActivityLifecycleListener {
    void onPause();

    void onResume();

    void onDestroy();

    final class Capabilities {
        private int capabilities;

        /**
         * Builds a new Bundle on every call with the stored value under the key capabilities, so a
         * value that was never set comes out as 0.
         */
        public final Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("capabilities", capabilities);
            return bundle;
        }

        /**
         * Returns this so calls chain, e.g. new Capabilities().setCapabilities(3).toBundle()
         * yields a Bundle holding 3.
         */
        public final Capabilities setCapabilities(int i) {
            this.capabilities = i;
            return this;
        }
    }
}

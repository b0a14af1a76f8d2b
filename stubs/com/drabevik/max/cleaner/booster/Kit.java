// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. A kit is a part started by Kit.initialize; the
// built group runs each added kit's doInBackground and then reports to its callback.
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class Kit<Result> {
    private static Kit<?> initialized;

    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();

    public static void initialize(Kit<?> kit) {
        initialized = kit;
        kit.doInBackground();
    }

    public static Kit<?> getInitialized() {
        return initialized;
    }

    public static class Builder {
        private final Context context;
        private final List<Kit> kits = new ArrayList<>();
        private LoggerFactory logger;
        private KitCallback<Kit> callback;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addKit(Kit kit) {
            kits.add(kit);
            return this;
        }

        /**
         * The logger is stored but never read in this stub, while Fabric's builder makes it the
         * SDK's log.
         */
        public Builder setLogger(LoggerFactory logger) {
            this.logger = logger;
            return this;
        }

        public Builder setCallback(KitCallback<Kit> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The returned kit runs each added kit on whatever thread calls its doInBackground and
         * stops at the first exception; Fabric initializes its kits on a background executor.
         */
        public Kit build() {
            final List<Kit> group = new ArrayList<>(kits);
            final KitCallback<Kit> groupCallback = callback;
            return new Kit<Void>() {
                @Override
                protected Void doInBackground() {
                    try {
                        for (Kit kit : group) {
                            kit.doInBackground();
                        }
                    } catch (Exception e) {
                        if (groupCallback != null) {
                            groupCallback.onFailure(e);
                        }
                        return null;
                    }
                    if (groupCallback != null) {
                        groupCallback.onSuccess(this);
                    }
                    return null;
                }

                @Override
                public String getIdentifier() {
                    return "io.fabric.sdk.android:fabric";
                }

                @Override
                public String getVersion() {
                    return "";
                }
            };
        }
    }
}

/*
 * Configures and drives the keep-alive PermanentService. A Config is made through ConfigBuilder,
 * where every switch defaults to false. applyConfig stores that Config in PermanentState and hands
 * the callback to the service. keepAlive starts the service, and refreshNotification asks it to
 * redraw its notification. Only oreoOptimization is passed to the service here; the other three
 * flags are only stored.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.permanent.PermanentService;

/**
 * Sets up the keep-alive service: the config says how it is kept alive, the callbacks give its
 * notification.
 */
public class PermanentServiceHelper {

    /**
     * A snapshot of the builder's flags with final fields, so later builder changes don't affect a
     * Config already built.
     */
    public static class Config {
        final boolean oreoOptimization;
        final boolean daemonProcess;
        final boolean assistantProcess;
        final boolean jobSchedule;

        Config(ConfigBuilder builder) {
            this.oreoOptimization = builder.oreoOptimization;
            this.daemonProcess = builder.daemonProcess;
            this.assistantProcess = builder.assistantProcess;
            this.jobSchedule = builder.jobSchedule;
        }

        /**
         * Each setter returns the builder for chaining, and any flag left unset stays false. For
         * example, setJobSchedule(true).build() gives jobSchedule true and the other three false.
         */
        public static class ConfigBuilder {
            private boolean oreoOptimization;
            private boolean daemonProcess;
            private boolean assistantProcess;
            private boolean jobSchedule;

            public ConfigBuilder setOreoOptimization(boolean oreoOptimization) {
                this.oreoOptimization = oreoOptimization;
                return this;
            }

            public ConfigBuilder setDaemonProcess(boolean daemonProcess) {
                this.daemonProcess = daemonProcess;
                return this;
            }

            public ConfigBuilder setAssistantProcess(boolean assistantProcess) {
                this.assistantProcess = assistantProcess;
                return this;
            }

            public ConfigBuilder setJobSchedule(boolean jobSchedule) {
                this.jobSchedule = jobSchedule;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    /**
     * The config is stored before the callback is registered, so PermanentState.instance is
     * already set when the service receives the callback.
     */
    public static void applyConfig(Config config, PermanentService.a callback) {
        PermanentState.instance = config;
        PermanentService.setCallback(callback, config.oreoOptimization);
    }

    public static void keepAlive() {
        PermanentService.start(HSApplication.getContext());
    }

    public static void refreshNotification() {
        PermanentService.refresh();
    }
}

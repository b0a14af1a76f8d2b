/*
 * Listens for system configuration-change broadcasts and tells a ConfigChangeListener when the
 * orientation of the receiving Activity differs from the last one seen. register stores the
 * context and listener and registers this receiver for that action, and unregister undoes both on
 * the same instance. Each step runs inside a GuardedTask through runSafely.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ConfigChangeReceiver extends BroadcastReceiver {

    private Context context;
    private ConfigChangeListener listener;
    /**
     * Starts at -1, so the first broadcast reporting any other orientation notifies the listener.
     */
    private int lastOrientation = -1;

    void register(final Context ctx, final ConfigChangeListener listener) {
        new GuardedTask() {
            @Override
            public Void execute() {
                context = ctx;
                ConfigChangeReceiver.this.listener = listener;

                // A null context skips registration but still stores the listener.
                if (context != null) {
                    context.registerReceiver(ConfigChangeReceiver.this,
                            new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
                }

                return null;
            }
        }.runSafely();
    }

    void unregister() {
        new GuardedTask() {

            public Void execute() {
                if (context != null) {
                    // Clearing the context makes a repeated unregister call skip the
                    // unregisterReceiver step.
                    context.unregisterReceiver(ConfigChangeReceiver.this);
                    context = null;
                }

                listener = null;
                return null;
            }
        }.runSafely();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        new GuardedTask() {
            @Override
            public Void execute() {
                // Only notify the listener when the orientation value actually changed
                if (context != null && context instanceof Activity
                        && Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {

                    int orientation = OrientationHelper.getOrientation((Activity)context);
                    if (orientation != lastOrientation &&
                            listener != null) {
                        // Updated only when a listener is present, so a change seen with no
                        // listener is compared again on the next broadcast.
                        lastOrientation = orientation;
                        listener.onOrientationChanged();
                    }
                }

                return null;
            }
        }.runSafely();

    }
}

/*
 * Binds to the Play Store's billing service and hands the binder to a listener. If bindService
 * returns false or throws a SecurityException, the connection is dropped and onUnavailable is
 * called synchronously inside bind; otherwise onConnected arrives later through the
 * ServiceConnection. Unbind releases a successful binding and does nothing when no binding is
 * held.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection to Google Play's billing service. Without the Play Store on the device the
 * service cannot be bound and the listener hears onUnavailable.
 */
public class BillingServiceConnection {
    public interface Listener {
        void onUnavailable();

        void onConnected(IBinder binder);
    }

    private Context context;
    private ServiceConnection connection;

    public void bind(Context context, final Listener listener) {
        this.context = context;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                listener.onConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // Cleared so that a later unbind skips unbindService for a connection that was never
            // registered.
            connection = null;
            listener.onUnavailable();
        }
    }

    public void unbind() {
        if (context != null && connection != null) {
            try {
                // unbindService throws an IllegalArgumentException for a connection that is not
                // registered; that case is ignored here.
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
            }
            connection = null;
        }
    }
}

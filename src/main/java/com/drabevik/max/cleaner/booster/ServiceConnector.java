/*
 * Binds to a service through the application context with BIND_AUTO_CREATE and forwards connects
 * and disconnects to the callback. When bindService refuses, no connection is kept and
 * onDisconnected is called at once. unbind is synchronized and clears the connection, so only its
 * first call does anything.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormerio.app.framework.HSApplication;

/**
 * One binding to a service of the app. unbind may be called more than once; only the first call
 * releases the binding.
 */
public class ServiceConnector {

    public interface ConnectionCallback {
        void onConnected(IBinder service);

        void onDisconnected();
    }

    private ServiceConnection connection;

    public void bind(Intent intent, final ConnectionCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onDisconnected();
            }
        };
        // bindService returns false when the service cannot be found or bound. The connection is
        // then dropped so that unbind skips it.
        if (!HSApplication.p().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            callback.onDisconnected();
        }
    }

    public synchronized void unbind() {
        if (connection != null) {
            try {
                // Exceptions are swallowed, such as the IllegalArgumentException for a connection
                // that is no longer registered.
                HSApplication.p().unbindService(connection);
            } catch (Exception ignored) {
                // already unbound
            }
            connection = null;
        }
    }
}

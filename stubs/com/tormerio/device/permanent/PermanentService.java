// Stand-in for the maker's keep-alive library (not available): the foreground service that keeps
// the app's process alive and shows the notification the app hands it (the toggle bar).
package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class PermanentService extends Service {

    /**
     * The app's callbacks: d() the notification id, p() called when the service is created,
     * q() the foreground notification (null: no notification).
     */
    public interface a {
        int d();

        void p();

        Notification q();
    }

    private static a callback;
    private static boolean oreoOptimization;
    private static PermanentService instance;

    public static void setCallback(a permanentCallback, boolean useOreoOptimization) {
        callback = permanentCallback;
        oreoOptimization = useOreoOptimization;
    }

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, PermanentService.class));
        } catch (IllegalStateException | SecurityException e) {
            e.printStackTrace();
        }
        if (oreoOptimization && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OreoService.startKeepAlive();
        }
    }

    /**
     * Posts the app's current notification again, or leaves the foreground when there is none.
     */
    public static void refresh() {
        if (instance != null) {
            instance.updateForeground();
        }
    }

    private void updateForeground() {
        if (callback == null) {
            return;
        }
        Notification notification = callback.q();
        if (notification != null) {
            startForeground(callback.d(), notification);
        } else {
            stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (callback != null) {
            callback.p();
        }
        updateForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateForeground();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}

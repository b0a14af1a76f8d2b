/*
 * Keeps the app process alive by holding a binding to this service, and on Android O and later
 * runs it briefly as a foreground service. startKeepAlive binds with BIND_AUTO_CREATE and binds
 * again whenever the connection drops, using a static flag to avoid duplicate binds. onCreate
 * creates a low-importance channel and posts a foreground notification whose tap restarts the
 * service with the "EatOreo" extra, then deletes the channel 500 ms later. onStartCommand also
 * deletes the channel when that extra arrives and asks the system to restart the service after it
 * is killed.
 */
package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.DebugConfig;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PermanentState;

public class OreoService extends Service {

    /**
     * True while a binding from startKeepAlive is held or pending; it is unsynchronized, so
     * callers should use the main thread, where ServiceConnection callbacks also arrive.
     */
    private static boolean keepAliveBound;

    /**
     * Picks one of two fixed ids depending on whether PermanentState.instance exists; the same id
     * serves as the foreground notification id and the PendingIntent request code.
     */
    private static int getNotificationId() {
        return PermanentState.instance == null
                ? 23995
                : 207824;
    }

    /**
     * Does nothing while a binding is held, so repeated calls produce only one connection.
     */
    static void startKeepAlive() {
        if (!keepAliveBound) {
            keepAliveBound = true;
            final Context context = HSApplication.getContext();
            context.bindService(new Intent(context, OreoService.class), new ServiceConnection() {
                                    @Override
                                    public void onServiceConnected(ComponentName name, IBinder service) {

                                    }

                                    @Override
                                    public void onServiceDisconnected(ComponentName name) {
                                        new StringBuilder("onServiceDisconnected, restartKeepAlive isMainLooper = ").append(Looper.getMainLooper() == Looper.myLooper());

                                        try {
                                            // unbindService throws IllegalArgumentException for an
                                            // unregistered connection; that exception is rethrown
                                            // only in debug builds, and in either case the flag
                                            // stays true and no new binding is made.
                                            context.unbindService(this);
                                            keepAliveBound = false;
                                            // Starts a fresh binding, which the guard now allows
                                            // because the flag was just cleared.
                                            startKeepAlive();
                                        } catch (IllegalArgumentException e) {
                                            if (DebugConfig.isDebug()) {
                                                throw e;
                                            }
                                        }
                                    }
                                }
                    // `BIND_AUTO_CREATE` 表示如果 Service 不存在，则新建并运行
                    , Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any non-null binder lets the connection count as established; this one carries no
        // methods.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Below O nothing happens here, so the service runs as an ordinary bound service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The channel must exist before startForeground posts a notification on it;
                // creating a channel that already exists does not fail.
                NotificationChannel channel = new NotificationChannel("OreoChannel", "OreoChannel", NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {

                e.printStackTrace();
            }

            Intent intent = new Intent(HSApplication.getContext(), OreoService.class);
            intent.putExtra("EatOreo", true);
            // Tapping the notification sends a start command to this service with "EatOreo" set;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code.
            PendingIntent pendingIntent = PendingIntent.getService(HSApplication.getContext(), getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "OreoChannel");
            NotificationCompat.Builder titledBuilder = builder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name));
            titledBuilder.setContentIntent(pendingIntent);
            titledBuilder
                    .setContentText("Starting...")
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            startForeground(getNotificationId(), notification);

            // A Handler created without a looper uses the current thread's looper, and onCreate
            // runs on the main thread, so the deletion runs there 500 ms after the foreground
            // notification was posted.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.deleteNotificationChannel("OreoChannel");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (intent != null) {
                // Only an intent carrying "EatOreo" deletes the channel; a null intent, as a
                // sticky restart may deliver, is skipped by the check above.
                boolean killMe = intent.getBooleanExtra("EatOreo", false);
                if (killMe) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.deleteNotificationChannel("OreoChannel");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Waits until no other thread holds the class lock
                    synchronized (OreoService.class) {
                    }
                }
            }
        }

        // START_STICKY asks the system to recreate the service after killing it and call
        // onStartCommand again, with a null intent when no start requests are pending.
        return Service.START_STICKY;
    }

}

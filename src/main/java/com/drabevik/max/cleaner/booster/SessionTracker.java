/*
 * Registers a runtime receiver on the application context for the two session actions and passes
 * each one to the listener together with its session id. start does nothing while a receiver is
 * already registered. stop unregisters the receiver and allows a later start to register again.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Tells its listener about the framework's app sessions (the hs.app.session.SESSION_START and
 * SESSION_END broadcasts) with their session id, on the given handler's thread (the main thread
 * for null).
 */
public class SessionTracker {
    public interface SessionListener {
        void onSessionStart(int sessionId);

        void onSessionEnd(int sessionId);
    }

    private final Context context;
    private final SessionListener listener;
    private BroadcastReceiver receiver;

    public SessionTracker(Context context, SessionListener listener) {
        // Registering on the application context keeps the receiver from holding an Activity. The
        // given context is used when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void start(Handler handler) {
        // A second start is ignored, which avoids a double registration and doubled callbacks.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The id is -1 when a broadcast carries none.
                int sessionId = intent.getIntExtra("hs.app.session.SESSION_ID", -1);
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    listener.onSessionStart(sessionId);
                } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    listener.onSessionEnd(sessionId);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.session.SESSION_START");
        filter.addAction("hs.app.session.SESSION_END");
        // The permission argument is null, so senders need no permission. The handler picks the
        // thread that onReceive runs on.
        context.registerReceiver(receiver, filter, null, handler);
    }

    public void stop() {
        if (receiver != null) {
            // Unregistering only a registered receiver avoids the IllegalArgumentException for an
            // unknown receiver. Clearing the field lets start register again.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}

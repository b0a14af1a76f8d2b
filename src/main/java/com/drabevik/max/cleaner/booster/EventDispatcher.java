/*
 * Fans an event and its payload out to every registered EventListener on the main thread. dispatch
 * posts to a main-looper Handler, so listeners run after dispatch returns, in registration order.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventDispatcher {
    private final List<EventListener> listeners = Collections.synchronizedList(new ArrayList<EventListener>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public boolean removeListener(EventListener listener) {
        return listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void dispatch(final AppEvent event, final EventPayload payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    // Iterates over a copy so that a listener may add or remove listeners inside
                    // onEvent without disturbing the loop, while the synchronized list's lock is
                    // held for the whole pass.
                    for (EventListener listener: new ArrayList<EventListener>(listeners)) {
                        listener.onEvent(event, payload);
                    }
                }
            }
        });
    }
}

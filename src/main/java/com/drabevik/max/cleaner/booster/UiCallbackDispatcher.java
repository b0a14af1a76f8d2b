/*
 * Relays ad lifecycle events to one AdEventListener2 on the main thread. Each notify method posts
 * a Runnable to a main-looper Handler, so callbacks run later and in post order whatever thread
 * calls them. The listener is read when the Runnable runs, not when it is posted, so setting it to
 * null before then drops pending events. Subclasses share the protected listener and handler to
 * add their own callbacks.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

public class UiCallbackDispatcher {
    protected AdEventListener2 listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public void notifyShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
    }

    public void notifyHide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
    }

    public void notifyPause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPause();
                }
            }
        });
    }

    public void notifyClosing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // onClosing exists only on these two listener types; PausableAdListener is
                    // checked first, and any other listener gets no closing callback.
                    if (listener instanceof PausableAdListener) {
                        ((PausableAdListener) listener).onClosing();
                    } else if (listener instanceof ExtendedAdListener) {
                        ((ExtendedAdListener)listener).onClosing();
                    }
                }
            }
        });
    }

    public void notifyLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoad();
                }
            }
        });
    }

    public void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Returns the listener that the next posted callbacks will read.
     */
    public AdEventListener2 getListener() {
        return listener;
    }

    public void setListener(AdEventListener2 listener) {
        this.listener = listener;
    }
}

/*
 * Adds reward-ad callbacks to the base dispatcher. Each notify method posts to the main thread,
 * and at run time forwards to the shared listener only if it implements RewardAdListener. Because
 * the type check happens inside the posted Runnable, the listener set at run time receives the
 * call, not the one set at post time.
 */
package com.drabevik.max.cleaner.booster;

public class ExtendedUiDispatcher extends UiCallbackDispatcher {
    /**
     * Returns null for any listener that does not implement RewardAdListener, including a null
     * listener.
     */
    private RewardAdListener getRewardListener() {
        if (listener instanceof RewardAdListener) {
            return (RewardAdListener)listener;
        }
        return null;
    }

    /**
     * Public typed view of the shared listener; returns null when that listener does not implement
     * NativeAdListener3.
     */
    public NativeAdListener3 getNativeListener() {
        if (listener instanceof NativeAdListener3) {
            return (NativeAdListener3) listener;
        }
        return null;
    }

    public void notifyAction() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getRewardListener() != null) {
                    getRewardListener().onAction();
                }
            }
        });
    }

    public void notifyDismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getRewardListener() != null) {
                    getRewardListener().onDismiss();
                }
            }
        });
    }

    public void notifyCompleted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getRewardListener() != null) {
                    getRewardListener().onCompleted();
                }
            }
        });
    }

    public void notifyViewed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getRewardListener() != null) {
                    getRewardListener().onViewed();
                }
            }
        });
    }

    public void notifyRewarded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded();
                }
            }
        });
    }
}

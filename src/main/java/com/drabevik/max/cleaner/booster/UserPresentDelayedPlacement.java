/*
 * Shows at most one delayed content item each time its timer fires. AppStateMonitor's present
 * callback restarts a one-minute timer, and when it fires, unless a session has started, the
 * contents are snapshotted with a rank map built from three priority tables. The items are then
 * checked one by one until one reports valid; that item is shown and its view is recorded. An
 * absent callback cancels the timer and clears userPresent, which stops a walk between checks.
 * Listener calls, the timer and the validity results all run on the main looper.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

public class UserPresentDelayedPlacement {
    private static volatile UserPresentDelayedPlacement instance;

    public static UserPresentDelayedPlacement getInstance() {
        if (instance == null) {
            synchronized (UserPresentDelayedPlacement.class) {
                if (instance == null) {
                    instance = new UserPresentDelayedPlacement();
                }
            }
        }
        return instance;
    }

    private final Handler handler;
    private final CallbackList<UserPresentDelayedContent> contents = new CallbackList<>();
    /**
     * Set true only when delayedCheck starts a walk, and false on user absence; checkNextContent
     * reads it before each item so that a walk stops once the user leaves.
     */
    private volatile boolean userPresent;

    private UserPresentDelayedPlacement() {
        handler = new Handler(Looper.getMainLooper());

        // delayedCheck is a field initializer, so it is already set when this listener is
        // registered, even though it is declared below the constructor.
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement onUserPresent() smartLockerNormalDestroy = " + smartLockerNormalDestroy);
                // Removing before posting keeps a single pending check, so a second present event
                // within the minute moves the check to one minute after the later event.
                handler.removeCallbacks(delayedCheck);
                handler.postDelayed(delayedCheck, 60000);
            }

            @Override
            public void onUserAbsent() {
                userPresent = false;
                Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement onUserAbsent()");
                handler.removeCallbacks(delayedCheck);
            }
        });
    }

    private final Runnable delayedCheck = new Runnable() {
        @Override
        public void run() {
            if (AppLaunchCounter.isSessionStarted()) {
                Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement DelayedRunnable run() skip checkContentValid.(session started)");
            } else {
                Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement DelayedRunnable run() start checkContentValid");
                CallbackList.Snapshot snapshot = contents.snapshot(new ExternalContentClickRateRecorder("UserPresentDelayed", null).buildRankMap(
                        UserPresentDelayedPriorities.getPhotoPriorities(),
                        UserPresentDelayedPriorities.getNormalPriorities(),
                        UserPresentDelayedPriorities.getSpecificPriorities()
                ));
                userPresent = true;
                checkNextContent(snapshot.items.iterator(), new UserPresentDelayedConsumer() {
                    @Override
                    public void onContent(UserPresentDelayedContent content) {
                        if (content != null) {
                            new ExternalContentClickRateRecorder("UserPresentDelayed", content.getName()).recordView();
                            content.onContentShown();
                        }
                    }
                });
            }
        }
    };

    private void checkNextContent(final Iterator<UserPresentDelayedContent> iterator, final UserPresentDelayedConsumer consumer) {
        if (!userPresent) {
            Logger.debug("UserPresentDelayedPlacement", "stop checkContentValid because user is absent.");
            return;
        }
        Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement checkContentValid()");
        // When the iterator runs out, the walk ends and the consumer is never called; for items A,
        // B and C where A is invalid and B is valid, B is shown and C is never checked.
        if (iterator.hasNext()) {
            final UserPresentDelayedContent content = iterator.next();
            content.checkValidDelayed(new UserPresentDelayedContent.UserPresentDelayedValidityCallback() {
                @Override
                public void onResult(final boolean isValid) {
                    Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentDelayedPlacement checkContentValid() callbackValid() contentName =  " + content.getName() + " isValid = " + isValid);
                    // Posting the result to the main looper keeps showing and the next step on one
                    // thread, whatever thread calls onResult.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isValid) {
                                consumer.onContent(content);
                            } else {
                                checkNextContent(iterator, consumer);
                            }
                        }
                    });

                }
            });
        }
    }

    public void addContent(UserPresentDelayedContent content) {
        contents.add(content);
    }

    public interface UserPresentDelayedConsumer {
        void onContent(UserPresentDelayedContent content);
    }
}

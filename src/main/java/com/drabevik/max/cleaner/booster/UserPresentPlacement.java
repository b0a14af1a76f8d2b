/*
 * Picks what to show when AppStateMonitor reports the user present. It first tries the newest
 * registered dynamic content, if that entry is persistent or at most a minute old. Otherwise, and
 * only after a normal smart locker destroy, it shows the first registered content whose
 * asynchronous checkValid reports valid, in an order snapshotted from three priority tables.
 * Dynamic contents are kept newest first, at most five, under lock, and every present event leaves
 * that list empty. A user-absent event clears userPresent so that a validity walk stops before its
 * next item.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserPresentPlacement {
    private static volatile UserPresentPlacement instance;

    public static UserPresentPlacement getInstance() {
        if (instance == null) {
            synchronized (UserPresentPlacement.class) {
                if (instance == null) {
                    instance = new UserPresentPlacement();
                }
            }
        }
        return instance;
    }

    private CallbackList<UserPresentPlacementContent> contents = new CallbackList<>();
    private final Object lock = new Object();

    /**
     * The newest entry is at index 0; the list is guarded by lock, which addDynamicContent,
     * removeDynamicContent and onUserPresent all hold while touching it.
     */
    private List<DynamicContentEntry> dynamicContents = new LinkedList<>();
    private final Handler handler;
    private volatile boolean userPresent;
    private volatile boolean contentShown = false;

    private UserPresentPlacement() {
        handler = new Handler(Looper.getMainLooper());
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.AppStateListener() {

            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                synchronized (lock) {
                    contentShown = false;

                    // the most recent dynamic content wins if it is persistent or registered within the last minute
                    if (dynamicContents != null && !dynamicContents.isEmpty()) {
                        DynamicContentEntry entry = dynamicContents.get(0);
                        // A non-persistent entry counts only within 60,000 ms of registration:
                        // registered at t and checked at t + 45 s it runs, but at t + 61 s it is
                        // dropped along with the rest of the list.
                        if (entry.content != null && (entry.persistent || System.currentTimeMillis() - entry.registeredAt <= 60 * 1000)) {
                            Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement call onUserPresent on dynamic content: " + entry.content.getName());
                            entry.content.onUserPresent();
                            // Only the newest entry is ever run; clearing the list keeps the older
                            // entries from firing on a later present event.
                            dynamicContents.clear();
                            contentShown = true;
                            return;
                        }
                        dynamicContents.clear();
                    }
                }
                // The regular placement runs only when the smart locker was destroyed normally; a
                // charging-screen destroy broadcast can report false here, while presence from any
                // other broadcast carries true.
                if (smartLockerNormalDestroy) {
                    CallbackList.Snapshot snapshot = contents.snapshot(new ExternalContentClickRateRecorder("UserPresent", null).buildRankMap(
                            UserPresentPlacementPriorities.getTestPriorities(),
                            UserPresentPlacementPriorities.getNormalPriorities(),
                            UserPresentPlacementPriorities.getSmartDockPriorities()
                    ));

                    Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement start checkContentValid");
                    // Set just before the walk, because nothing else sets it true and it stays
                    // false after the last absence.
                    userPresent = true;
                    checkNextContent(snapshot.items.iterator(), new UserPresentContentConsumer() {
                        @Override
                        public void onContent(UserPresentPlacementContent content) {
                            if (content != null) {
                                new ExternalContentClickRateRecorder("UserPresent", content.getName()).recordView();
                                content.actForUserPresent();
                                contentShown = true;
                            }
                        }
                    });
                }
            }

            @Override
            public void onUserAbsent() {
                userPresent = false;
            }
        });
    }

    /**
     * Stops when the user is absent or the iterator is exhausted, and in either case the consumer
     * is not called. Otherwise it checks one item and, after the result is posted to the main
     * looper, either hands that item to the consumer or recurses for the next.
     */
    private void checkNextContent(final Iterator<UserPresentPlacementContent> iterator, final UserPresentContentConsumer consumer) {
        if (!userPresent) {
            Logger.debug("UserPresentPlacement", "stop checkContentValid because user is absent.");
            return;
        }
        if (iterator.hasNext()) {
            final UserPresentPlacementContent content = iterator.next();
            content.checkValid(new UserPresentPlacementContent.UserPresentValidityCallback() {
                @Override
                public void onResult(final boolean isValid) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement callbackValid: " + content.getName() + " = " + isValid);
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

    public void addContent(UserPresentPlacementContent content) {
        contents.add(content);
    }

    public interface UserPresentContentConsumer {
        void onContent(UserPresentPlacementContent content);
    }

    /**
     * Removes the first entry whose name matches under TextUtils.equals, and reports whether one
     * was found.
     */
    public boolean removeDynamicContent(IUserPresentDynamicContent content) {
        synchronized (lock) {
            for (int i = 0; i < dynamicContents.size(); i++) {
                if (TextUtils.equals(content.getName(), dynamicContents.get(i).content.getName())) {
                    dynamicContents.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces any entry with the same name, puts the new entry first, and drops index 5 so that
     * only the five newest stay: with five entries and a new name the list reaches six and the
     * oldest goes. Always returns true.
     */
    public boolean addDynamicContent(IUserPresentDynamicContent dynamicContent, boolean persistent) {
        Logger.debug("EXTERNAL_RR_PLACEMENT", "UserPresentPlacement registerDynamicContent: " + dynamicContent.getName());
        synchronized (lock) {
            for (int i = 0; i < dynamicContents.size(); i++) {
                if (TextUtils.equals(dynamicContent.getName(), dynamicContents.get(i).content.getName())) {
                    dynamicContents.remove(i);
                    break;
                }
            }
            dynamicContents.add(0, new DynamicContentEntry(dynamicContent, persistent));
            if (dynamicContents.size() > 5) {
                dynamicContents.remove(5);
            }
            return true;
        }
    }

    /**
     * Records its registration time at construction, and onUserPresent compares that time with the
     * current time.
     */
    class DynamicContentEntry {
        IUserPresentDynamicContent content;
        long registeredAt;
        boolean persistent;

        DynamicContentEntry(IUserPresentDynamicContent content, boolean persistent) {
            this.content = content;
            this.registeredAt = System.currentTimeMillis();
            this.persistent = persistent;
        }
    }
}

package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notifications by name: observers added for a name are called on the main thread
 * each time that name is sent.
 */
public class BrowsingNotifier {
    public interface Observer {
        void onReceive(String name);
    }

    private static final Map<String, List<Observer>> observers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public static synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public static void sendNotification(final String name) {
        final List<Observer> list;
        synchronized (BrowsingNotifier.class) {
            List<Observer> registered = observers.get(name);
            if (registered == null || registered.isEmpty()) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : list) {
                    observer.onReceive(name);
                }
            }
        });
    }
}

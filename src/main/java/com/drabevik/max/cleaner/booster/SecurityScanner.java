/*
 * Client side of the security engine: startScan and startClean each bind SecurityService, get
 * ISecurityEngine from the binder and pass it a ScanCallback stub whose events are re-posted to
 * every registered listener on that listener's Handler. The scanning flag allows one operation at
 * a time: a start only proceeds on a false-to-true swap, and deliverResults and notifyError only
 * post on a true-to-false swap, so the first terminal event wins and later ones are dropped. Both
 * terminal paths clear the listeners, and each operation unbinds its own connection when it ends.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs security scans through SecurityService and posts their events to the registered listeners.
 */
public class SecurityScanner {
    /**
     * Listener to Handler, with the handler passed through CallbackHandlers; a concurrent map
     * because the callbacks iterate it while listeners may be added or removed.
     */
    private final Map<EngineManager.SecurityListener, Handler> handlers = new ConcurrentHashMap<>();
    /**
     * True from a successful start until the first error or finish.
     */
    final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Replaced by each start with the stub handed to the engine.
     */
    ScanCallback scanCallback;

    /**
     * Swaps the flag back before posting, so a finish that follows a cancel or an error reaches
     * nobody; every listener gets the same list instance, and the map is cleared so listeners must
     * register again for the next operation.
     */
    final void deliverResults(final List<HSSecurityInfo> results) {
        if (scanning.compareAndSet(true, false)) {
            for (final EngineManager.SecurityListener listener : handlers.keySet()) {
                Handler handler = handlers.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinished(results);
                            }
                        }
                    });
                }
            }
            handlers.clear();
        }
    }

    /**
     * Progress percentages go to each listener's onStart and are dropped once the flag is false;
     * unlike the terminal paths this leaves the flag and the map untouched.
     */
    private void notifyProgress(final int progress) {
        if (scanning.get()) {
            for (final EngineManager.SecurityListener listener : handlers.keySet()) {
                Handler handler = handlers.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(progress);
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards one item with its section type to onProgress, again only while the flag is set.
     */
    private void notifyItem(final int type, final HSSecurityInfo info) {
        if (scanning.get()) {
            for (final EngineManager.SecurityListener listener : handlers.keySet()) {
                Handler handler = handlers.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(type, info);
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the same swap as deliverResults, so an error after a finish, or a second error, posts
     * nothing.
     */
    private void notifyError(final int errorCode, final String message) {
        if (scanning.compareAndSet(true, false)) {
            for (final EngineManager.SecurityListener listener : handlers.keySet()) {
                Handler handler = handlers.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(errorCode, message);
                            }
                        }
                    });
                }
            }
            handlers.clear();
        }
    }

    /**
     * Reports code 1 locally first, which ends the operation for listeners at once, then binds a
     * separate connection only to ask the engine to stopScan and unbinds; failures of that call
     * are ignored. The stop request is sent even when nothing was scanning.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onDisconnected() {
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder binder) {
                try {
                    ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(binder);
                    engine.stopScan();
                } catch (Exception ignored) {
                }
                connector.unbind();
            }
        });

    }

    /**
     * Does nothing if an operation is already running; the connection it binds stays open until an
     * error, the finish or a disconnect.
     */
    public void startScan(final int sectionType, final HSAppFilter filter) {
        if (scanning.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
                @Override
                public void onDisconnected() {
                    // A lost connection ends the operation with code 5, unless a terminal event
                    // already cleared the flag.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }

                @Override
                public void onConnected(IBinder binder) {
                    // A cancel between bind and connect has already cleared the flag, so the
                    // engine is never started.
                    if (!scanning.get()) {
                        connector.unbind();
                    } else {
                        try {
                            scanCallback = new ScanCallback.ScanCallbackStub() {
                                // Each stub collects its own results, filled by onItem and
                                // delivered on onFinish.
                                final List<HSSecurityInfo> results = new ArrayList<>();

                                @Override
                                public void onError(int code, String errMsg) {
                                    notifyError(code, errMsg);
                                    connector.unbind();
                                }

                                @Override
                                public void onFinish() {
                                    deliverResults(results);
                                    connector.unbind();
                                }

                                @Override
                                public void onProgress(int percent) {
                                    notifyProgress(percent);
                                }

                                @Override
                                public void onItem(int sectionType, HSSecurityInfo item) {
                                    results.add(item);
                                    notifyItem(sectionType, item);
                                }

                                @Override
                                public void onItemText(int sectionType, String item) {
                                    // Text entries are wrapped in a new HSSecurityInfo and sent to
                                    // listeners only; in this path they are not added to the
                                    // results.
                                    HSSecurityInfo info = new HSSecurityInfo();
                                    info.q(2).q(item);
                                    notifyItem(sectionType, info);
                                }
                            };
                            ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(binder);
                            engine.startScan(sectionType, filter, scanCallback);
                        } catch (Exception ex) {
                            notifyError(4, ex.getMessage());
                            connector.unbind();
                        }
                    }
                }
            });
        }
    }

    public boolean isScanning() {
        return scanning.get();
    }

    /**
     * Removing the last listener cancels the operation, even when the removed listener was not
     * registered.
     */
    public void removeListener(EngineManager.SecurityListener listener) {
        if (listener != null) {
            handlers.remove(listener);
            if (handlers.isEmpty()) {
                cancel();
            }
        }
    }

    /**
     * Registering a listener again replaces its handler; null listeners are ignored.
     */
    public void addListener(EngineManager.SecurityListener listener, Handler handler) {
        if (listener != null) {
            handlers.put(listener, CallbackHandlers.forHandler(handler));
        }
    }

    /**
     * Same flow as startScan, but the given items go to startScanList and the collected results
     * are sorted before delivery.
     */
    public void startClean(final List<HSSecurityInfo> itemInfos) {
        if (scanning.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
                @Override
                public void onDisconnected() {
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }

                @Override
                public void onConnected(IBinder binder) {
                    if (!scanning.get()) {
                        connector.unbind();
                    } else {
                        try {
                            scanCallback = new ScanCallback.ScanCallbackStub() {
                                final List<HSSecurityInfo> results = new ArrayList<>();

                                @Override
                                public void onError(int code, String errMsg) {
                                    notifyError(code, errMsg);
                                    connector.unbind();
                                }

                                @Override
                                public void onFinish() {
                                    // Ascending by danger level, so levels 3, 1, 2 arrive as 1, 2,
                                    // 3; Integer.compare avoids the overflow a subtraction could
                                    // hit.
                                    Collections.sort(results, new Comparator<HSSecurityInfo>() {
                                        @Override
                                        public int compare(HSSecurityInfo info1, HSSecurityInfo info2) {
                                            return compareDangerLevel(info1, info2);
                                        }

                                        public int compareDangerLevel(HSSecurityInfo lhs, HSSecurityInfo rhs) {
                                            int lDangerLevel = lhs.getDangerLevel();
                                            int rDangerLevel = rhs.getDangerLevel();
                                            return Integer.compare(lDangerLevel, rDangerLevel);
                                        }
                                    });
                                    deliverResults(results);
                                    connector.unbind();
                                }

                                @Override
                                public void onProgress(int percent) {
                                    notifyProgress(percent);
                                }

                                @Override
                                public void onItem(int sectionType, HSSecurityInfo item) {
                                    notifyItem(sectionType, item);
                                    results.add(item);
                                }

                                @Override
                                public void onItemText(int sectionType, String item) {
                                    HSSecurityInfo info = new HSSecurityInfo();
                                    info.q(2).q(item);
                                    // Unlike startScan, text entries are kept here too, so they
                                    // appear in the delivered list.
                                    results.add(info);
                                    notifyItem(sectionType, info);
                                }
                            };
                            ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(binder);
                            engine.startScanList(itemInfos, scanCallback);
                        } catch (Exception ex) {
                            notifyError(4, ex.getMessage());
                            connector.unbind();
                        }
                    }
                }
            });
        }
    }
}

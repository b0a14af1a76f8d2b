/*
 * Drives two separate exchanges with the engine in the bound SecurityService. startScan runs a
 * one-off checkUpdate for a single EngineCheckListener, gated by the scanning flag and independent
 * of the listener map. startEngine runs startUpdate, and its stub feeds notifyFinished,
 * notifyProgress, notifyError and notifySizeResult. These post to every registered
 * EngineDownloadListener on its Handler under the running flag. Each terminal engine event ends in
 * reset, which clears the map and goes through cancelScan to bind again and call stopUpdate, so
 * listeners must be registered again for the next run.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.SecurityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreatScanManager {

    // Guards the one-off engine check, independent of the engine run flag below
    final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Set by startEngine and cleared by the first accepted error or size result. isRunning reports
     * only this flag, not scanning.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Holds listeners for startEngine runs only, each with the Handler its callbacks are posted
     * on. startScan's listener is never stored here.
     */
    private final Map<EngineManager.EngineDownloadListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * Holds the latest startUpdate stub so it stays reachable from this manager after onConnected
     * returns.
     */
    private SecurityUpdateListener engineCallback;

    /**
     * Relays the engine's start event as onStart on each listener's handler, but only while a run
     * is active.
     */
    private void notifyFinished() {
        if (!running.get()) {
            return;
        }
        for (final EngineManager.EngineDownloadListener listener : listeners.keySet()) {
            // get returns null when reset empties the map during this loop, and that listener is
            // then skipped.
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes progress values through unchanged. Events that arrive after the run has ended are
     * dropped.
     */
    private void notifyProgress(final int progress) {
        if (!running.get()) {
            return;
        }
        for (final EngineManager.EngineDownloadListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
        }
    }

    /**
     * Only the first terminal event of a run passes this compareAndSet. An engine error, a
     * disconnect, an exception and cancelScan all compete for it, and the others return silently.
     */
    private void notifyError(final int code, final String message) {
        if (!running.compareAndSet(true, false)) {
            return;
        }

        for (final EngineManager.EngineDownloadListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(code, message);
                        }
                    }
                });
            }
        }
        // reset re-enters cancelScan. Its notifyError then finds running already false and
        // returns, so the recursion stops after one level and only its stopUpdate binding remains.
        reset();
    }

    /**
     * Success path of startEngine. It delivers the size from onUpdate as onComplete, then tears
     * the run down through reset just as a failure does.
     */
    private void notifySizeResult(final long size) {
        if (!running.compareAndSet(true, false)) {
            return;
        }

        for (final EngineManager.EngineDownloadListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(size);
                        }
                    }
                });
            }
        }
        reset();
    }

    /**
     * Cancels an engine run, then stops the update over a fresh binding. Traced with a run active:
     * notifyError posts Canceled with code 1, and reset clears the map and calls cancelScan again.
     * That inner notifyError is a no-op and it binds for stopUpdate, then back here a second
     * binding also calls stopUpdate. With no run active, only one stopUpdate binding is made and
     * no listener is notified.
     */
    public void cancelScan() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onDisconnected() {
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder service) {
                try {
                    ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(service);
                    engine.stopUpdate();
                } catch (Exception e) {
                    // A failing stopUpdate is printed and otherwise ignored, and the binding is
                    // still released below.
                    e.printStackTrace();
                }
                connector.unbind();
            }
        });


    }

    /**
     * Because the map is cleared first, the Canceled notice from cancelScan reaches no listener.
     * If a run was active its flag is still cleared, so startEngine can start again.
     */
    public void reset() {
        listeners.clear();
        cancelScan();
    }


    /**
     * One-off check that reports only to the given listener. A second call while a check is
     * pending returns without ever notifying that second listener. Whichever of disconnect, error,
     * result or exception first sets scanning back to false is the only outcome delivered.
     */
    public void startScan(final EngineManager.EngineCheckListener listener) {
        if (!scanning.compareAndSet(false, true)) {
            return;
        }

        // The listener gets its Handler from CallbackHandlers.forHandler(null), the same default
        // that addListener uses.
        final Handler handler = CallbackHandlers.forHandler(null);

        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onDisconnected() {
                if (!scanning.compareAndSet(true, false)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(5, "Service Disconnected");
                        }
                    }
                });
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder service) {
                // A check that was already settled before the service connected makes no engine
                // call.
                if (!scanning.get()) {
                    connector.unbind();
                    return;
                }
                try {
                    ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(service);
                    engine.checkUpdate(new ScanResultCallback.ScanResultCallbackStub() {
                        @Override
                        public void onError(final int errorCode, final String errorMessage) throws RemoteException {
                            if (!scanning.compareAndSet(true, false)) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFailed(errorCode, errorMessage);
                                    }
                                }
                            });
                            connector.unbind();
                        }

                        @Override
                        public void onResult(final HSSecurityEngineInfo securityEngineInfo) throws RemoteException {
                            // The log call runs before the gate, so a late result is logged even
                            // when it is not delivered.
                            Logger.debug("libDevice", "securityEngineInfo:" + securityEngineInfo);
                            if (!scanning.compareAndSet(true, false)) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onScanCompleted(securityEngineInfo);
                                    }
                                }
                            });
                            connector.unbind();
                        }
                    });

                } catch (Exception e) {
                    // An exception from asInterface or checkUpdate fails the check with code 4.
                    // The message is read first so the Runnable captures a plain String, which may
                    // be null.
                    if (!scanning.compareAndSet(true, false)) {
                        return;
                    }
                    final String message = e.getMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailed(4, message);
                            }
                        }
                    });
                    connector.unbind();

                }
            }
        });
    }



    /**
     * Delegates with a null handler so CallbackHandlers.forHandler picks the Handler.
     */
    public void addListener(EngineManager.EngineDownloadListener listener) {
        addListenerWithHandler(listener, null);
    }

    public void addListenerWithHandler(EngineManager.EngineDownloadListener listener, Handler handler) {
        // Null listeners are ignored, and re-adding a listener replaces its handler.
        if (listener != null) {
            listeners.put(listener, CallbackHandlers.forHandler(handler));
        }
    }

    /**
     * Starts an engine update, passing force straight to startUpdate, and does nothing while a run
     * is active. The binding is released on an error, a size result, a disconnect or an exception.
     */
    public void startEngine(final boolean force) {
        if (!running.compareAndSet(false, true)) {
            return;
        }

        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(HSApplication.p(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onDisconnected() {
                notifyError(5, "Service Disconnected");
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder service) {
                // Skips the engine call when a terminal event has already cleared the flag before
                // the service connected.
                if (!running.get()) {
                    connector.unbind();
                    return;
                }
                try {
                    engineCallback = new SecurityUpdateListener.SecurityUpdateListenerStub() {
                        @Override
                        public void onStart() throws RemoteException {
                            notifyFinished();
                        }

                        @Override
                        public void onProgress(int progress) throws RemoteException {
                            notifyProgress(progress);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) throws RemoteException {
                            notifyError(errorCode, errorMessage);
                            connector.unbind();
                        }

                        @Override
                        public void onUpdate(long size) throws RemoteException {
                            notifySizeResult(size);
                            connector.unbind();
                        }

                    };
                    ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(service);
                    engine.startUpdate(force, engineCallback);

                } catch (Exception e) {
                    // An exception ends the run with code 4 and the exception message.
                    notifyError(4, e.getMessage());
                    connector.unbind();

                }
            }
        });
    }

    /**
     * True only during a startEngine run. A pending startScan check is not reflected here.
     */
    public boolean isRunning() {
        return running.get();
    }
}

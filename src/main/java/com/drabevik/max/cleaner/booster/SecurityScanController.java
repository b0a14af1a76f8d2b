/*
 * Runs a security engine pass in a bound SecurityService and relays its events to registered
 * listeners, each on its own Handler. startScan binds the service and hands the engine a callback
 * stub that feeds notifyFinished, notifyProgress, notifyError and notifyResult. One running flag
 * gates the whole pass: startScan sets it, the first accepted error or result clears it, and start
 * or progress events that arrive later are dropped. Every terminal event ends in reset, which
 * empties the listener map and binds again to stop the engine, so listeners must be added again
 * before the next pass.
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

public class SecurityScanController {
    /**
     * True from a successful startScan until the first terminal event. compareAndSet on it lets at
     * most one of notifyError or notifyResult deliver per pass.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Maps each listener to the Handler its callbacks are posted on. ConcurrentHashMap allows
     * iteration while listeners are added, and it rejects null keys and values.
     */
    private final Map<EngineManager.EngineSwitchListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * The stub handed to the engine. It is kept in a field so it stays reachable from this
     * controller after onConnected returns, and each new pass replaces it.
     */
    private SecuritySwitchListener engineCallback;

    /**
     * Forwards the engine's start event as onStart on each listener's handler. The event is
     * ignored when no pass is running.
     */
    private void notifyFinished() {
        if (!running.get()) {
            return;
        }
        for (final EngineManager.EngineSwitchListener listener : listeners.keySet()) {
            // get can return null when reset clears the map while this loop runs, so that listener
            // is skipped instead of being posted to a null handler.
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
     * Posts each progress value unchanged to every listener. Values that arrive after the pass has
     * ended are dropped.
     */
    private void notifyProgress(final int progress) {
        if (!running.get()) {
            return;
        }
        for (final EngineManager.EngineSwitchListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdated(progress);
                    }
                });
            }
        }
    }

    /**
     * Terminal failure path. compareAndSet from true to false lets only the first failure,
     * disconnect or result of a pass reach listeners, and later ones return here.
     */
    private void notifyError(final int code, final String message) {
        if (!running.compareAndSet(true, false)) {
            return;
        }

        for (final EngineManager.EngineSwitchListener listener : listeners.keySet()) {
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
        // Runs after the posts are queued. Each Runnable holds its own listener reference, so
        // clearing the map here does not cancel callbacks that were already posted.
        reset();
    }

    /**
     * Uses the same one-shot gate as notifyError, then delivers the engine's result to every
     * registered listener and tears the pass down through reset.
     */
    private void notifyResult(final HSSecurityEngineInfo info) {
        if (!running.compareAndSet(true, false)) {
            return;
        }

        for (final EngineManager.EngineSwitchListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScanCompleted(info);
                        }
                    }
                });
            }
        }
        reset();
    }

    /**
     * Stops the engine over a fresh, short-lived binding: connect, call stopSwitch, then unbind. A
     * failing call is only printed, so release never reports back to listeners.
     */
    public void release() {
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
                    engine.stopSwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }
        });
    }

    /**
     * Listeners are cleared before release, and running is left unchanged. A reset during a pass
     * therefore keeps startScan blocked until notifyError or notifyResult clears the flag.
     */
    public void reset() {
        listeners.clear();
        release();
    }

    /**
     * Starts a pass with the given mode, and a call made while a pass is running returns without
     * effect. The binding stays open until the engine reports an error or result, the service
     * disconnects, or the engine call throws.
     */
    public void startScan(final int mode) {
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
                // When a terminal event has already cleared the flag before the service connects,
                // no engine call is made and the binding is released.
                if (!running.get()) {
                    connector.unbind();
                    return;
                }
                try {
                    engineCallback = new SecuritySwitchListener.SecuritySwitchListenerStub() {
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
                        public void onResult(HSSecurityEngineInfo securityEngineInfo) throws RemoteException {
                            notifyResult(securityEngineInfo);
                            connector.unbind();
                        }

                    };
                    ISecurityEngine engine = ISecurityEngine.ISecurityEngineStub.asInterface(service);
                    engine.startSwitch(mode, engineCallback);

                } catch (Exception e) {
                    // Any exception from asInterface or startSwitch ends the pass with code 4 and
                    // the exception message, which may be null.
                    notifyError(4, e.getMessage());
                    connector.unbind();

                }
            }
        });
    }


    /**
     * Registers through addListenerWithHandler with a null handler, so CallbackHandlers.forHandler
     * chooses the Handler.
     */
    public void addListener(EngineManager.EngineSwitchListener listener) {
        addListenerWithHandler(listener, null);
    }

    public void addListenerWithHandler(EngineManager.EngineSwitchListener listener, Handler handler) {
        // A null listener is ignored. Adding the same listener again replaces its handler instead
        // of creating a second entry.
        if (listener != null) {
            listeners.put(listener, CallbackHandlers.forHandler(handler));
        }
    }

    /**
     * Reports only whether a pass is in progress. It turns false as soon as a terminal event is
     * accepted, before the listeners' posted callbacks have run.
     */
    public boolean isRunning() {
        return running.get();
    }

}

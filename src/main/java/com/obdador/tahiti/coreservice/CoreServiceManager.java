/*
 * Binds the core service and hands its interface to each caller of connect. While nothing is
 * bound, callers wait in pending; the first one starts bindService, and later ones wait for that
 * same bind. When the service connects, or binding fails, connected stores the result and calls
 * every waiting callback outside the lock. A disconnect only clears the cached interface and
 * leaves binding set, so later callers wait until the connection reports again.
 */
package com.obdador.tahiti.coreservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the core service once and hands its interface to every caller of connect.
 */
public final class CoreServiceManager {
    private static CoreServiceManager instance;
    private final Context context;
    private final List<ConnectCallback> pending = new ArrayList<>();
    private ICoreService service;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            connected(ICoreService.Stub.asInterface(binder));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (CoreServiceManager.this) {
                service = null;
            }
        }
    };

    private CoreServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CoreServiceManager getInstance(@NonNull Context context) {
        // One per application, i.e. one per process.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CoreServiceManager(context);
        }
        return instance;
    }

    /**
     * Hands the service's interface to the callback, binding first when not yet bound. The callback
     * gets null when the service can't be bound or offers no interface; the next call binds again.
     */
    public void connect(@NonNull ConnectCallback callback) {
        ICoreService bound;
        synchronized (this) {
            bound = service;
            if (bound == null) {
                pending.add(callback);
                if (binding) {
                    return;
                }
                // bindService returns false when the bind can't start; no connection callback will
                // follow, so the waiting callbacks are flushed with null below.
                binding = context.bindService(new Intent(context, CoreService.class), connection, Context.BIND_AUTO_CREATE);
                if (binding) {
                    return;
                }
            }
        }
        if (bound != null) {
            callback.onConnected(bound);
        } else {
            // Routed through connected so every waiting caller, not only this one, receives null.
            connected(null);
        }
    }

    private void connected(@Nullable ICoreService connectedService) {
        List<ConnectCallback> callbacks;
        synchronized (this) {
            service = connectedService;
            // The bind succeeded but offered no usable interface, so it is undone and the next
            // connect starts a new bind.
            if (connectedService == null && binding) {
                context.unbindService(connection);
                binding = false;
            }
            // Copied and cleared under the lock, then called outside it, so a callback that calls
            // connect again adds to a fresh list rather than the one being iterated.
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (ConnectCallback callback : callbacks) {
            callback.onConnected(connectedService);
        }
    }

    public interface ConnectCallback {
        void onConnected(@Nullable ICoreService service);
    }
}

package com.obdador.tahiti.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.obdador.tahiti.model.ServiceStateInfo;

/**
 * The interface the core service's binder offers.
 */
public interface ICoreService extends IInterface {
    /**
     * asInterface looks the interface up by this string, so it must match the one the Stub
     * attaches.
     */
    String DESCRIPTOR = "com.obdador.tahiti.coreservice.ICoreService";

    @Nullable
    ServiceStateInfo getStateInfo() throws RemoteException;

    /**
     * The binder the core service returns from onBind.
     */
    abstract class Stub extends Binder implements ICoreService {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that does not carry this interface.
         */
        @Nullable
        public static ICoreService asInterface(@Nullable IBinder binder) {
            // queryLocalInterface finds only an interface attached in this process. A binder from
            // another process yields null.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICoreService ? (ICoreService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

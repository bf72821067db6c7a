// Stand-in for the VPN core service (the tunnel engine the app binds to): its binder reports a
// ServiceStateInfo with the state a run sets; no tunnel is run.
package com.obdador.tahiti.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdador.tahiti.model.ServiceStateInfo;

public class CoreService extends Service {
    /** The state the binder reports; 4 is connected. */
    public static volatile int state;

    private final ICoreService.Stub binder = new ICoreService.Stub() {
        @Override
        public ServiceStateInfo getStateInfo() {
            return new ServiceStateInfo(state);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

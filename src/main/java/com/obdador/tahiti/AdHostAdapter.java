/*
 * Implements the AdHost callbacks the ad library calls back into. It hands out the current
 * activity held by MainActivity and reads the stored connected ad unit. It asks the core service
 * whether it reports state 4, and forwards analytics events to the Flutter analytics channel
 * through ThreadHelper. The connection check and event logging are asynchronous: one answers
 * through its callback, the other drops the event when no channel is set.
 */
package com.obdador.tahiti;

import android.app.Activity;
import android.os.RemoteException;

import com.qualatra.ad.host.AdHost;
import com.qualatra.ad.host.ConnectedCallback;
import com.obdador.tahiti.coreservice.CoreServiceManager;
import com.obdador.tahiti.data.KvStore;
import com.obdador.tahiti.flutter.channel.FirebaseAnalyticsChannel;
import com.obdador.tahiti.manager.FirebaseAnalyticsManager;
import com.obdador.tahiti.model.ServiceStateInfo;

import lib.base.core.util.ThreadHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdHostAdapter implements AdHost {
    @Override
    public WeakReference<Activity> getCurrentActivity() {
        return MainActivity.getCurrentActivity();
    }

    @Override
    public String getConnectedAdUnit() {
        // Reads from the KvStore with false as the first argument; when nothing is stored under
        // this key, the empty string is returned.
        return KvStore.getInstance(MainApplication.getInstance()).getString(false, "key_core_process_flutter_connected_ad_unit", "");
    }

    @Override
    public void checkConnected(final ConnectedCallback callback) {
        // Every path calls the callback exactly once. It answers false when no service is bound,
        // when the state info is null or not 4, or when the remote call throws, and true only for
        // state 4.
        CoreServiceManager.getInstance(MainApplication.getInstance()).connect(service -> {
            if (service == null) {
                callback.onResult(false);
                return;
            }
            try {
                ServiceStateInfo serviceStateInfo = service.getStateInfo();
                if (serviceStateInfo != null && serviceStateInfo.getState() == 4) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onResult(false);
            }
        });
    }

    @Override
    public void logEvent(final String eventName, final HashMap<String, Object> parameters) {
        ThreadHelper.execute(() -> {
            // Read once, so a release between the check and the call cannot null it.
            FirebaseAnalyticsChannel channel = FirebaseAnalyticsManager.getInstance().channel;
            if (channel != null) {
                channel.logEvent(eventName, parameters);
            }
        });
    }
}

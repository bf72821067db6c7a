/*
 * Application entry point. It keeps a static instance for code that needs an application context,
 * and installs a context helper as soon as the base context is attached. In every process it
 * initializes a base library with the config provider's configuration. Only in the main process
 * does it start the trackers and register AdHostAdapter as the ad library's host.
 */
package com.obdador.tahiti;

import android.app.Application;
import android.content.Context;

import com.kochava.tracker.Tracker;
import com.qualatra.ad.CommonLibProxy;
import com.obdador.tahiti.data.ConfigProvider;
import com.playpopo.lomvpn.sdk.init.SdkInitializer;

import lib.base.core.util.LibInitializer;
import lib.base.core.util.ProcessHelper;

import support.context.ContextInstaller;

public class MainApplication extends Application {
    private static MainApplication instance;

    public MainApplication() {
        // Assigned in the constructor so getInstance already works before onCreate, for example
        // during attachBaseContext.
        instance = this;
    }

    private void reserved(){
    }

    public static MainApplication getInstance() {
        return instance;
    }

    private void registerAdHost() {
        CommonLibProxy.setProxy(new AdHostAdapter());
    }

    private void initTrackers() {
        // Kochava
        Tracker.getInstance().startWithAppGuid(getApplicationContext(), "YOUR_KOCHAVA_APP_GUID");
        SdkInitializer.getInstance().start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LibInitializer.init(ConfigProvider.getInstance().get());
        reserved();
        if (ProcessHelper.isMainProcess(this)) {
            initTrackers();
            registerAdHost();
        }
    }
}

package com.obdador.tahiti.data;

import android.content.Context;

import support.context.ContextInstaller;

/**
 * Supplies the configuration the library helpers are initialised with: the installed application
 * context.
 */
public final class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whatever context ContextInstaller holds at call time. Nothing is cached here.
     */
    public Context get() {
        return ContextInstaller.getContext();
    }
}

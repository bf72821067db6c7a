package com.kochava.tracker.modules.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonArray;
import com.kochava.core.storage.internal.Storage;
import com.kochava.tracker.modules.engagement.internal.EngagementControllerApi;
import com.kochava.tracker.modules.push.internal.PushControllerApi;

/**
 * Keeps the list of loaded modules and hands the controller to the modules that need it.
 */
public interface ModuleRegistry
{
    void setStorage(@NonNull Storage storage);

    /**
     * Each load call appends that module's name to the list getModules returns, in call order.
     */
    void loadCore();

    void loadEngagement();

    void loadEvents();

    void loadDatapoints();

    void setPushController(@NonNull PushControllerApi controller);

    void setEngagementController(@NonNull EngagementControllerApi controller);

    @NonNull
    JsonArray getModules();
}

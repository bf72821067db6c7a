/*
 * Collects named values into one JSON object behind this instance's lock. Each setter goes through
 * put, which picks the JSON put call matching the value's Java type. toJson hands out copy() of
 * the whole object, for the payload builder to build on. A later call for the same name replaces
 * the earlier value.
 */
package com.kochava.tracker.datapoint.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

/**
 * The data points every payload carries, each under the name of its setter; a null value removes
 * the data point.
 */
public final class DataPoints
{
    /**
     * The only state; every write goes through put and every read through toJson, both
     * synchronized.
     */
    private final JsonObject values = JsonObjectImpl.empty();

    private synchronized void put(@NonNull final String name, @Nullable final Object value)
    {
        // A null value removes the name, so a nullable setter called with null drops that data
        // point from later payloads.
        if (value == null) {
            values.remove(name);
        }
        else if (value instanceof JsonObject) {
            // Objects are stored as the result of copy(), while arrays are stored as passed.
            values.putObject(name, ((JsonObject) value).copy());
        }
        else if (value instanceof JsonArray) {
            values.putArray(name, (JsonArray) value);
        }
        else if (value instanceof Boolean) {
            values.putBoolean(name, (Boolean) value);
        }
        else if (value instanceof Integer) {
            values.putInt(name, (Integer) value);
        }
        else if (value instanceof Long) {
            values.putLong(name, (Long) value);
        }
        else {
            // Any other type, such as String, is stored as its toString text.
            values.putString(name, value.toString());
        }
    }

    @NonNull
    synchronized JsonObject toJson()
    {
        return values.copy();
    }

    public void setAppGuid(@NonNull final String appGuid) {put("app_guid", appGuid);}

    /**
     * An empty token becomes null, so setting "" removes push_token rather than storing an empty
     * string.
     */
    public void setPushToken(@NonNull final String pushToken) {put("push_token", pushToken.isEmpty() ? null : pushToken);}

    public void setReferrer(@Nullable final String referrer) {put("referrer", referrer);}

    public void setApiVersion(@NonNull final String apiVersion) {put("api_version", apiVersion);}

    public void setUserAgent(@NonNull final String userAgent) {put("user_agent", userAgent);}

    public void setModules(@NonNull final JsonArray modules) {put("modules", modules);}

    public void setGdpr(@Nullable final JsonObject gdpr) {put("gdpr", gdpr);}

    public void setAppId(@Nullable final String appId) {put("app_id", appId);}

    public void setDeviceId(@Nullable final String deviceId) {put("device_id", deviceId);}

    public void setInitToken(@Nullable final String initToken) {put("init_token", initToken);}

    public void setInstallSdkVersion(@Nullable final String installSdkVersion) {put("install_sdk_version", installSdkVersion);}

    /**
     * Boxed to Integer, so it takes the int branch and is stored as a JSON int.
     */
    public void setLaunchCount(final int launchCount) {put("launch_count", launchCount);}

    public void setEngagementData(@Nullable final JsonObject engagementData) {put("engagement_data", engagementData);}

    public void setIdentityLink(@Nullable final JsonObject identityLink) {put("identity_link", identityLink);}

    public void setInstallReferrer(@Nullable final JsonObject installReferrer) {put("install_referrer", installReferrer);}

    public void setInstanceId(@Nullable final String instanceId) {put("instance_id", instanceId);}

    public void setPlatform(@Nullable final String platform) {put("platform", platform);}
}

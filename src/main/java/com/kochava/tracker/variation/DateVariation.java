package com.kochava.tracker.variation;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.JsonUtils;

/**
 * A variation whose start day comes from the "start_ymd" string. The string is kept as read and
 * parsed to an int on every getStartDay call.
 */
@AnyThread
public final class DateVariation implements Variation
{
    @NonNull private final String startYmd;

    @NonNull private final Uri[] urls;

    //region Fields
    @NonNull
    public static Variation fromFields(@NonNull final JsonObject dataObject)
    {
        final String startYmd = dataObject.getString("start_ymd", "");
        final Uri[] urls = JsonUtils.toUris(dataObject.getArray("urls", true));
        return new DateVariation(startYmd, urls);
    }

    private DateVariation(@NonNull final String startYmd,
                          @NonNull final Uri[] urls)
    {
        this.startYmd = startYmd;
        this.urls = urls;
    }
    //endregion Fields

    //region Getters
    /**
     * Gets the day when this variation starts to be valid.
     *
     * @return the start day
     */
    @Override
    public int getStartDay()
    {
        // 0 is the fallback value handed to the parser.
        return JsonUtils.parseInt(startYmd, 0);
    }

    /**
     * Gets the urls.
     *
     * @return the urls
     */
    @Override
    public @NonNull Uri[] getUrls()
    {
        // The stored array is returned as is, so callers share it.
        return urls;
    }
    //endregion Getters
}

package com.kochava.tracker.variation;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * An interface for a variation of urls.
 */
public interface Variation
{
    /**
     * Gets the day when this variation starts to be valid.
     *
     * @return the start day
     */
    int getStartDay();

    /**
     * Gets the urls.
     *
     * @return the urls
     */
    @NonNull Uri[] getUrls();
}

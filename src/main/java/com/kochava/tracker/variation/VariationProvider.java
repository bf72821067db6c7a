package com.kochava.tracker.variation;

import androidx.annotation.Nullable;

/**
 * Used for retrieving a variation.
 */
public interface VariationProvider
{
    /**
     * Gets the variation for the install day.
     *
     * @param installDay the install day
     * @return Gets the variation
     */
    @Nullable Variation getVariation(int installDay);
}

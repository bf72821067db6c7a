/*
 * Holds an ordered array of URL variations parsed from JSON and picks the one that applies to a
 * given install day. fromFields builds a date variation from each object in the variations array,
 * and empty() gives a list with none. getVariation scans from the last entry backwards and returns
 * the first whose start day is not after the install day.
 */
package com.kochava.tracker.variation;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

@AnyThread
public final class VariationList implements VariationProvider
{
    @NonNull private final Variation[] variations;

    //region Fields
    @NonNull
    public static VariationProvider empty()
    {
        return new VariationList();
    }

    @NonNull
    public static VariationProvider fromFields(@NonNull final JsonObject dataObject)
    {
        final String typeId = dataObject.getString("type_id", "");

        final Variation[] variations = parseVariations(dataObject.getArray("variations", true));

        return new VariationList(typeId, variations);
    }

    private static Variation[] parseVariations(@NonNull final JsonArray json)
    {
        final List<Variation> toReturn = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // Entries that are not JSON objects are skipped, so positions in the result may differ
            // from those in the source array.
            final JsonObject dataObject = json.getJsonObject(i, false);
            if (dataObject != null) {
                toReturn.add(DateVariation.fromFields(dataObject));
            }
        }

        return toReturn.toArray(new Variation[0]);
    }

    private VariationList(@NonNull final String typeId,
                          @NonNull final Variation[] variations)
    {
        this.variations = variations;
    }

    private VariationList()
    {
        this.variations = new Variation[0];
    }
    //endregion Fields

    //region Variation Provider
    /**
     * Gets the variation for the install day.
     *
     * @param installDay the install day
     * @return Gets the variation
     */
    @Override
    public @Nullable Variation getVariation(final int installDay)
    {
        final int n = variations.length;
        // With start days 10, 20 and 30 and install day 25, the scan rejects 30 and returns the
        // entry starting at 20. Install day 5 matches none and gives null. The latest-starting
        // match is found only when entries are listed in ascending start-day order.
        for (int x = (n - 1); x >= 0; x--) {
            final Variation variation = variations[x];
            if (installDay >= variation.getStartDay()) {
                return variation;

            }
        }

        return null;
    }
    //endregion Variation Provider
}

package com.playpopo.lomvpn;

import android.content.Context;

import com.obdador.tahiti.R;

/**
 * A summary card: icon, headline, body and call to action.
 */
public class SummaryAdFactory extends LayoutAdFactory {
    /**
     * The layout decides which assets appear; absent views are skipped.
     */
    public SummaryAdFactory(Context context) {
        super(context, R.layout.summary_ad);
    }
}

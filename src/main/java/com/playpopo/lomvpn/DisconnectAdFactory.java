package com.playpopo.lomvpn;

import android.content.Context;

import com.obdador.tahiti.R;

/**
 * The disconnect card: headline, body and call to action.
 */
public class DisconnectAdFactory extends LayoutAdFactory {
    /**
     * The layout decides which assets appear; absent views are skipped.
     */
    public DisconnectAdFactory(Context context) {
        super(context, R.layout.disconnect_ad);
    }
}

package com.playpopo.lomvpn;

import android.content.Context;

import com.obdador.tahiti.R;

/**
 * A list tile: icon, headline and call to action.
 */
public class ListTileAdFactory extends LayoutAdFactory {
    /**
     * The layout decides which assets appear; absent views are skipped.
     */
    public ListTileAdFactory(Context context) {
        super(context, R.layout.list_tile_ad);
    }
}

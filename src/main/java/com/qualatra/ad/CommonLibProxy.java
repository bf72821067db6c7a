/*
 * Static slot for the host-side AdHost; getProxy logs an error when unset but still returns null.
 */
package com.qualatra.ad;

import android.util.Log;

import com.qualatra.ad.host.AdHost;

public class CommonLibProxy {

	private static AdHost proxy ;

	public static AdHost getProxy() {
		if (proxy == null) {
			Log.e("AdmobCommonLibrary", "mAdmobCommonLibProxy is null~");
		}
		return proxy;
	}
	public static void setProxy(AdHost host) {
		proxy = host;
	}
}

package com.qualatra.ad;

import android.util.Log;

public class CommonLibProxy {

	/**
	 * Process-wide holder. Set it before any provider is built, because providers dereference
	 * getProxy() directly.
	 */
	private static com.qualatra.ad.host.AdHost proxy ;

	/**
	 * Logs when unset but still returns null.
	 */
	public static com.qualatra.ad.host.AdHost getProxy() {
		if (proxy == null) {
			Log.e("AdmobCommonLibrary", "mAdmobCommonLibProxy is null~");
		}
		return proxy;
	}
	public static void setProxy(com.qualatra.ad.host.AdHost proxy1) {
		proxy = proxy1;
	}
}

package com.qualatra.ad.e;

/**
 * At most one method fires per load request. A request cancelled by disposeAd fires neither.
 */
public interface LoadCallback {

    /**
     * 预加载成功
     */
    void onLoaded();

    /**
     * 加载失败
     *
     * @param code 错误码
     */
    void onError(int code);
}

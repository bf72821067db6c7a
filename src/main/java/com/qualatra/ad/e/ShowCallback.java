package com.qualatra.ad.e;

/**
 * Show events; each provider calls only the methods of its own ad format.
 */
public interface ShowCallback {

    /**
     * 插屏广告展示
     */
    void onInterstitialShown();

    /**
     * 插屏广告关闭
     */
    void onInterstitialClosed();

    /**
     * 激励视频展示
     */
    void onRewardedShown();

    /**
     * 激励视频关闭, also after a failure to show
     */
    void onRewardedClosed();

    /**
     * 获得奖励
     */
    void onRewarded();
}

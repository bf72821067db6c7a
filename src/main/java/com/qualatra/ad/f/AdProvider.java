/*
 * Per-ad-id contract the host dispatches to: load into a cache, query it, show, dispose, plus
 * destroy and activity resume and pause hooks.
 */
package com.qualatra.ad.f;

import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;

/**
 * 顶层AdProvider接口,只定义所有AdProvider接口规范
 */
public interface AdProvider {


    /**
     * 查询指定广告实例是否有可用广告缓存
     */
    boolean hasAd(String id);

    /**
     * 加载指定广告实例
     */
    void loadAd(String id, LoadCallback listener);

    void showAd(String id, ShowCallback listener);

    void disposeAd(String id);

    void onDestroy();

    /**
     * ACTIVITY资源管理
     */
    void onActivityResume();

    void onActivityPause();
}

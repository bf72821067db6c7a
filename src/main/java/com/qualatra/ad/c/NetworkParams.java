package com.qualatra.ad.c;

import java.util.HashMap;

/**
 * 网络结果封装
 */
public class NetworkParams {

    /**
     * 网络结果返回
     * @param networkOk 是否正常网络
     * @param switchCount 进行网络切换次数
     * @return map参数
     */
    public static HashMap<String, Object> buildFlagInfo(boolean networkOk, int switchCount) {
        // The boolean is sent as 1 or 2, not 1 or 0. For example, networkOk false becomes 2.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("is_a", networkOk ? 1 : 2);//是否正常联网:(1:正常，2:不正常)
        hashMap.put("a_c", switchCount);//最近网络切换次数
        return hashMap;
    }

    /**
     * 网络结果返回
     * @param ipInfo ip的信息
     * @param region 地区信息
     * @param cost 耗时
     * @param timedOut 是否超时
     * @return map参数
     */
    public static HashMap<String, Object> buildNetworkInfo(String ipInfo, String region, int cost, boolean timedOut) {
        // Same 1/2 encoding: timedOut true becomes 1 and false becomes 2. Cost passes through
        // unchanged.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ip", ipInfo);
        hashMap.put("rg", region);
        hashMap.put("cost", cost);
        hashMap.put("t_out", timedOut ? 1 : 2);//是否超时:(1:是，2:否)
        return hashMap;
    }

}

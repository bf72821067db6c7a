package com.qualatra.ad.c;

import java.util.HashMap;

/**
 * 网络结果封装
 */
public class NetworkParams {

    /**
     * 网络结果返回
     * @param is_a 是否正常网络
     * @param a_c 进行网络切换次数
     * @return map参数
     */
    public static HashMap<String, Object> buildFlagInfo(boolean is_a, int a_c) {
        // The boolean is sent as 1 or 2, not 1 or 0. For example, is_a false becomes 2.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("is_a", is_a ? 1 : 2);//是否正常联网:(1:正常，2:不正常)
        hashMap.put("a_c", a_c);//最近网络切换次数
        return hashMap;
    }

    /**
     * 网络结果返回
     * @param ipInfo ip的信息
     * @param rg 地区信息
     * @param cost 耗时
     * @param time_out 是否超时
     * @return map参数
     */
    public static HashMap<String, Object> buildNetworkInfo(String ipInfo, String rg, int cost, boolean time_out) {
        // Same 1/2 encoding: time_out true becomes 1 and false becomes 2. Cost passes through
        // unchanged.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ip", ipInfo);
        hashMap.put("rg", rg);
        hashMap.put("cost", cost);
        hashMap.put("t_out", time_out ? 1 : 2);//是否超时:(1:是，2:否)
        return hashMap;
    }

}

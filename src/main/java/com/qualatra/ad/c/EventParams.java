package com.qualatra.ad.c;

import java.util.HashMap;

/**
 * 参数封装
 */
public class EventParams {

    /**
     * 动作事件参数封装
     *
     * @param action 动作行为(1:发起，2：结果，3:超时);
     * @param type   广告类型;
     * @param result 结果(1：成功，2：失败);
     * @param reason 失败原因;
     * @return map参数
     */
    public static HashMap<String, Object> buildActionEvent(int action, int type, int result, String reason) {
        // Callers pass result 0 for start (action 1) and timeout (action 3) events, outside the
        // documented 1/2 values, and "0" as the reason when there is no error.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", action);
        hashMap.put("type", type);
        hashMap.put("result", result);
        hashMap.put("err", reason);
        return hashMap;
    }

    /**
     * 动作事件参数封装
     *
     * @param action 动作行为(1:发起，2：结果，3:超时);
     * @param type   广告类型;
     * @param result 结果(1：成功，2：失败);
     * @param reason 失败原因;
     * @param cost   耗时,单位毫秒
     * @return map参数
     */
    public static HashMap<String, Object> buildCostEvent(int action, int type, int result, String reason, int cost) {
        // Same keys as buildActionEvent plus "cost" in milliseconds. For example, a load that
        // finishes 1500 ms after it starts gives cost 1500.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", action);
        hashMap.put("type", type);
        hashMap.put("result", result);
        hashMap.put("err", reason);
        hashMap.put("cost", cost);
        return hashMap;
    }

    /**
     * 结果事件参数封装
     *
     * @param type   广告类型;
     * @param result 结果(1：成功，2：失败);
     * @param reason 失败原因;
     * @return map参数
     */
    public static HashMap<String, Object> buildResultEvent(int type, int result, String reason) {
        // Has no "action" key, unlike the other two builders.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("result", result);
        hashMap.put("err", reason);

        return hashMap;
    }

}

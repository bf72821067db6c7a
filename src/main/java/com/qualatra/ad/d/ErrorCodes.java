/*
 * Keeps codes 1001 to 1008 unchanged and folds every other int, including 1000, into 1000: 1005
 * stays 1005, 42 becomes 1000.
 */
package com.qualatra.ad.d;

public class ErrorCodes {

    /**
     * 错误code封装, 未知的错误code统一返回1000
     */
    public static int normalizeErrorCode(int errorCode) {
        switch (errorCode) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                return errorCode;
            case 1000:
            default:
                return 1000;
        }
    }
}

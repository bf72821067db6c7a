/*
 * Global mutable abGroup; InterstitialProvider skips its dismissal reload when it equals "c2".
 */
package com.qualatra.ad.d;

/**
 * 运行时配置
 */
public class Settings {


    public static String abGroup;
}

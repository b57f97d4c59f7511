// Stand-in for the Tencent analytics SDK's StatConfig: the app-wide settings an event reads. Plain
// static values, empty until set.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {

    private static String sAppKey = "";
    private static String sInstallChannel = "";
    private static String sCustomUserId = "";
    private static String sLocalMid = "";

    public static String getAppKey(Context context) {
        return sAppKey;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getInstallChannel(Context context) {
        return sInstallChannel;
    }

    public static void setInstallChannel(String installChannel) {
        sInstallChannel = installChannel;
    }

    public static String getCustomUserId(Context context) {
        return sCustomUserId;
    }

    public static void setCustomUserId(String customUserId) {
        sCustomUserId = customUserId;
    }

    /**
     * The device id already stored on this device; "" when none (an event then reports "0").
     */
    public static String getLocalMidOnly(Context context) {
        return sLocalMid;
    }

    public static void setLocalMidOnly(String mid) {
        sLocalMid = mid;
    }
}

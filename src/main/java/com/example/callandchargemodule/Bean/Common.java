/*
 * Holds app-wide configuration and call state as public static fields that any class reads and
 * writes directly, with no locking. It also offers two helpers: a connectivity check and a
 * country-code stripper.
 */
package com.example.callandchargemodule.Bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 全局状态与配置
 */
public class Common {

    // 配置: 微信应用 id, 代理商 id, 签名密钥
    public static String APP_ID = "";
    public static String iAgentId = "";
    public static String tianhanKey = "";

    // 服务器地址(结尾不带 /)
    public static String ADVERTISEURL = "https://ad.example";
    public static String CALLBACKURL = "https://callback.example";
    public static String BALANCEURL = "https://balance.example";

    // 绑定的本机号码, 为空表示未绑定
    public static String iMyPhoneNumber = "";
    public static String iUID = "";
    public static String iCallNumber = "";
    public static String iCallName = "";
    public static String iZone = "";
    public static String serviceTel = "";
    public static String balance = "";
    public static String valid_time = "";
    public static String WechatInfo = "";

    public static int iShowOrHidePhone = 0;
    public static int iCallbackNumberVer = 0;

    public static boolean iWXAuthLogin = false;
    public static boolean iIsCalling = false;
    public static boolean iEndCallUIFlag = false;
    public static boolean iShowAutoAnswer = false;
    public static boolean deleteCalllogFlag = false;
    public static boolean deleteContactFlag = false;

    /**
     * 网络已连接时返回 3, 否则返回 0
     */
    public static int isConnNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active. That case returns 0, as does
        // a network that is present but not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return 3;
        }
        return 0;
    }

    /**
     * 去掉号码前的国家码 +86 / 0086
     */
    public static String analysePhoneNumber(String number) {
        // Only a leading prefix is removed: "+86123" and "0086123" both give "123", while "86123"
        // stays as it is. number must not be null.
        if (number.startsWith("+86")) {
            return number.substring(3);
        }
        if (number.startsWith("0086")) {
            return number.substring(4);
        }
        return number;
    }
}

package com.http;

/**
 * 微信登录接口的配置
 */
public class HttpClient {

    // 微信授权返回的 code
    public static String APP_CODE = "";

    // 微信接口地址(结尾带 /)
    public static String WECHAT_API_URL = "https://api.weixin.qq.com/";

    // 微信应用的 secret
    public static String APP_SECRET = "";
}

/*
 * Runs the two WeChat login requests. getAccess_token sends the app id, the secret and
 * HttpClient.APP_CODE to the access_token endpoint. The caller then passes the returned
 * access_token and openid to getWeChatUserInfo. Both requests build xUtils RequestParams on
 * HttpClient.WECHAT_API_URL and share get, which parses the body into the requested model and
 * hands it to the listener.
 */
package com.http;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Utils.JsonUtil;
import com.http.modle.AccessTokenData;
import com.http.modle.WeChatUserData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 微信登录请求: code 换 access_token, 再取用户信息
 */
public class HttpRequestImpl {

    /**
     * 用 HttpClient.APP_CODE 换取 access_token
     */
    public static void getAccess_token(OnDataArrivedListener<AccessTokenData> listener) {
        RequestParams params = new RequestParams(HttpClient.WECHAT_API_URL + "sns/oauth2/access_token");
        params.addQueryStringParameter("appid", Common.APP_ID);
        params.addQueryStringParameter("secret", HttpClient.APP_SECRET);
        // APP_CODE and WECHAT_API_URL are read when this method runs, so they must be set before
        // it is called.
        params.addQueryStringParameter("code", HttpClient.APP_CODE);
        params.addQueryStringParameter("grant_type", "authorization_code");
        get(params, AccessTokenData.class, listener);
    }

    /**
     * 获取微信用户信息
     */
    public static void getWeChatUserInfo(String access_token, String openid, OnDataArrivedListener<WeChatUserData> listener) {
        RequestParams params = new RequestParams(HttpClient.WECHAT_API_URL + "sns/userinfo");
        params.addQueryStringParameter("access_token", access_token);
        params.addQueryStringParameter("openid", openid);
        get(params, WeChatUserData.class, listener);
    }

    /**
     * A reply that arrives as a success is always parsed and passed to onDataArrived, even when it
     * carries errcode, so the caller must check it. onCancelled and onFinished do nothing, so a
     * cancelled request reaches neither listener method.
     */
    private static <T> void get(RequestParams params, final Class<T> c, final OnDataArrivedListener<T> listener) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onDataArrived(JsonUtil.json2Object(result, c));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The message passed on is only the isOnCallback flag as "true" or "false", not
                // readable text.
                listener.onFailure(ex, String.valueOf(isOnCallback));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

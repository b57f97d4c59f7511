/*
 * Holds the access_token reply as parsed by JsonUtil, with WeChat's errcode and errmsg fields.
 */
package com.http.modle;

/**
 * 微信 access_token 结果
 */
public class AccessTokenData {
    public String access_token;
    public String openid;
    public int errcode;
    public String errmsg;
}

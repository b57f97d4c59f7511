/*
 * Holds the only two userinfo reply fields that are mapped: openid and nickname.
 */
package com.http.modle;

/**
 * 微信用户信息
 */
public class WeChatUserData {
    public String openid;
    public String nickname;
}

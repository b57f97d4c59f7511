/*
 * Receives WeChat's reply to a login request and turns an approved reply into user data. onCreate
 * and onNewIntent hand each incoming intent to the SDK, which calls back onResp. On success the
 * reply's code is stored in HttpClient.APP_CODE and an access token and openid are fetched, then
 * the user's profile. The profile is saved as JSON in Common.WechatInfo before an "access_token"
 * broadcast goes out. Refused, cancelled and unknown replies reset Common.iWXAuthLogin and close
 * the activity.
 */
package com.drarebex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Utils.JsonUtil;
import com.http.HttpClient;
import com.http.HttpRequestImpl;
import com.http.OnDataArrivedListener;
import com.http.modle.AccessTokenData;
import com.http.modle.WeChatUserData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object has to exist before onNewIntent runs, because that method reuses it
        // instead of creating another.
        api = WXAPIFactory.createWXAPI(this, Common.APP_ID, false);
        api.registerApp(Common.APP_ID);
        api.handleIntent(this.getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() matched to the reply now being handled
        // when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 接收WX的返回结果
    @Override
    public void onResp(BaseResp resp) {
        Log.e("test", "onResp onResp onResp resp.errCode = " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:     //认证被否决
               Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
               Common.iWXAuthLogin = false;
               finish();
               break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:    //用户取消
               Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
               Common.iWXAuthLogin = false;
               finish();
               break;
            case BaseResp.ErrCode.ERR_OK:              //用户同意
               // Every ERR_OK reply is treated as a login reply. The activity stays open here and
               // is finished only once the profile request succeeds with a non-empty nickname.
               String code = ((SendAuth.Resp)resp).code;
               if (!TextUtils.isEmpty(code)) {
                   Log.e("test", "code = " + code);
                   // getAccess_token receives only a listener, so this static field is the only
                   // place this method leaves the code, and it is written before the request
                   // starts.
                   HttpClient.APP_CODE = code;
                   getAccess_Token();
               }
               break;
            default:
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
                Common.iWXAuthLogin = false;
                finish();
                break;
        }
    }

    // 通过code向微信获token
    private void getAccess_Token() {
        HttpRequestImpl.getAccess_token(new OnDataArrivedListener<AccessTokenData>() {
            @Override
            public void onDataArrived(AccessTokenData data) {
                // Both the token and the openid must be non-empty to go on. Otherwise the toast
                // shows WeChat's errcode and errmsg, or null for both when no data came back.
                if (data != null &&
                        !TextUtils.isEmpty(data.access_token) && !TextUtils.isEmpty(data.openid)) {
                    getWeChatUserInfo(data.access_token, data.openid);
                } else {
                    Toast.makeText(WXEntryActivity.this,
                            "errcode=" + (data != null ? data.errcode : null) + "msg" + (data != null ? data.errmsg : null), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                Toast.makeText(WXEntryActivity.this, "微信授权失败2！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 拉取微信用户信息
    private void getWeChatUserInfo(String accessToken, String openid) {
        HttpRequestImpl.getWeChatUserInfo(accessToken, openid, new OnDataArrivedListener<WeChatUserData>() {
            @Override
            public void onDataArrived(WeChatUserData data) {
                if (data != null && !TextUtils.isEmpty(data.openid)) {
                    String nickname = data.nickname;
                    // The whole profile is serialised and stored before the nickname check, so
                    // Common.WechatInfo is overwritten even when login then fails because the
                    // nickname is empty.
                    String json = JsonUtil.object2Json(data);
                    Common.WechatInfo = json;
                    Log.e("test", "json = " + json);
                    if (!TextUtils.isEmpty(nickname)) {
                        // 发送广播
                        Intent intent = new Intent("access_token");
                        sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    } else {
                        Toast.makeText(WXEntryActivity.this, "微信授权失败3！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WXEntryActivity.this, "微信授权失败4！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                // Failures in this chain only show a toast. They neither finish the activity nor
                // reset Common.iWXAuthLogin.
                Toast.makeText(WXEntryActivity.this, "微信授权失败5！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Receives the WeChat SDK's replies to a login request and turns a granted authorization code into
 * a user profile. onCreate and onNewIntent pass each incoming intent to the SDK, which calls back
 * onResp. On success, the code goes into HttpClient.APP_CODE, getAccess_Token fetches a token and
 * openid, and getWeChatUserInfo loads the profile with them. A complete profile is saved as JSON
 * in Common.WechatInfo and announced by an "access_token" broadcast, while refusals clear
 * Common.iWXAuthLogin.
 */
package com.braderia.wxapi;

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

	// app注册到微信的凭证
	private IWXAPI api;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化
		api =  WXAPIFactory.createWXAPI(this,Common.APP_ID,false);

		//注册
		api.registerApp(Common.APP_ID);

		// handleIntent reads the intent this activity was launched with and calls back onResp or
		// onReq on this handler, so api must already be set and registered at this point.
		api.handleIntent(getIntent(), this);

	}

	// 复用当前activity时更新intent并重新处理
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest reply instead of the launching intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq baseReq) {

	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp baseResp) {
		Log.e("test", "onResp onResp onResp resp.errCode = "+baseResp.errCode);

		// Only the success branch goes on, and a success with an empty code does nothing more.
		// Every other code shows a toast, resets the shared login flag and closes the activity.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//用户同意
			String code = ((SendAuth.Resp) baseResp).code;
			if (!TextUtils.isEmpty(code)) {
				Log.e("test", "code received");
				// The code is saved to a shared static field before the token request starts, and
				// that request is given no code argument of its own.
				HttpClient.APP_CODE=code;
				getAccess_Token();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
			Common.iWXAuthLogin = false;
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			Common.iWXAuthLogin = false;
			finish();
			break;
		default:
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			Common.iWXAuthLogin = false;
			finish();
			break;
		}
	}


	private void getAccess_Token() {
		HttpRequestImpl.getAccess_token(new OnDataArrivedListener<AccessTokenData>() {
			@Override
			public void onDataArrived(AccessTokenData accessTokenData) {
				// A null reply is dropped with no message. A reply missing either the token or the
				// openid shows the server's errcode and errmsg instead.
				if(accessTokenData!=null){
					if(!TextUtils.isEmpty(accessTokenData.access_token) && !TextUtils.isEmpty(accessTokenData.openid)){
						getWeChatUserInfo(accessTokenData.access_token,accessTokenData.openid);
					}else{
					Toast.makeText(WXEntryActivity.this,"errcode="+accessTokenData.errcode+"msg"+accessTokenData.errmsg,Toast.LENGTH_SHORT).show();
					}
					}
			}

			@Override
			public void onFailure(Throwable e, String message) {
				Toast.makeText(WXEntryActivity.this, "微信授权失败2！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void getWeChatUserInfo(String access_token, String openId) {
		HttpRequestImpl.getWeChatUserInfo(access_token, openId, new OnDataArrivedListener<WeChatUserData>() {
			@Override
			public void onDataArrived(WeChatUserData weChatUserData) {
				// The profile is serialized into Common.WechatInfo once it has an openid, even if
				// the nickname check below then fails.
				if(weChatUserData!=null&&!TextUtils.isEmpty(weChatUserData.openid)){
					Common.WechatInfo= JsonUtil.object2Json(weChatUserData);
					Log.e("test" , "json = "+Common.WechatInfo);
					if(!TextUtils.isEmpty(weChatUserData.nickname)){
						Intent intent=new Intent("access_token");
						// The broadcast carries only the action name; the profile itself stays in
						// Common.WechatInfo.
						sendBroadcast(intent);
						finish();
					}else{
						Toast.makeText(WXEntryActivity.this, "微信授权失败3！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(WXEntryActivity.this, "微信授权失败4！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable e, String message) {
				Toast.makeText(WXEntryActivity.this, "微信授权失败5！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

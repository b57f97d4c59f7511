/*
 * Collects a recharge card number and password for the phone number held in Common, posts them
 * with a signed token to the combination query endpoint, and on success opens
 * ChongzhiFeedBackActivity with the parsed response. onCreate binds the views and listeners, and
 * the submit click runs chongZhi. chongZhi checks the input, locks the button and calls
 * submitChongzhi. That call's asynchronous callback unlocks the button, dismisses the progress
 * dialog, and then either moves to the next screen or shows the server message. The card fields
 * are kept in instance fields shared between these steps.
 */
package com.example.callandchargemodule.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Bean.ChargeSuccessInfoBean;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.AppUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

//充值 
public class ChongzhiActivity extends Activity implements View.OnClickListener{
	private TextView czs1_tip1;
	private EditText czs1_edit1;
	private EditText czs1_edit2;
	private View btn_submit;
	private String mobile;
	private String _CardNumber;
	private String _CertNumber;
	private String _Password;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		initView();
		initListener();

	}
	private void initView() {
		czs1_tip1 = (TextView) findViewById(R.id.czs1_tip1);
		czs1_edit1 = (EditText) findViewById(R.id.czs1_edit1);
		czs1_edit2 = (EditText) findViewById(R.id.czs1_edit2);
		btn_submit = (View) findViewById(R.id.btn_submit);
		// The phone number comes from Common.iMyPhoneNumber rather than being typed, and chongZhi
		// later reads it back from this view, so an empty value here blocks every submission.
		czs1_tip1.setText(Common.iMyPhoneNumber);
	}
	private void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
	}
	//充值
	private void chongZhi(){
		mobile = czs1_tip1.getText().toString().trim();
		if (TextUtils.isEmpty(mobile )) {
			Toast.makeText(this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
			return;
		}
		// Unlike the phone number, the card number and password are not trimmed, so a field of
		// only spaces passes the length check and is sent as is.
		_CardNumber = czs1_edit1.getText().toString();
		if (_CardNumber.length() == 0) {
			Toast.makeText(ChongzhiActivity.this, getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
			return;
		}
		_Password = czs1_edit2.getText().toString();
		if (_Password.length() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
			return;
		}
		// Disabling the button stops a second request while one is pending; both callbacks in
		// submitChongzhi turn it back on.
		btn_submit.setClickable(false);
		submitChongzhi(_CardNumber , _Password);
	

    }
	//充值请求
		private void submitChongzhi(String _CardNumber,String _Password) {
			//等待框
			mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
			// ProgressDialog.show was given cancelable false, and this call overrides that so the
			// user can dismiss the dialog with Back; the request itself keeps running.
			mProgressDialog.setCancelable(true);
			HttpUtils mHttpUtils = new HttpUtils();

			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", Common.iUID);
			params.addBodyParameter("mobile", czs1_tip1.getText().toString().trim());
			params.addBodyParameter("act", "recharge_card");
			params.addBodyParameter("card_number", _CardNumber);
			params.addBodyParameter("card_password", _Password);
			params.addBodyParameter("agent_id", Common.iAgentId);
			
			// Time is sent in whole seconds: 1700000000999 ms divided by 1000 gives "1700000000",
			// and the same string goes into both the time parameter and the token.
			String time = Long.toString(System.currentTimeMillis()/1000);
			System.out.println(time);
			
			params.addBodyParameter("time", time);
			// The token is the MD5 of the parameters in alphabetical key order joined with '&',
			// followed directly by time and Common.tianhanKey with no separator, so adding or
			// reordering a body parameter also means changing this string.
			params.addBodyParameter("token", AppUtils.md5("act=recharge_card" +
					"&agent_id=" + Common.iAgentId +
					"&card_number=" + _CardNumber +
					"&card_password=" + _Password +
					"&mobile=" + czs1_tip1.getText().toString().trim() +
					"&uid=" + Common.iUID +
					time+
					Common.tianhanKey));

			mHttpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/combination/query", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					btn_submit.setClickable(true);
					mProgressDialog.dismiss();
					System.out.println("************-----------"+msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						//获取成功互动
						btn_submit.setClickable(true);
						mProgressDialog.dismiss();
						JSONObject json = new JSONObject(responseInfo.result);
						System.out.println(responseInfo.result);
						// Codes 1 and 3000 both count as success; the whole response body is then
						// mapped by Gson onto ChargeSuccessInfoBean and passed under the extra key
						// "result", which ChongzhiFeedBackActivity reads back.
						if (json.getInt("code") == 1||json.getInt("code") == 3000) {
							//充值成功
							Gson gson=new Gson();
							ChargeSuccessInfoBean cb = gson.fromJson(responseInfo.result, ChargeSuccessInfoBean.class);
							Intent intent = new Intent(ChongzhiActivity.this, ChongzhiFeedBackActivity.class);
							intent.putExtra("result", cb);
							startActivity(intent);
						}else{
							//失败提醒
							Toast.makeText(ChongzhiActivity.this, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	
	@Override
	public void onClick(View v) {
		// Only btn_back and btn_submit are registered, so any other id reaching here is the back
		// button and closes the screen.
		if (v.getId() == R.id.btn_submit) {
			chongZhi();
		}else{
			finish();
		}
		
	}
	

}

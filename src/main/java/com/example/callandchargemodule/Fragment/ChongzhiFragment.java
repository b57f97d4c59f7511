/*
 * Shows the user's phone number, account balance and validity date on the recharge screen. When
 * the view is built, it reads the last balance response saved in SharedPreferences under
 * "balance", parses it with Gson and shows it at once. Each time the fragment resumes, a signed
 * POST to the balance endpoint fetches fresh values. A good response updates the views and the
 * static Common.balance and Common.valid_time, then overwrites the saved response. The confirm
 * button opens ChongzhiActivity and the back button finishes the host activity.
 */
package com.example.callandchargemodule.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Activity.ChongzhiActivity;
import com.example.callandchargemodule.Bean.BalanceModel;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ChongzhiFragment extends Fragment implements View.OnClickListener{
    private LinearLayout mother_view;
    private TextView chongzhi_phone;
    private TextView chongzhi_yue;
    private TextView chongzhi_valid;
    /**
     * sp and gson are set in initView and reused inside getBalance's callback; onCreateView runs
     * before onResume, so both exist when the first request is sent.
     */
    private SharedPreferences sp;
    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mother_view = (LinearLayout)inflater.inflate(R.layout.fragment_chongzhi,container,false);

        initView();

        initListener();

       return mother_view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the balance is requested again each time
        // the user comes back to this screen, for example when ChongzhiActivity closes.
        initData();
    }

    private void initData() {
        getBalance();
    }

    private void initListener() {

        mother_view.findViewById(R.id.chongzhi_confirm).setOnClickListener(this);
        mother_view.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initView() {
        chongzhi_phone = (TextView) mother_view.findViewById(R.id.chongzhi_phone);
        chongzhi_yue = (TextView)mother_view.findViewById(R.id.chongzhi_yue);
        chongzhi_valid = (TextView)mother_view.findViewById(R.id.chongzhi_valid);

        // Set before the try block, so the phone number still shows if reading the cached balance
        // fails.
        chongzhi_phone.setText(Common.iMyPhoneNumber);
        try {

            gson = new Gson();
            sp = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            // An empty default means no response has been cached yet; the balance and validity
            // views then keep their layout text until getBalance succeeds.
            String saveJson = sp.getString("balance","");
            if(!saveJson.equals("")){
                BalanceModel balanceModel = new BalanceModel();
                balanceModel = gson.fromJson(saveJson,BalanceModel.class);

                String mBalance = String.valueOf(balanceModel.getData().getBalance());
                Common.balance = mBalance;
                String mValid_time = String.valueOf(balanceModel.getData().getValid_time());
                Common.valid_time = mValid_time;
                SimpleDateFormat valid_simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // Formatting the current time as yyyy/MM/dd and parsing it back drops the time of
                // day, which leaves today's midnight.
                Date nowDate = valid_simpleDateFormat.parse(valid_simpleDateFormat.format(new Date(System.currentTimeMillis())));

                // Both dates are midnight at their start, so a validity date equal to today still
                // counts as valid.
                if(valid_simpleDateFormat.parse(mValid_time).before(nowDate)){
                    // Both spans cover the last four characters of the combined text, the end of
                    // the valid_pasted string; for a 20-character text, indexes 16 to 19 are drawn
                    // at 0.8 size in red.
                    SpannableString spannableString = new SpannableString(mValid_time+"  "+getString(R.string.valid_pasted));
                    spannableString.setSpan(new RelativeSizeSpan(0.8f),spannableString.length()-4,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),spannableString.length()-4,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    chongzhi_valid.setText(spannableString);
                }
                else {
                    chongzhi_valid.setText(mValid_time);
                }

                chongzhi_yue.setText(mBalance + getResources().getString(R.string.yuan));
            }

        }catch (Exception e){
            // Malformed JSON, a missing data object or an unparseable date all land here; whatever
            // views were set before the failure keep their new text.
            Log.e("取值出错了",e.getMessage());
        }


    }

    @Override
    public void onClick(View v) {
        try{
            // Back finishes the host activity. Any other click opens ChongzhiActivity, and
            // initListener registers only chongzhi_confirm besides back.
            if(v.getId()==R.id.btn_back){
                getActivity().finish();
            }
            else {
                startActivity(new Intent(getActivity(),ChongzhiActivity.class));
            }

        }catch (Exception e){}
    }

    private void getBalance(){

        // The body carries act, mobile, agent_id, time and token; the token is built from these
        // same values.
        RequestParams baPa = new RequestParams();
        baPa.addBodyParameter("act", "balance");
        baPa.addBodyParameter("mobile", Common.iMyPhoneNumber);
        baPa.addBodyParameter("agent_id", Common.iAgentId);
        // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(timestamp);
        baPa.addBodyParameter("time", timestamp);
        // MD5 of the act, agent_id and mobile pairs in alphabetical key order joined by "&",
        // followed directly by the timestamp and Common.tianhanKey with no separator; any change
        // to those body fields needs the same change in this string.
        String token = AppUtils.md5("act=balance&agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+timestamp+Common.tianhanKey);
        baPa.addBodyParameter("token",token);

        final HttpUtils httpUtils = AppUtils.getHttpUtils();
        String sigUrl = Common.BALANCEURL + "/api/query/balance";
        httpUtils.send(HttpRequest.HttpMethod.POST, sigUrl, baPa, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // The response can arrive after the fragment has left its activity; with no
                // activity there is no context for the Toast.
                if (getActivity() == null) return;  // 已离开页面
                Toast.makeText(getActivity(),R.string.network_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // Only code 4000 counts as a result; any other code leaves the views, Common
                    // and the saved response unchanged.
                    if(json.getInt("code") == 4000) {
                        BalanceModel balanceModel = new BalanceModel();
                        balanceModel = gson.fromJson(responseInfo.result,BalanceModel.class);
                        String mBalance = String.valueOf(balanceModel.getData().getBalance());
                        Common.balance = mBalance;
                        // The balance is shown before the date is parsed, so a bad valid_time
                        // still leaves the new balance on screen.
                        chongzhi_yue.setText(mBalance + getResources().getString(R.string.yuan));
                        String mValid_time = String.valueOf(balanceModel.getData().getValid_time());
                        Common.valid_time = mValid_time;
                        SimpleDateFormat valid_simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Date nowDate = valid_simpleDateFormat.parse(valid_simpleDateFormat.format(new Date(System.currentTimeMillis())));

                        if(valid_simpleDateFormat.parse(mValid_time).before(nowDate)){
                            SpannableString spannableString = new SpannableString(mValid_time+"  "+getString(R.string.valid_pasted));
                            spannableString.setSpan(new RelativeSizeSpan(0.8f),spannableString.length()-4,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),spannableString.length()-4,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            chongzhi_valid.setText(spannableString);
                        }
                        else {
                            chongzhi_valid.setText(mValid_time);
                        }

                        //保存查询的余额信息
                        sp.edit().putString("balance", responseInfo.result).commit();

                    }
                    } catch (Exception e) {
                        // On any exception the validity view shows the query_suc string. Saving
                        // the response is the last step in the try block, so a response that fails
                        // here is never cached.
                        chongzhi_valid.setText(R.string.query_suc);
                        e.printStackTrace();
                        Log.e("取值出错了",e.getMessage());
                }
            }
        });
    }

}

/*
 * Runs a dial pad screen. Keypad taps build a number in the shared Common.iCallNumber, show it in
 * a text view and filter the contact list by substring, while a sliding banner shows ads fetched
 * from the server and a list shows the device call log. onCreateView wires everything in a fixed
 * order: initView, then initListener, then initData, because listeners and loaders use the views
 * found first. Network and call-log results reach the views through mHandler messages 0 and 1.
 * Placing a call goes through submitCall, then a signed balance query, then either a low-funds
 * dialog or CallWaitActivity.
 */
package com.example.callandchargemodule.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.example.callandchargemodule.Activity.BrowserActivity;
import com.example.callandchargemodule.Activity.CallWaitActivity;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Adapter.CallLogAdapter;
import com.example.callandchargemodule.Adapter.MatchContactAdapter;
import com.example.callandchargemodule.Bean.AdverModel;
import com.example.callandchargemodule.Bean.BalanceModel;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DiyView.AbSlidingPlayView;
import com.example.callandchargemodule.DiyView.MyListView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.AnimationUtil;
import com.example.callandchargemodule.Utils.AppUtils;
import com.example.callandchargemodule.Utils.MobileUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for ad clicks, text changes, button clicks, scroll touches and
 * list item clicks, so each callback below branches on the id of the source view.
 */
public class DialAndContactsFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        TextWatcher,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener
{
    private RelativeLayout contacts_container;                          //联系人按钮
    private LinearLayout latest_sd_content;                             //最近拨打+号码的布局

    private TextView latest_sd_text;                                    //最近一次的拨打内容

    private ImageButton dialandcontacts_control;                        //拨号盘控制（收起放下拨号盘）
    /**
     * Keypad buttons: initView tags btn1 to btn11 with the character each appends to the number,
     * and btn12 gets no tag because onClick handles its id as a backspace.
     */
    private ImageButton btn1 = null;
    private ImageButton btn2 = null;
    private ImageButton btn3 = null;
    private ImageButton btn4 = null;
    private ImageButton btn5 = null;
    private ImageButton btn6 = null;
    private ImageButton btn7 = null;
    private ImageButton btn8 = null;
    private ImageButton btn9 = null;
    private ImageButton btn10 = null;
    private ImageButton btn11 = null;
    private ImageButton btn12 = null;

    private ImageButton btn_dial_delete;                                //删除号码
    private AbSlidingPlayView scroll_ad_playview;                       //显示广告的viewscroll

    private MatchContactAdapter match_contact_adapter;                  //匹配到通讯录的适配器

    private RelativeLayout mother_view;                                 //根布局页面
    private ListView contact_list;                                             //匹配到的通讯录内容

    private TranslateAnimation up_animation;
    private TranslateAnimation down_animation;
    private ScrollView mScrollView;
    private ViewSwitcher dial_top_vs,dial_vs;

    private MyListView mDiallogList;

    private DashBoardActivityNew activity;

    /**
     * The same list object as DashBoardActivityNew.contactNameLis, taken once in initData; if that
     * is null at that moment, every search throws inside matchCallLog and the exception is
     * swallowed.
     */
    private List<KaguPhones> mContactList;
    private CallLogAdapter mCallLogAdapter;

    /**
     * Filled by getAdert on a successful reply; setAdScroll and the ad click handler read it, and
     * an ad click before then fails inside that handler's catch.
     */
    private AdverModel model;

    /**
     * The background thread in getCallLog replaces this list as a whole rather than filling it in
     * place; message 1 then wraps the new list in a fresh adapter.
     */
    private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
    private ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
    /**
     * Created without an explicit Looper, so messages run on the thread that constructs the
     * fragment; the HTTP callbacks and the call-log thread post here so that view work happens on
     * that thread.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                // Message 0 is sent after ads load. It sizes the banner to fill what the scroll
                // view leaves below mobile_content, so a 1200 px scroll view with a 400 px number
                // area gives an 800 px banner, then fills it.
                case 0:
                    Log.e("获取高度",latest_sd_content.getHeight()+":"+mScrollView.getHeight());
                    int height=mother_view.findViewById(R.id.dial_sv).getHeight();
                    int height_other=mother_view.findViewById(R.id.mobile_content).getHeight();
                    scroll_ad_playview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height-height_other));
                    setAdScroll();
                    break;
                // Message 1 is sent after the call log is read; a new adapter is built each time
                // instead of updating the old one.
                case 1:
                    mCallLogAdapter=new CallLogAdapter(callLogData,getActivity());
                    mDiallogList.setAdapter(mCallLogAdapter);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and the plain
            // Handler's version does nothing.
            return false;
        }
    });


    /**
     * Rebuilds mSearchList with every contact whose pinyin, display name or phone number contains
     * the typed text, so typing "13" keeps any contact with "13" anywhere in the number. The list
     * is cleared first, so each call replaces the previous results, and the test is a
     * case-sensitive substring match.
     */
    private void matchCallLog(String strContent)
    {
        try
        {


            //联想效果
            contact_list.setVisibility(View.VISIBLE);
            mSearchList.clear();
            for (int i = 0; i < mContactList.size(); i++)
            {
                KaguPhones cl = mContactList.get(i);
                String name =cl.getDisplayName();
                String command =cl.getPhoneNum();
                String pyName=cl.getPinYin();

                if (pyName.contains(strContent) || name.contains(strContent)
                        || command.contains(strContent))
                {
                    mSearchList.add(cl);
                }
            }

            // The adapter was built over this same mSearchList, and onItemClick indexes
            // mSearchList by row position, so the adapter must keep this order.
            match_contact_adapter.setList(mSearchList);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shared by matchCallLog, match_contact_adapter and onItemClick; it is cleared and refilled in
     * place, never replaced.
     */
    private List<KaguPhones>mSearchList=new ArrayList<KaguPhones>();


    //显示没有金额的提示
    private void showNotFundsDialog(String message,String time){
        // Returns early when the host activity is finishing, so no dialog is built for a window
        // that is going away; both dialog buttons only dismiss it.
        if(getActivity().isFinishing()){
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(message)
                .setIcon(
                        android.R.drawable.ic_dialog_info)
                .setMessage(time)
                .setPositiveButton(R.string.not_funds_go,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }}).setNegativeButton(R.string.not_funds_no,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }


    //查询余额
    private void submitQuery() {
        // Sends the balance query for Common.iMyPhoneNumber. The token is the MD5 of the fields in
        // key order (act, agent_id, mobile), then the timestamp, then Common.tianhanKey, so the
        // hashed values must match the ones sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        // Seconds since the epoch; the same string goes into both the "time" field and the token.
        String time=Long.toString(System.currentTimeMillis()/1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("act="+"balance" + "&agent_id=" + Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+time+Common.tianhanKey));

         AppUtils.getHttpUtils().send(
         HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/oem/query", params,
         new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
                // The reply can arrive after the fragment has left its activity; getActivity() is
                // then null and a Toast would have no context.
                if (getActivity() == null) return;  // 已离开页面
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;  // 已离开页面
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "data" is absent, so such replies end in
                    // the catch and show nothing.
                    json.getString("data");

                    System.out.println(responseInfo.result);
                    // Only code 4000 goes on to the balance check; any other code shows the
                    // server's "msg" text.
                    if(json.getInt("code")==4000){
                        // 检查金额是否可以拨打（可以拨打直接跳转到CallWaitActivity,否则提示）
                        BalanceModel bm=new BalanceModel();
                        Gson gson = new Gson();
                        bm = gson.fromJson(responseInfo.result,BalanceModel.class);
                        String oBalance=String.valueOf(bm.getData().getBalance());
                        String oValidTime=String.valueOf(bm.getData().getValid_time());

                        // A balance below 0.5 blocks the call: 0.3 shows the low-funds dialog,
                        // while exactly 0.5 opens CallWaitActivity.
                        if(Float.parseFloat(oBalance) < 0.5){
                            showNotFundsDialog(getResources().getString(R.string.not_funds_tip1),
                                    getResources().getString(R.string.not_funds_msg1));
                        } else {

                            // The intent carries no extras; the chosen number stays in the static
                            // Common.iCallNumber, along with Common.iCallName when it was picked
                            // from the log.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    CallWaitActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 第一步提交通话
     */
    public void submitCall() {
        System.out.println("test"+Common.iMyPhoneNumber);
        // The whole call flow is skipped silently when the user's own number is empty.
        if (Common.iMyPhoneNumber.length() > 0) {
            System.out.println("test");
            submitQuery();
        }
    }


    //显示和影藏拨号盘(flag=true)代表拨号盘出来
    public void animateKeyboard(boolean flag)
    {
        // true slides the number area in and false slides it out. Each branch acts only when the
        // state changes, so repeated calls with the same flag do nothing, and the control button
        // is selected only while the pad is hidden.
        if (flag)
        { // 如果拨号盘打开
            if (latest_sd_content.getVisibility() == View.INVISIBLE)
            {
                latest_sd_content.setVisibility(View.VISIBLE);
                latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
                dialandcontacts_control.setSelected(false);
            }
        }
        else
        {
            if (latest_sd_content.getVisibility() == View.VISIBLE)
            {
                latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
                latest_sd_content.setVisibility(View.INVISIBLE);

                dialandcontacts_control.setSelected(true);
            }
        }
    }

    //拨号盘是否显示
    public boolean isKeyboardShown()
    {
        // Any state other than INVISIBLE, GONE included, counts as shown.
        return latest_sd_content.getVisibility() == View.INVISIBLE ? false : true;
    }

    //清空拨号盘内的所有东西
    public void clearChanges()
    {
        try
        {

            btn_dial_delete.setVisibility(View.GONE);

            contact_list.setVisibility(View.GONE);

            // Setting the placeholder fires onTextChanged again, which calls back here only if
            // that text is empty.
            latest_sd_text.setText(R.string.cloud_phone);

            Common.iCallNumber = "";
        }
        catch (Exception e)
        {
        }
    }


    /**
     * scroll设置图片
     * **/
    private void setAdScroll(){
        // 设置为不自动轮播
      scroll_ad_playview.stopPlay();
        // 移除所有的View，因为一开始，使用默认布局中的View进行填充
        List<AdverModel.Data>list=model.getData();
        // The banner is rebuilt only when ads exist; playback was stopped above so the views can
        // be swapped while it is idle.
        if(list!=null&&list.size()>0){
            // Starts the pager at a large position that is a multiple of the list size, so
            // position modulo size is 0; % binds before the minus. MAX_VALUE/2 is 1073741823, and
            // with 4 ads 1073741823 % 4 = 3, giving 1073741820.
            int item = Integer.MAX_VALUE / 2- Integer.MAX_VALUE / 2% list.size();
            scroll_ad_playview.getViewPager().setCurrentItem(item);
            scroll_ad_playview.removeAllViews();

            // Adds one FIT_XY image per ad in list order; Glide loads each image URL into its view
            // asynchronously.
            for(int i=0;i<list.size();i++){
                AdverModel.Data data=list.get(i);
                ImageView imageView=new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getActivity()).load(data.getImg()).into(imageView);
                scroll_ad_playview.addView(imageView);
            }
            scroll_ad_playview.startPlay();
        }else{

            // With no ads the banner is emptied and playback is not restarted.
            scroll_ad_playview.removeAllViews();
        }

    }
    /**
     * 获取广告
     */
    private void getAdert() {
        RequestParams params = new RequestParams();
        // Requests the banner ads; the token is hashed the same way as the balance query: fields
        // in key order (agent_id, position), then timestamp, then key.
        params.addBodyParameter("position", "39");
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time=Long.toString(System.currentTimeMillis()/1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId +"&position=39"+time+Common.tianhanKey));

        AppUtils.getHttpUtils().send(
                HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/agentad/index", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures are only printed; the banner keeps its layout defaults.
                        System.out.println("************-----------" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;  // 已离开页面
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // Success here is code 1, unlike the balance query's 4000.
                            if(json.getInt("code")==1){
                                model=new AdverModel();
                                Gson gson = new Gson();
                                model = gson.fromJson(responseInfo.result,AdverModel.class);
                                // Banner sizing and filling are left to message 0 on the handler's
                                // thread.
                                mHandler.sendEmptyMessage(0);
                            }else{
                                Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * getAdert and getCallLog only start asynchronous work, so mContactList is assigned before
     * either result arrives.
     */
    private void initData() {
        getAdert();
        getCallLog();
        mContactList=DashBoardActivityNew.contactNameLis;
    }

    /**
     * Reads the call log on a new thread on every call and then posts message 1, so the adapter is
     * built on the handler's thread.
     */
    private void getCallLog(){
        new Thread(){
            @Override
            public void run() {
                callLogData=MobileUtil.getCallLogData(getActivity());
                mHandler.sendEmptyMessage(1);
            };
        }.start();
    }
    /**
     * Must run after initView, since every view used here is found there. The buttons route to
     * onClick(View), both lists to onItemClick and the scroll view's touches to onTouch.
     */
    private void initListener() {
        // 绑定事件
        mother_view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Registers the fragment for ad clicks after initView set its own listener on the same
        // view; onClick(int) below opens the ad.
        scroll_ad_playview.setOnItemClickListener(this);
        contact_list.setOnItemClickListener(this);
        btn_dial_delete.setOnClickListener(this);
        mDiallogList.setOnItemClickListener(this);

        mScrollView.setOnTouchListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);


        contacts_container.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);

        dialandcontacts_control.setOnClickListener(this);
        // Watches the number text so that erasing it to empty resets the dial area.
        latest_sd_text.addTextChangedListener(this);




    }

    private void initView() {
        // The cast throws ClassCastException if the host activity is of any other class.
        activity=(DashBoardActivityNew) getActivity();
        contact_list = (ListView) mother_view.findViewById(R.id.contact_list);// 匹配到的通讯录
        // The adapter is built over mSearchList itself, which matchCallLog refills and onItemClick
        // indexes.
        match_contact_adapter = new MatchContactAdapter(mSearchList, getActivity());
        contact_list.setAdapter(match_contact_adapter);

        mScrollView=(ScrollView) mother_view.findViewById(R.id.dial_sv);
        dialandcontacts_control=(ImageButton) mother_view.findViewById(R.id.dialandcontacts_control);//拨号盘控制（收起放下拨号盘）

        btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
        btn1.setTag("1");

        btn2 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn2);
        btn2.setTag("2");

        btn3 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn3);
        btn3.setTag("3");

        btn4 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn4);
        btn4.setTag("4");

        btn5 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn5);
        btn5.setTag("5");

        btn6 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn6);
        btn6.setTag("6");

        btn7 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn7);
        btn7.setTag("7");

        btn8 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn8);
        btn8.setTag("8");

        btn9 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn9);
        btn9.setTag("9");

        btn10 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_star);
        btn10.setTag("*");

        btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
        btn11.setTag("0");

        // The hash key gets no tag, because onClick treats its id as backspace instead of
        // appending.
        btn12 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_hash);
        btn_dial_delete=(ImageButton) mother_view.findViewById(R.id.btn_dial_delete);

        scroll_ad_playview = (AbSlidingPlayView)  mother_view.findViewById(R.id.scroll_ad_playview);
        scroll_ad_playview.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Tapping an ad through this listener hides the pad.
        scroll_ad_playview.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                animateKeyboard(false);
            }
        });

        mDiallogList=(MyListView) mother_view.findViewById(R.id.lv_diallog);

        contacts_container=(RelativeLayout) mother_view.findViewById(R.id.contacts_container);//来自联系人的电话
        latest_sd_text = (TextView) mother_view.findViewById(R.id.latest_sd_text);//最近拨号上面的内容

        latest_sd_content=(LinearLayout) mother_view.findViewById(R.id.latest_sd_content);//最近拨号中的条目
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Inflated with attachToRoot false; the view is returned to the fragment manager, which
        // attaches it.
        mother_view = (RelativeLayout) inflater.inflate(R.layout.fragment_dialandcontacts, container, false);

        // The order matters: views first, then listeners, then the data loads whose callbacks
        // touch those views.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onClick(View v) {
        // Any id not matched below, meaning the tagged digit and star keys, appends that key's
        // tag.
        int id=v.getId();
        if (id==R.id.dialandcontacts_control)
        { // 如果控制按钮被点击

            // Shows the pad, then dials only if the text is neither empty nor the app name.
            animateKeyboard(true);
            // 获取最近一次拨打的号码
            String number = latest_sd_text.getText().toString();

            // 如果号码有效，不是app名，那么
            if (!(number.length() == 0 )&& !number.equals(getString(R.string.app_name)))
            {

                submitCall();
            }
        }
        else if(id==R.id.btn_dial_delete){
            clearChanges();
        }
        else if (id==R.id.popup_key_btn_hash)
        { // 删除键数字删除
            String contentText = latest_sd_text.getText().toString();
            // Backspace drops the last character, so "135" becomes "13"; it does nothing if
            // nothing is typed or the text shows the app name. Removing the last digit leaves
            // empty text, and onTextChanged then resets everything.
            if (Common.iCallNumber.length() > 0 && !contentText.equals(getResources().getString(R.string.app_name)))
            {
                Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);
                latest_sd_text.setText(Common.iCallNumber);

            }

        }
        else if(id==R.id.contacts_container){

        }else if(id==R.id.btn_back){
            getActivity().finish();
        }
        else
        {
            // The cast expects a String tag on every remaining source. From "13", tapping btn5
            // gives "135", updates the text and reruns contact matching.
            Common.iCallNumber = Common.iCallNumber + (String) v.getTag();

            latest_sd_text.setText(Common.iCallNumber);

            matchCallLog(Common.iCallNumber);

            btn_dial_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.lv_diallog)
        { // 如果点击的是通话记录
            // A call-log row copies its name and number into the shared Common fields before
            // dialing.
            CallLogData cl = (CallLogData) parent.getAdapter().getItem(pos);
            Common.iCallName = cl.name;
            Common.iCallNumber = cl.number;
            submitCall();
        }else if (viewId == R.id.contact_list)
        { //如果是点击联系人的条目

            // pos indexes mSearchList directly, which holds because the adapter was built on that
            // same list.
            KaguPhones cl = mSearchList.get(pos);//调用本地通讯录的数据并显示
            latest_sd_text.setText(cl.getPhoneNum());
            Common.iCallNumber = cl.getPhoneNum();
            contact_list.setVisibility(View.GONE);
            submitCall();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any drag on the scroll view hides the pad; returning false leaves the event to the
        // scroll view so it still scrolls.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            animateKeyboard(false);
        }
        return false;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String str = s.toString();
        // Empty text, for example after the last digit is erased, resets the dial area.
        if (str.equals("")) {
            clearChanges();
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Opens the tapped ad. A URL starting with "http" goes to BrowserActivity; otherwise the URL
     * is JSON whose "android" object names an activity class and a "value" string holding more
     * JSON. Any error is swallowed by the catch.
     */
    @Override
    public void onClick(int position) {
        try{
            AdverModel.Data data = model.getData().get(position);
            String url=data.getUrl();
            if(url.startsWith("http")){
                Intent intent = new Intent(getActivity(),BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }else{
                JSONObject json =new JSONObject(url);
                json=json.getJSONObject("android");

                // getString throws when "class" is absent, so a missing or empty class starts
                // nothing.
                if(json.getString("class")!=null&&!json.getString("class").equals("")){

                    Intent intent = new Intent(getActivity(),Class.forName(json.getString("class")));
                    // Each key of "value" becomes a string extra, so
                    // {"class":"a.B","value":"{\"id\":\"5\"}"} starts a.B with extra id = "5".
                    JSONObject json2 =new JSONObject(json.getString("value"));
                    JSONArray names=new JSONObject(json.getString("value")).names();
                    for(int i=0;i<names.length();i++){
                        intent.putExtra(names.getString(i), json2.getString(names.getString(i)));
                    }
                    startActivity(intent);
                }
            }

        }catch(Exception e){

        }
    }


}

/*
 * Hosts the main screen: a pager of fragments with a bottom row of radio buttons, both built from
 * string-array resources. onCreate runs initView, initListener and initData in that order.
 * initView builds the tabs and pager, loads the cached contacts and call log from
 * SharedPreferences, then starts a worker thread that reads fresh data, sorts the contacts with
 * PinyinComparator, saves both lists as JSON and broadcasts REFRESHCONTACTS. initData posts a
 * signed request for callback numbers; on success a second thread replaces those numbers in the
 * phone's contacts. Page changes and radio checks keep each other in step through a shared index.
 */
package com.example.callandchargemodule.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.callandchargemodule.Adapter.FragmentAdapter;
import com.example.callandchargemodule.Bean.AdverModel;
import com.example.callandchargemodule.Bean.CallLineModel;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DiyView.CustomeViewPager;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.AppUtils;
import com.example.callandchargemodule.Utils.ContactsManager;
import com.example.callandchargemodule.Utils.MobileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivityNew extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    private static final int NOTIFY_DIALOG = 1002;
    private static final int AD_DIALOG = 100;

    private static final int FENXIAO_FRAGMENT = 1001;

    private TextView keyboard_txl;
    private TextView keyboard_change;

    public RadioGroup bottom_bar_rg;

    /**
     * Filled by initFragments in the same order as the bottom buttons and handed to the pager
     * adapter, so page i, button i and button id i all refer to the same fragment.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public CustomeViewPager adshboard_vp;

    private LayoutInflater inflater;

    private FragmentAdapter adapter_adshboard_vp;

    private Resources res;

    protected String rolltxt = "";

    private LinearLayout keyboard_dial;

    /**
     * SharedPreferences keys under which the contact list and the call log are cached as JSON
     * between launches.
     */
    public static final String CONTACTSKEY = "namdANDphone";
    public static final String CALLLOGKEY = "calllog";

    private Thread getContactThread;

    /**
     * Public and static, so other code reads it without a reference to the activity. initView
     * assigns it from the cache on the main thread; the loader thread later reassigns it and then
     * sorts the new list in place.
     */
    public static ArrayList<KaguPhones> contactNameLis =
            new ArrayList<KaguPhones>();

    public static ArrayList<CallLogData> callLogData =
            new ArrayList<CallLogData>();

    private SharedPreferences sharedPreferences;

    /**
     * Broadcast action sent once fresh contacts and call log have been committed to
     * SharedPreferences, so receivers that reload from the cache see the new values.
     */
    public static final String REFRESHCONTACTS = "refreshcontacts";

    private ImageButton dialog_ad_cancel;

    private AdverModel dialog_avder;

    private ImageView dialog_ad_content;

    protected String download;

    private Dialog dialog;

    private Gson gson;

    protected String str;

    private String describe;

    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // 在这里可以进行UI操作
            super.handleMessage(message);
            int what = message.what;
            switch (what) {
                case FENXIAO_FRAGMENT:

                    break;

                case AD_DIALOG:

                    break;

                case NOTIFY_DIALOG:
                    break;
            }
        }

        ;

    };

    /**
     * Builds one fragment and one bottom radio button per entry of R.array.fragments.
     * R.array.rb_title and R.array.rb_gb are indexed in parallel, so they need at least as many
     * entries. Must run after inflater, res and bottom_bar_rg are set, and before the pager
     * adapter is created from fragments.
     */
    public void initFragments() {
        // 动态添加底部按钮并设置图标
        try {
            // 获取fragment 的字符串类名
            String[] fragments2 = getResources().getStringArray(
                    R.array.fragments);
            String[] titles = getResources().getStringArray(R.array.rb_title);
            String[] gb = getResources().getStringArray(R.array.rb_gb);
            // Width 0, height MATCH_PARENT and weight 1, so every tab gets an equal share of
            // the bar.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < fragments2.length; i++) {
                // Each array entry is a fully qualified class name; newInstance needs an
                // accessible no-argument constructor.
                Class fragment_ce = Class.forName(fragments2[i]);
                fragments.add((Fragment) fragment_ce.newInstance());
                RadioButton childAt = (RadioButton) inflater.inflate(
                        R.layout.rb_bottom_tab, null);
                childAt.setLayoutParams(layoutParams);
                childAt.setText(titles[i]);
                // The button id equals its index, which onCheckedChanged and onPageSelected rely
                // on to map between buttons and pages.
                childAt.setId(i);
                // The icon is looked up by its drawable name taken from rb_gb, so a name with no
                // matching drawable fails here.
                Drawable drawable = res.getDrawable(res.getIdentifier(gb[i],
                        "drawable", getPackageName()));
                childAt.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                        null, null);
                // The first tab starts checked to match the pager, which initView sets to item 0.
                if (i == 0) {
                    childAt.setChecked(true);
                }
                bottom_bar_rg.addView(childAt);
            }
        } catch (Exception e) {
            // Any failure ends the loop, so only the tabs and fragments built before it are shown.
            e.printStackTrace();
        }

    }

    /**
     * 拉取通话记录和联系人信息
     */
    private void startTreadToGetContact() {
        try {
            // Runs off the main thread because reading contacts and the call log is a blocking
            // query; the results go to the static lists, the cache and a broadcast rather than
            // straight to views.
            getContactThread = new Thread() {

                @Override
                public void run() {
                    Log.e("新启了线程", "现在时间=" + System.currentTimeMillis());
                    contactNameLis = ContactsManager.getContactsLatest(DashBoardActivityNew.this);

                    callLogData = MobileUtil.getCallLogData(DashBoardActivityNew.this);

                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    // Sorting happens before serialising, so the cached JSON and any later load
                    // from it are already in display order.
                    Collections.sort(contactNameLis, new PinyinComparator());

                    String json = gson.toJson(contactNameLis);
                    edit.putString(CONTACTSKEY, json);

                    String json2 = gson.toJson(callLogData);
                    edit.putString(CALLLOGKEY, json2);
                    // commit writes synchronously, which is acceptable on this worker thread and
                    // ensures the values are stored before the broadcast below goes out.
                    edit.commit();

                    Intent intent = new Intent();
                    intent.setAction(REFRESHCONTACTS);
                    DashBoardActivityNew.this.sendBroadcast(intent);
                    Log.e("发出了广播", "现在时间=" + System.currentTimeMillis());
                }
            };

            getContactThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for the callback line numbers of this user and agent. Common.iMyPhoneNumber
     * and Common.iAgentId must already be set, since both are sent and signed.
     */
    private void getCall() {
        HttpUtils http = new HttpUtils();
        String number = Common.iMyPhoneNumber;
        // Unix time in seconds, e.g. 1700000000123 ms becomes "1700000000"; the same string is
        // signed and sent as the time field.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        // The token is the MD5 of the act and agent_id pairs, then "mobile=" followed directly by
        // the number, the time and Common.tianhanKey, with no separators after the number.
        String sign = AppUtils.md5("act=backline&" + "agent_id="
                + Common.iAgentId + "&" + "mobile=" + number + time
                + Common.tianhanKey);
        System.out.println(time);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", number);
        params.addBodyParameter("act", "backline");
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", sign);
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
                        + "/api/oem/query", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Reading "data" before the code check means a reply without that
                            // field throws JSONException and is dropped by the catch below.
                            String phonenumbers = json.getString("data");
                            System.out.println(phonenumbers);
                            // 存号码
                            if (json.getInt("code") == 1) {
                                CallLineModel clmodul = new Gson().fromJson(responseInfo.result,
                                        CallLineModel.class);
                                // The phone field is one comma-separated string, e.g. "4001,4002"
                                // gives two numbers, both added under one contact.
                                String[] Phone = clmodul.getData().getPhone()
                                        .split(",");
                                int version = clmodul.getData().getVersion();
                                updateCallBackNumbers(version, Phone);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Replaces the contact named by R.string.app_line with the given numbers on a background
     * thread. The version is cleared first and restored only after a successful add, so a failed
     * or empty update leaves the version at 0.
     */
    private void updateCallBackNumbers(final int objectNumberVer,
                                       final String[] objectNumberArray) {
        Common.iCallbackNumberVer = 0;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The old contact is deleted even when the new array is empty, in which case
                // nothing is added back.
                MobileUtil.deleteContact(DashBoardActivityNew.this,
                        getString(R.string.app_line));

                if (objectNumberArray != null && objectNumberArray.length > 0) {
                    try {
                        // A result of 0 is treated as nothing added, so the new version is not
                        // recorded.
                        if (MobileUtil.batchAddContact(DashBoardActivityNew.this,
                                objectNumberArray, getString(R.string.app_line)) != 0) {

                            // 号码成功添加到通讯录后才记录版本号
                            Common.iCallbackNumberVer = objectNumberVer;

                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void initData() {
        getCall();
    }

    private void initListener() {
        bottom_bar_rg.setOnCheckedChangeListener(this);

        adshboard_vp.setOnPageChangeListener(this);

    }

    /**
     * Order matters: inflater, res and bottom_bar_rg must exist before initFragments, the
     * fragments before the adapter, and gson before the cached lists are parsed.
     */
    private void initView() {

        inflater = LayoutInflater.from(this);
        gson = new Gson();

        res = getResources();
        /*判断用户是否授权读取联系人和通话记录信息*/
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Only READ_CONTACTS is checked, but both permissions are requested together.
                // Request code 0x65 is the one onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, 0x65);
        }

        bottom_bar_rg = (RadioGroup) findViewById(R.id.bottom_bar_rg);

        initFragments();

        adapter_adshboard_vp = new FragmentAdapter(getSupportFragmentManager(),
                fragments);

        adshboard_vp = (CustomeViewPager) findViewById(R.id.adshboard_vp);

        // Keeps one page on each side of the current one alive in memory.
        adshboard_vp.setOffscreenPageLimit(1);

        adshboard_vp.setAdapter(adapter_adshboard_vp);

        adshboard_vp.setCurrentItem(0);

        // The preference file is named after the package, so the cache persists across launches of
        // this app.
        sharedPreferences = this.getSharedPreferences(this.getPackageName(),
                MODE_PRIVATE);

        String json = sharedPreferences.getString(CONTACTSKEY, "");

        String json2 = sharedPreferences.getString(CALLLOGKEY, "");

        // The cached lists are loaded first so screens have data to show while the loader thread
        // started below reads fresh data.
        contactNameLis = gson
                .fromJson(
                        json,
                        new TypeToken<List<KaguPhones>>() {
                        }.getType());

        callLogData = gson.fromJson(json2,
                new TypeToken<List<CallLogData>>() {
                }.getType());

        // Started whether or not the permission has been granted; onRequestPermissionsResult
        // starts another load after the user answers.
        startTreadToGetContact();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state keeps the support FragmentManager from restoring old
        // fragment instances, since initFragments always creates new ones.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_new);

        initView();

        initListener();

        initData();

    }

    /**
     * Names whose pinyin starts with "#" sort first and "@" after all others but null or empty
     * values, which go last. Others compare only the first character of the sort key, uppercased,
     * so names sharing an initial keep their prior order under the stable Collections.sort. Each
     * name gets one key, so the order holds both ways round, as Collections.sort requires.
     */
    public class PinyinComparator implements Comparator<KaguPhones> {

        public int compare(KaguPhones o1, KaguPhones o2) {
            return orderKey(o1).compareTo(orderKey(o2));
        }

        private String orderKey(KaguPhones phones) {
            try {
                String first = phones.getPinYin().subSequence(0, 1).toString();
                if (first.equals("#")) {
                    return "0";
                } else if (first.equals("@")) {
                    return "2";
                } else {
                    return "1" + phones.getSort_key().subSequence(0, 1).toString().toUpperCase();
                }
            } catch (Exception e) {
                return "3";
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks the radio button at the page's index so the bottom bar follows swipes; a missing
     * child is ignored by the catch.
     */
    @Override
    public void onPageSelected(int postion) {
        try {

            bottom_bar_rg.check(bottom_bar_rg.getChildAt(postion).getId());
        } catch (Exception e) {
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = radioGroup.getChildAt(i);
            if (child.getId() == checkedId) {
                // 这里就是选中位置
                // 根据位置指定对应的Fragment
                adshboard_vp.setCurrentItem(i);
                break;
            }
        }

    }

    /**
     * The body is empty and does not call super, so nothing is written to outState; the annotation
     * silences the lint check for the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 用户处理权限请求后,拉取联系人和通话记录
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starts a fresh load for the permission request made in initView, whatever the user
            // chose.
            if(requestCode == 0x65){
                startTreadToGetContact();
            }
    }

    @Override
    public void onClick(View v) {
    }
}

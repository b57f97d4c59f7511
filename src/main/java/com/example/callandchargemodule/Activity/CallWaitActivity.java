/*
 * Shows the waiting screen for an outgoing callback call, asks the callback server to place the
 * call, and follows the phone's call state until the screen closes. onCreate picks a layout: with
 * the "autoanswer" preference off the layout becomes the activity's content; with it on, the
 * layout goes into a full-screen overlay window. It then starts a one-second Timer, a ringback
 * MediaPlayer thread and the HTTP callback request. The timer thread and the PhoneStateListener
 * never touch views directly; they post numbered messages to mHandler on the UI thread. The static
 * Common flags (iIsCalling, iEndCallUIFlag, iShowAutoAnswer) are shared state that the timer, the
 * listener and the buttons read and write, and onDestroy resets them for the next call.
 */
package com.example.callandchargemodule.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DiyView.SlideImageLayout;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Service.AutoAnswerIntentService;
import com.example.callandchargemodule.Service.MediaPlayService;
import com.example.callandchargemodule.Utils.AppUtils;
import com.example.callandchargemodule.Utils.PreferencesWrapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CallWaitActivity extends Activity {

    private String TAG = "CallWaitActivity";
    private boolean misSilence = true;//是否静音
    private boolean misHFP = true;//是否免提
    private TextView mtvCallTime;//呼叫计时
    private TextView mtvCallSataus;//呼叫状态
    private long mSartTime;//呼叫开始时间
    private AudioManager mAudioManager;
    /**
     * True from the moment the ringback starts in onCreate until a handler message, the ringing
     * callback or onDestroy stops MediaPlayService and clears it.
     */
    private boolean mIsRring = false;
    private ImageButton mbtnHFP;//免提按钮
    private ImageButton mbtnSilence;//静音按钮
    private Button mbtnEndCall;//结束按钮
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;
    /**
     * Seconds part of the elapsed-time display; startTimer carries it into mMinute and mHour at
     * 60.
     */
    private int mCount = 0;
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Message code that resets microphone and speaker and releases the local ringback player.
     */
    private static final int END_MEDIAO = 10;
    private ViewGroup mImageCircleView = null;//图片下面的小点点
    private MediaPlayer mediaPlayer;//音乐控制对象
    private ImageView[] mImageCircleViews = null; //圆点图片
    private ArrayList<View> mImagePageViews = null;
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<>();//图片广告
    private ViewPager mViewPager; //图片广告
    private SlideImageLayout mSlideImageLayout;
    /**
     * Counts timer ticks between two advances of the ad carousel.
     */
    private int mAdertPlayDelay = 0;
    private int pageIndex = 0;

    private CountDownTimer timer;

    /**
     * Overlay root view, set only when "autoanswer" is on; it stays null otherwise, so every use
     * of it goes through clearTopWindow's null check or the auto-answer branch.
     */
    private View mView;


    private TextView mtvUserName;
    private TextView mtvUserNumber;

    private RelativeLayout mlayCallAdert;
    private Bitmap mBitmap;
    private int mRequestNum = 0;
    private String callNumber = ""; //回呼号
    private String mCallFaill; //呼叫失败理由

    private PreferencesWrapper mPreferencesWrapper;
    /**
     * Mute choice made with the mute button, re-applied when the call goes off hook.
     */
    private boolean mMriPhone;
    /**
     * Speakerphone choice made with the speaker button, re-applied when the call goes off hook.
     */
    private boolean mSpeak;
    TelephonyManager telManager;
    private MobliePhoneStateListener mPhoneStateListener = new MobliePhoneStateListener();
    /**
     * Ticks counted after Common.iIsCalling turns true; at 5 the timer starts sending message 6.
     */
    private int mWaitCallCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The "autoanswer" preference decides the window mode here, and initView, the click
        // handler and the handler messages make the same check to find the views and to remove the
        // overlay.
        mPreferencesWrapper = new PreferencesWrapper(this);

        //是否采用自动接听方式.
        if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == false) {
            setContentView(R.layout.callwait);
        }else{
            // In auto-answer mode the layout is inflated without a parent and added through
            // WindowManager, so the activity has no content view and views must be found in mView.
            mView = LayoutInflater.from(CallWaitActivity.this).inflate(R.layout.callwait,null);
            showTopWindow(mView);
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);//获取系统音频服务
        // initView must run after the layout is set or added, because it looks views up in it, and
        // initListener needs the buttons that initView found.
        initView();
        initListener();

        // 获取系统服务
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 对电话的状态进行监听
        // PhoneStateListener.LISTEN_CALL_STATE 电话状态
        telManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        // Created on the UI thread, so messages from the Timer thread are handled here, where
        // views may be changed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        // The time is shown without zero padding, for example 1 hour, 2 minutes
                        // and 5 seconds shows as "1:2:5".
                        mtvCallTime.setText(mHour + ":"  + mMinute+":"+mCount);
                        break;
                    // Sent by the timer once the listener has set Common.iEndCallUIFlag on the
                    // return to idle.
                    case 4: //电话挂断
                        if(mIsRring){
                            Intent mediaServer = new Intent(CallWaitActivity.this, MediaPlayService.class);
                            CallWaitActivity.this.stopService(mediaServer);
                            mIsRring = false;
                        }
                        if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == true){
                            clearTopWindow(mView);
                        }
                        finish();
                        break;
                    // Sent by the timer every second while ringback is flagged and
                    // Common.iIsCalling is true.
                    case 5:
                        //如果此时是电话拨通,而音乐还在播放
                        if (mIsRring) {
                            Intent mediaServer = new Intent(CallWaitActivity.this, MediaPlayService.class);
                            CallWaitActivity.this.stopService(mediaServer);
                            mIsRring = false;
                        }
                        break;
                    // Sent once the call has been flagged as in progress for about five ticks; the
                    // screen closes only if the phone is ringing at that moment.
                    case 6:
                        int state = telManager.getCallState();
                        if(state == TelephonyManager.CALL_STATE_RINGING) {
                            if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == true) {
                                clearTopWindow(mView);
                            }
                            finish();
                        }
                        break;
                    case 7://初始化图片轮播
                        initAdetViews();
                        break;
                    // mImagePageViews stays null until initAdetViews runs, so this check
                    // short-circuits before it reads the still-null mImageCircleViews.
                    case 8: //轮播图个数
                        //改变图片的状态,播放广告动画
                        if (mViewPager != null && mImagePageViews != null && mImageCircleViews.length != 0) {
                            // Wraps from the last page back to page 0, so the carousel loops.
                            if (mViewPager.getCurrentItem() == (mImagePageViews.size() - 1)) {
                                mViewPager.setCurrentItem(0);
                            } else {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            }
                        }
                        break;
                    // Turns the microphone and speakerphone back to their defaults and stops the
                    // local ringback if it is still playing; the completion and error listeners
                    // null mediaPlayer, so a player that already finished is skipped.
                    case END_MEDIAO:
                        try {
                            mAudioManager.setMicrophoneMute(false);
                            mAudioManager.setSpeakerphoneOn(false);//扬声器不开启状态
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };

        // The call starts only when Common.isConnNetWork returns 3; for any other value only a
        // toast is shown, and the timer and ringback are never started.
        if(Common.isConnNetWork(this) == 3) {
            if (Common.iCallNumber.length() > 0) {
                // Resets the shared flags for a new call; iShowAutoAnswer lets the ringing
                // callback start the auto-answer service once.
                Common.iIsCalling = false;
                Common.iEndCallUIFlag = false;
                Common.iShowAutoAnswer = true;
                callBack();
                startTimer();
                // threadMediaPlay is a field Thread, which can be started only once, so it runs
                // once for each activity instance.
                threadMediaPlay.start();
                mIsRring = true;
            }else{
                try{
                    // With no number to call the screen closes at once; clearTopWindow does
                    // nothing when mView is null in non-overlay mode.
                    clearTopWindow(mView);
                    finish();
                }catch(Exception e){

                }
            }
        }else{
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

        // getAdert runs on a separate thread so that it does not block onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAdert();
            }
        }).start();
    }

    private void initView() {
        // Both branches look up the same view ids; in overlay mode they are searched in mView,
        // otherwise in the activity's content view.
        if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == true) {
            mtvCallSataus = (TextView) mView.findViewById(R.id.cw_status_tip);
            mViewPager = (ViewPager) mView.findViewById(R.id.vp_call_ad);//图片广告轮播
            mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

            mtvUserName = (TextView) mView.findViewById(R.id.cw_tv_name);
            mtvUserName.setText(Common.iCallName);

            mtvUserNumber = (TextView) mView.findViewById(R.id.cw_tv_number);
            mtvUserNumber.setText(Common.iCallNumber);

            mtvCallTime = (TextView) mView.findViewById(R.id.cw_callTimer);//呼叫持续时间
            mtvCallTime.setText("");
            mbtnHFP = (ImageButton) mView.findViewById(R.id.cw_btn_mt);//免提
            mbtnSilence = (ImageButton) mView.findViewById(R.id.cw_btn_voice);//静音
            mbtnEndCall = (Button) mView.findViewById(R.id.cw_btn_end);
            mImageCircleView = (ViewGroup) mView.findViewById(R.id.layout_circle_images);//广告位置
        }else{
            mtvCallSataus = (TextView) findViewById(R.id.cw_status_tip);
            mViewPager = (ViewPager) findViewById(R.id.vp_call_ad);//图片广告轮播
            mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
            mtvUserName = (TextView) findViewById(R.id.cw_tv_name);
            mtvUserName.setText(Common.iCallName);

            mtvUserNumber = (TextView) findViewById(R.id.cw_tv_number);
            mtvUserNumber.setText(Common.iCallNumber);

            mtvCallTime = (TextView) findViewById(R.id.cw_callTimer);//呼叫持续时间
            mtvCallTime.setText("");
            mbtnHFP = (ImageButton) findViewById(R.id.cw_btn_mt);//免提
            mbtnSilence = (ImageButton) findViewById(R.id.cw_btn_voice);//静音
            mbtnEndCall = (Button) findViewById(R.id.cw_btn_end);
            mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);//广告位置
        }
    }

    private void initListener() {
        mbtnHFP.setOnClickListener(new OnCallSatausClickListener());//免提
        mbtnSilence.setOnClickListener(new OnCallSatausClickListener());//静音
        mbtnEndCall.setOnClickListener(new OnCallSatausClickListener());//结束
    }

    /**
     * Handles the end, mute and speaker buttons, which share one listener class and are told apart
     * by view id.
     */
    private class OnCallSatausClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 挂断
            if (v.getId() == R.id.cw_btn_end) {
                // The reset is queued on the handler, so it runs after this click handler has
                // finished and the activity has called finish.
                mHandler.sendEmptyMessage(END_MEDIAO);//扬声器音频播放结束
                endCall();
                Common.iIsCalling = false;
                if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == true){
                    clearTopWindow(mView);
                }
                finish();

            } else if (v.getId() == R.id.cw_btn_voice) {// 静音
                // The mute state is toggled and then read back from AudioManager, so the icon and
                // mMriPhone follow the state the system reports rather than the intended toggle.
                mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute());
                if (mAudioManager.isMicrophoneMute()) {//麦克风静音状态
                    mbtnSilence.setImageResource(R.drawable.voice_select);//静音
                    mMriPhone = true;
                } else {
                    mbtnSilence.setImageResource(R.drawable.voice_none);//取消静音
                    mMriPhone = false;
                }
            }
            else if(v.getId() == R.id.cw_btn_mt){//免提按钮

                // Same toggle-and-read-back pattern as the mute button, recorded in mSpeak for the
                // off-hook callback.
                mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
                if (mAudioManager.isSpeakerphoneOn()) {
                    mbtnHFP.setImageResource(R.drawable.mt_select);
                    mSpeak = true;
                } else {
                    mbtnHFP.setImageResource(R.drawable.mt_none);
                    mSpeak = false;
                }
            }
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Assigned in onCreate before startTimer and before any button can be clicked, since the timer
     * task and click handler post to it unguarded.
     */
    private Handler mHandler;

    /**
     * Reuses the Timer created at field initialisation; the task first runs one second after
     * scheduling and then every second on the Timer's own thread.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // Carries seconds into minutes and minutes into hours, so after 3725 ticks the
                    // counters are 1 hour, 2 minutes, 5 seconds.
                    mCount++;
                    if(mCount>59){
                        mCount = 0;
                        mMinute ++;
                        if(mMinute > 59){
                            mMinute = 0;
                            mHour ++;
                        }
                    }

                    if(Common.iIsCalling == true) {
                        // mWaitCallCount climbs from 0 to 5 over five ticks and then stays at 5,
                        // so message 6 is sent on every later tick while Common.iIsCalling is
                        // true.
                        if (mWaitCallCount == 5) {
                            mHandler.sendEmptyMessage(6);
                        } else {
                            mWaitCallCount++;
                        }
                    }

                    if(Common.iEndCallUIFlag){
                        // The flag is cleared before posting, so the end-of-call message is sent
                        // only once for each time the listener sets it.
                        Common.iEndCallUIFlag = false;
                        mHandler.sendEmptyMessage(4);
                    }
                    if (mIsRring && Common.iIsCalling) {
                        mHandler.sendEmptyMessage(5);
                    }

                    //广告轮播
                    if (mAdertPlayDelay == 5) {
                        mAdertPlayDelay = 0;
                        mHandler.sendEmptyMessage(8);
                    } else {
                        mAdertPlayDelay++;
                    }
                    // Posted on every tick so the elapsed-time label refreshes each second.
                    mHandler.sendEmptyMessage(2);
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Saves the new page index, passes it to mSlideImageLayout and marks the dot at position
         * as selected and all other dots as not selected.
         */
        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            mSlideImageLayout.setPageIndex(pageIndex);
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[position]
                        .setImageResource(R.drawable.dot_selected);
                if (position != i) {
                    mImageCircleViews[i]
                            .setImageResource(R.drawable.dot_none);
                }
            }
        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private class SlideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagePageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Exceptions thrown by addView are swallowed and the view is still returned as the
            // page object.
            try {
                ((ViewPager) container).addView(mImagePageViews.get(position));//在这里填充数据，其时就是把界面添加到ViewPager容器里
            } catch (Exception e) {
            }
            return mImagePageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the view only when position is within the current list, so a list that is
            // empty or has shrunk is not indexed out of range.
            if (mImagePageViews.size() != 0 && position < mImagePageViews.size()) {
                ((ViewPager) container).removeView(mImagePageViews.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }

    /**
     * Reacts to call-state changes on the device while this screen is open; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private class MobliePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://电话空闲

                    // Acts only if a call was flagged as in progress; setting iEndCallUIFlag lets
                    // the timer also post message 4.
                    if (Common.iIsCalling) {
                        Common.iEndCallUIFlag = true;
                        Common.iIsCalling = false;
                        finish();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //电话振铃
                    mHandler.sendEmptyMessage(END_MEDIAO);
                    //如果此时是振铃,而音乐还在播放
                    if (mIsRring) {
                        Intent mediaServer = new Intent(CallWaitActivity.this, MediaPlayService.class);
                        CallWaitActivity.this.stopService(mediaServer);
                        mIsRring = false;
                    }
                    // The auto-answer service starts at most once for each call, since
                    // iShowAutoAnswer is cleared here and also when the call goes off hook.
                    if (Common.iShowAutoAnswer && mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == true) {
                        Log.i(TAG, "CALL_STATE_RINGING");
                        Common.iShowAutoAnswer = false;

                        Common.iIsCalling = true;
                        Intent it = new Intent(CallWaitActivity.this, AutoAnswerIntentService.class);
                        CallWaitActivity.this.startService(it);
                    }
                    if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer") == false){
                        Common.iIsCalling = true;
                    }
                    // The countdown lasts (3 + 2) * 1000 = 5000 ms and then closes the screen.
                    startCountDownTime(3);//电话振铃时间
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //电话拨通
                    mHandler.sendEmptyMessage(END_MEDIAO);
                    Log.i(TAG, "CALL_STATE_OFFHOOK");
                    Common.iShowAutoAnswer = false;
                    //手机麦克风
                    if (mMriPhone) {
                        mAudioManager.setMicrophoneMute(true);
                    } else {
                        mAudioManager.setMicrophoneMute(false);//系统自带的类，不把手机麦克风调成静音
                    }
                    //扬声器设置
                    if (mSpeak) {
                        mAudioManager.setSpeakerphoneOn(true);
                    } else {
                        mAudioManager.setSpeakerphoneOn(false);
                    }
                    break;
            }
        }
    }

    /**
     * Plays R.raw.ring off the UI thread; the completion and error listeners release the player
     * and null the field so that END_MEDIAO does not release it again.
     */
    Thread threadMediaPlay = new Thread(new Runnable() {
        @Override
        public void run() {
            mediaPlayer = MediaPlayer.create(CallWaitActivity.this, R.raw.ring);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                }
            });
        }
    });

    private void getAdert() {
    }



    /**
     * Builds one page view and one dot from each bitmap in mAdertBitmaps; with an empty list the
     * arrays have length 0 and no adapter is set, and the length check for message 8 then skips
     * rotation.
     */
    private void initAdetViews() {
        mImagePageViews = new ArrayList<>();
        mSlideImageLayout = new SlideImageLayout(this);
        mViewPager.setCurrentItem(mAdertBitmaps.size());
        mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());
        mImageCircleViews = new ImageView[mAdertBitmaps.size()];
        mImageCircleView.removeAllViews();
        for (int i = 0; i < mAdertBitmaps.size(); i++) {
            mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(i)));
            mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
            // Each dot is wrapped in a 10 by 10 layout from SlideImageLayout before it is added to
            // the dot container.
            mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
            mViewPager.setAdapter(new SlideImageAdapter());
        }

    }

    /**
     * Gets TelephonyManager, looks up its declared "getITelephony" method by reflection and makes
     * it accessible; any exception is printed and ignored.
     */
    private void endCall() {
        TelephonyManager tm = (TelephonyManager) CallWaitActivity.this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephony.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCountDownTime(long time) {
        // The countdown runs time + 2 seconds in one-second ticks, and finish() is called only
        // when it ends.
        timer = new CountDownTimer((time + 2) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();
    }


    /**
     * 进入回呼
     */
    private void callBack() {
        // Normalises the dialled number through Common.analysePhoneNumber; a 7- or 8-digit result
        // gets Common.iZone in front, for example "1234567" with zone "010" becomes "0101234567",
        // and the screen shows the new number.
        Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
        //特殊情况处理
        if ((Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8) && Common.iZone.length() != 0) {
            Common.iCallNumber = Common.iZone + Common.iCallNumber;
            mtvUserNumber.setText(Common.iCallNumber);
        }
        // callNumber is sent as target_mobile and signed in the token, while Common.iCallNumber
        // stays without the prefix for display and the call log.
        callNumber = "";
        if (Common.iShowOrHidePhone == 0) // 为0时号码前加9
        {
            callNumber = "9" + Common.iCallNumber;
        } else {
            callNumber = Common.iCallNumber;
        }

        System.out.println(Common.iCallNumber + "****************" + Common.iMyPhoneNumber);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("call_mobile", Common.iMyPhoneNumber); // 主叫号码
        params.addBodyParameter("act", "call"); //回呼动作，固定为call
        params.addBodyParameter("target_mobile", callNumber); //被叫号码
        params.addBodyParameter("agent_id", Common.iAgentId); //坐席工号
        //当前时间戳
        String ts = Long.toString(System.currentTimeMillis() / 1000);//十位
        System.out.println(ts);

        params.addBodyParameter("time", ts);
        // The signed string lists act, agent_id, call_mobile and target_mobile in that order
        // joined by "&", then appends the timestamp and the key from Common with no separator, and
        // the MD5 of it is sent as token.
        String str = "act=call&agent_id=" + Common.iAgentId + "&call_mobile=" + Common.iMyPhoneNumber + "&target_mobile=" + callNumber + ts + Common.tianhanKey;
        String token = AppUtils.md5(str);
        params.addBodyParameter("token", token); //加密签名，按照加密规则进行加密

        // The request runs asynchronously; its callbacks show toasts, so only a failure or a
        // non-success code is reported, and the screen stays open in both cases.
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                Common.CALLBACKURL + "/api/call/back",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);
                        Toast.makeText(CallWaitActivity.this, R.string.cw_call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject callbackObject = null;
                        try {
                            callbackObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            int code = callbackObject.getInt("code");
                            // Code 2000 counts as success and shows nothing; any other code shows
                            // the server's "msg" text, and a body that does not parse shows the
                            // generic failure toast.
                            if (code != 2000) {
                                Toast.makeText(CallWaitActivity.this, callbackObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CallWaitActivity.this, R.string.cw_call_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Adds the given view as a full-screen window of type TYPE_PRIORITY_PHONE through the
     * application's WindowManager, so it is shown outside the activity's own window.
     */
    public void showTopWindow(View mView) {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        //设置window type
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        windowManager.addView(mView, mLayoutParams);
    }
    public void showTopWindow2(View mView){
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        //设置window type
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //设置Window flag
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //以屏幕左上角为原点，设置x、y初始值
        mLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.x=0;
        mLayoutParams.y=0;
        windowManager.addView(mView, mLayoutParams);
    }

    /**
     * Removes the overlay only when it is non-null and isShown, so the second call in the finish
     * paths and onDestroy does nothing once the view has been detached.
     */
    public void clearTopWindow(View view){
        if(view != null) {
            if (view.isShown()) {
                WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(view);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Queues the audio reset so that the ringback and the mute and speaker changes do not
        // outlast the screen leaving the foreground.
        mHandler.sendEmptyMessage(END_MEDIAO);
    }

    /**
     * 退出时结束音乐的播放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.sendEmptyMessage(END_MEDIAO);
        // Stops listener callbacks before the rest of the cleanup, so they do not reach a
        // destroyed activity.
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        clearTopWindow(mView);//自动接听时的悬浮窗
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mIsRring) {
            mIsRring = false;
            Intent mediaServer = new Intent(CallWaitActivity.this, MediaPlayService.class);
            CallWaitActivity.this.stopService(mediaServer);
        }


        // Writes an outgoing call-log entry whose duration is the elapsed seconds, for example 1 h
        // 2 min 5 s gives 3600 + 120 + 5 = 3725; nothing is written without WRITE_CALL_LOG
        // permission.
        if(Common.iCallNumber.length() > 0) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, Common.iCallNumber);
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            values.put(CallLog.Calls.DURATION, (mHour*60*60)+(mMinute*60)+(mCount));
            values.put(CallLog.Calls.NEW, 1);
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
            values.put(CallLog.Calls.CACHED_NAME, Common.iCallName);
            //权限判断，有权限才写通话记录
            if (ActivityCompat.checkSelfPermission(CallWaitActivity.this, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);//添加数据
            }
        }
        // Resets the shared call flags and name so that the next call screen does not start with
        // this call's state.
        Common.iShowAutoAnswer = false;
        Common.iIsCalling = false;
        mAudioManager.setSpeakerphoneOn(false);//设置扬声器状态
        Common.iCallName = "";
    }

}

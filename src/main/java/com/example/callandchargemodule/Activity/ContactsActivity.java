/*
 * Lists the contacts from DashBoardActivityNew.contactNameLis grouped under initial-letter
 * headers, with a side letter bar that jumps to a group and briefly shows the letter in a floating
 * overlay window. onCreate must run initView before initListener, because the listeners attach to
 * views found there. getPhoneContacts then copies the shared list and builds a ListAdapter whose
 * constructor fills mSections and mAlphaIndexer, the tables the letter bar reads. A registered
 * receiver rebuilds the list on "refreshcontacts" and ends the process on "finish"; onDestroy
 * removes the overlay window and the receiver.
 */
package com.example.callandchargemodule.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Bean.HanziToPinyin;
import com.example.callandchargemodule.DiyView.MyLetterListView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ContactsActivity extends Activity implements View.OnClickListener {

	private String TAG = "ContactsActivity";
	private ImageButton contacts_back;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private ListAdapter mAdapter;
	/**
	 * Positions in this list match ListView positions, and OnContactItemClickListner relies on
	 * that when it looks up the tapped contact.
	 */
	private List<KaguPhones> mContactNameList = new ArrayList<KaguPhones>();
	private List<KaguPhones> mSearchList;
	private boolean mAddContactPerson = false;

	private MyLetterListView mLetterListView;

	private ProgressDialog mProgressDialog;


	private static final String[] PHONES_PROJECTION = new String[] {
    "_id",
    "display_name",
    "data1",
    "sort_key",
    "photo_id",
    "contact_id"};

	private String[]				mSections;								// 存放存在的汉语拼音首字母  
    /**
     * Filled by each new ListAdapter, so the letter bar always reads the tables of the adapter
     * built most recently.
     */
    private HashMap<String, Integer>	mAlphaIndexer;							// 存放存在的汉语拼音首字母和与之对应的列表位置  
	private Handler					mHandler;
	private TextView	mOverLay;
	private OverlayThread				mOverlayThread;



	private LinearLayout	mBtnAddContact;
	private LinearLayout	mBtnSearchContact;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		initView();
		initVarible();
		initListener();
		
		//注册联系人更新广播接收器  
        registBroadcast();
		
		// This replaces the Handler made in initVarible. Both are bound to the main thread's
		// looper, and posting and removing mOverlayThread both go through whichever one is
		// current.
		mHandler = new Handler();
		getPhoneContacts();

	}
	
	/**
	 * The receiver registered here is unregistered in onDestroy. Only senders holding the app's own
	 * signature permission (the app itself) reach it, so no other app can send "finish".
	 */
	private void registBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshcontacts");
        intentFilter.addAction("finish");
        registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
	}

	// 获取联系人列表
	private void getPhoneContacts(){
		// Clearing first lets the refresh broadcast call this again without duplicating rows. If
		// the shared list is null or empty, no adapter is set and the progress bar stays visible.
		mContactNameList.clear();
		if (DashBoardActivityNew.contactNameLis != null && DashBoardActivityNew.contactNameLis.size() > 0) {
			mContactNameList.addAll(DashBoardActivityNew.contactNameLis);
		}
		
		if (mContactNameList != null && mContactNameList.size() > 0) {
			setAdapter(mContactNameList);
			this.mProgressBar.setVisibility(View.GONE);
		}
		
	}
	
	/** 获取姓名拼音 */
	private String getFirstPinYin(String displayName) {
		// Each PINYIN token adds its target and every other token adds its original text, joined
		// and lowercased; a null name gives null.
		if (displayName == null) {
			return null;
		}
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(displayName);
		StringBuilder sb = new StringBuilder();
		if (null != tokens && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 2: 拼音类型
				if (token.type == HanziToPinyin.Token.PINYIN) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay was added to the window manager in initView, so it has to be removed here
		// along with the receiver registered in onCreate.
		windowManager.removeView(mOverLay);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 添加列表项
	 */
	private void setAdapter(List<KaguPhones> list) {
		
		mAdapter = new ListAdapter(list);
		
			if(mListView!=null && mAdapter!=null){
			mListView.setAdapter(mAdapter);
}
		
	}

	private void initVarible() {
		mSearchList = new ArrayList<KaguPhones>();
		mHandler = new Handler();
		
		mOverlayThread = new OverlayThread();
	}

	
	private void initView() {
		contacts_back = (ImageButton) findViewById(R.id.contacts_back);
		this.mProgressBar = (ProgressBar)findViewById(R.id.contacts_progressbar);
		mListView = (ListView) findViewById(R.id.contactsView);
		mOverLay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		 
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.TYPE_APPLICATION, 
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
                PixelFormat.TRANSLUCENT);      
       WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       windowManager.addView(mOverLay, lp);
       
       mLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
       
       mBtnAddContact = (LinearLayout)findViewById(R.id.btn_add_contact);
       
       mBtnSearchContact = (LinearLayout) findViewById(R.id.btn_contact_search);
	}
	
	private void initListener() {
		contacts_back.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        
        // 新增联系人
        mBtnAddContact.setOnClickListener(new OnAddContactClickListener());
        mBtnSearchContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ContactsActivity.this, ContactSearchActivity.class);
				 startActivity(intent);
				 overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
		});
	}

	public void switchToDetail(String iCallName, String iCallNumber, KaguPhones kaguPhones) {
		if (iCallNumber.equals(getString(R.string.number_private))) {
			Toast.makeText(ContactsActivity.this, getString(R.string.app_net_tip1), Toast.LENGTH_LONG).show();
		} else {
			Common.iCallName = iCallName;
			Common.iCallNumber = iCallNumber;

			Intent intent = new Intent();
			intent.putExtra("contact", kaguPhones);
			intent.setClass(ContactsActivity.this, ContactDetail.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取alpha
	 */
	public static String getAlpha(String str) {
		// Any name with no usable first letter falls into the single "★" group.
		if (str == null) {
			return "★";
		}
		if (str.trim().length() == 0) {
			return "★";
		}
		// Only the first non-blank character counts: "  bob" gives "B", while a Chinese character,
		// digit or symbol gives "★".
		String Alpha = str.trim().substring(0, 1);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 正则表达式
		if (pattern.matcher(Alpha).matches()) {// 匹配
			return Alpha.toUpperCase();// 得到第一个字母
		} else {
			return "★";
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only contacts_back uses this activity as its click listener, so this only closes the
		// screen.
		finish();

	}
	
	private class OnContactItemClickListner implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View convertView,
				int position, long id) {
			Holder holder = (Holder)convertView.getTag();
			if (holder == null || holder.tvName == null || holder.tvPhoneNumber == null) {
				return;
			}
			String iCallName = holder.tvName.getText().toString();
			String iCallNumber = holder.tvPhoneNumber.getText().toString();
			// 跳转到联系人详情
			KaguPhones kaguPhones = mContactNameList.get(position);
			if (kaguPhones.getPhoneNumList().length() == 0) {
				switchToDetail(iCallName, "", kaguPhones);
			} else {
				switchToDetail(iCallName, kaguPhones.getPhoneNumList().split("/")[0], kaguPhones);
			}
		}
		
	}

	private class ListAdapter extends BaseAdapter {
		private List<KaguPhones> list;
		private LayoutInflater inflater;
		
		public ListAdapter(List<KaguPhones> list){
			this.list = list;
			
			inflater = LayoutInflater.from(ContactsActivity.this);
			
			mAlphaIndexer = new HashMap<String, Integer>();
            // mSections has one slot per row, filled only where a new letter starts, and
            // mAlphaIndexer maps that letter to the row. For sort keys A, A, B the result is
            // mSections {"A", null, "B"} and the map {A=0, B=2}.
            mSections = new String[this.list.size()];
            if( this.list != null){
            for (int i = 0; i < this.list.size(); i++) {
                // 当前汉语拼音首字母  
                String currentStr = getAlpha(this.list.get(i).getSort_key());
                // 上一个汉语拼音首字母，如果不存在为“ ”  
                String previewStr = (i - 1) >= 0 ? getAlpha(this.list.get(i - 1).getSort_key()) : " ";
                if (i == 0) {
                    mSections[0] = currentStr;
                    mAlphaIndexer.put(currentStr, i);
                } else if (!previewStr.equals(currentStr)) {

                    mSections[i] = currentStr;
                    mAlphaIndexer.put(currentStr, i);
                }
            }
            }
		}

		@Override
		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			Holder holder = null;
			
			if (convertView == null) {
				holder = new Holder();
				
				convertView = inflater.inflate(R.layout.contact_item, null);
				
				holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
				
				holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				holder.line = convertView.findViewById(R.id.v_line);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 设置TextView显示的内容，即我们存放在动态数组中的数据
			final KaguPhones item = (KaguPhones)getItem(position);
			
			
			holder.rltAlpha.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			// A header is shown on row 0 and wherever the letter differs from the row above; on
			// those rows the divider is hidden instead. This matches the group starts recorded in
			// the constructor.
			String alpha = getAlpha(item.getSort_key());
			boolean islet = false;
            if (position > 0) {
                KaguPhones nextInfo = (KaguPhones) getItem(position - 1);
                String nextFirstLetter = getAlpha(nextInfo.getSort_key());
                islet = !nextFirstLetter.equals(alpha);
            }
            
            if (islet || position == 0) {
            	holder.rltAlpha.setVisibility(View.VISIBLE);
            	holder.line.setVisibility(View.GONE);
                TextView tv_letters = (TextView) holder.rltAlpha.findViewById(R.id.tv_letters);
                tv_letters.setText(alpha);
            }

			holder.tvName.setText(item.getDisplayName());
			holder.tvPhoneNumber.setText(item.getPhoneNum());
			// The number is set on the row but kept hidden; the click listener reads the number
			// from the contact instead.
			holder.tvPhoneNumber.setVisibility(View.GONE);
			holder.tvArea.setText(item.getArea());
			// nextInt(5) returns 0 to 4, and both 3 and 4 use contact_4. A row can change avatar
			// each time it is redrawn.
			int index = new Random().nextInt(5);
			switch (index) {
			case 0:
				holder.ivPhone.setImageResource(R.drawable.contact_1);
				break;
			case 1:
				holder.ivPhone.setImageResource(R.drawable.contact_2);
				break;
			case 2:
				holder.ivPhone.setImageResource(R.drawable.contact_3);
				break;
			case 3:
				holder.ivPhone.setImageResource(R.drawable.contact_4);
				break;
			default:
				holder.ivPhone.setImageResource(R.drawable.contact_4);
				break;
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
	}

	 private class Holder {
		 TextView	tvAlpha;
		 
		 ImageView	ivPhone;
		 TextView	tvName;
		 TextView	tvPhoneNumber;
		 View	rltAlpha;
		 TextView	tvArea;
		 View	line;
	 }
	 
	 private class OverlayThread implements Runnable {

	        @Override
	        public void run() {
	        	// Posted through mHandler so the letter overlay hides itself after the delay set
	        	// in LetterListViewListener.
	        	if(mOverLay!=null){
	            mOverLay.setVisibility(View.GONE);
	            
	        	}
	        }

	    }

	  private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

	        @Override
	        public void onTouchingLetterChanged(final String s) {
	        	
	        	if(s!=null && mAlphaIndexer!=null && mAlphaIndexer.size()>0){
	        		 // A letter with no contacts has no entry in mAlphaIndexer, so touching it
	        		 // does nothing. Found positions are group starts, so mSections holds the
	        		 // letter there.
	        		 Integer position = mAlphaIndexer.get(s);
		        	 if (position != null) {
		        		 if(mSections[position] != null){
		        		 mListView.setSelection(position);
		        		 mOverLay.setText(mSections[position]);
		        		 mOverLay.setVisibility(View.VISIBLE);
		        		 mHandler.removeCallbacks(mOverlayThread);
		        		 // Removing the pending hide before posting again restarts the 1500 ms
		        		 // wait, so the overlay stays up while the finger moves between letters.
		        		 mHandler.postDelayed(mOverlayThread, 1500);
		        		 }
		        	 } 
	        	}
	        }
	  }
	   
	  private class OnAddContactClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Opens the system's insert-contact screen; the new contact appears here only
				// after a "refreshcontacts" broadcast rebuilds the list from the shared list.
				Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
						ContactsContract.Contacts.CONTENT_URI);
				mAddContactPerson = true;
				startActivity(intent);
			}

		}
	   
	   BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// "refreshcontacts" copies the shared list again. "finish" ends the whole process
				// rather than just this screen, and System.exit is the fallback only if
				// killProcess throws.
				if (intent.getAction().equals("refreshcontacts")) {
					Log.e("mBroadcastReceiver", "DialActivity refreshDataAndUI");
					getPhoneContacts();
	            } else if(intent.getAction().equals("finish")){
					 try {  
                         android.os.Process.killProcess(android.os.Process.myPid());  
                     } catch (Exception e) {  
                         System.exit(0);  
                     }  
				}
			}
		};
}

/*
 * Shows a searchable copy of the contacts in DashBoardActivityNew.contactNameLis, plus a
 * service-line entry when Common.serviceTel is set. initView builds mContactList once. Each text
 * change then runs getSearchUser into mSearchList and swaps in a new ListAdapter, falling back to
 * the full list when the box is emptied. Tapping a row hands that row's KaguPhones to
 * switchToDetail, which stores name and number in Common before opening ContactDetail. A Timer
 * raises the soft keyboard shortly after setup and is cancelled in onDestroy; the cancel button
 * hides the keyboard and finishes with an exit animation.
 */
package com.example.callandchargemodule.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Bean.HanziToPinyin;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactSearchActivity extends Activity implements View.OnClickListener{
	private EditText metSearchContact;
	private TextView search_cancel;
	private ListView	mListView;
	private BaseAdapter	mAdapter;
	
	/**
	 * Every contact this screen can match: the references copied from the shared list plus the
	 * optional service entry, filled once during initView.
	 */
	private List<KaguPhones> mContactList = new ArrayList<KaguPhones>();
	
	/**
	 * Current matches, cleared and refilled by getSearchUser; setAdapter hands this same list
	 * object to the new ListAdapter.
	 */
	private List<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search_layout);
		
		initView();
	}

	/** 键盘定时器随界面结束 */
	@Override
	protected void onDestroy() {
		// timer is always created in initView, which onCreate calls, so it is set by the time this
		// runs; cancelling drops the keyboard task if it has not fired yet.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// An enter animation of 0 means only this screen animates, playing activity_out as it
		// leaves.
		overridePendingTransition(0, R.anim.activity_out);
	}
	
	private void initView(){
		search_cancel = (TextView)findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		
		metSearchContact = (EditText)findViewById(R.id.ev_search);
		metSearchContact.addTextChangedListener(new OnSearchTextChanged());
		
		mListView = (ListView)findViewById(R.id.contactsView);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		
		// clear() empties this screen's own list; getContacts() then copies the shared list into it,
		// so the service entry below is added here only.
		mContactList.clear();
		getContacts();
		if(Common.serviceTel != null && Common.serviceTel.length() > 0){
			KaguPhones kaguPhones = new KaguPhones();
			kaguPhones.setDisplayName(this.getString(R.string.service_call));
			// The service entry gets a pinyin string like any other contact, so the pinyin test in
			// getSearchUser can match it as well as the name and number tests.
			kaguPhones.setPinYin(getFirstPinYin(kaguPhones.getDisplayName()));
			kaguPhones.setPhoneNum(Common.serviceTel);
			kaguPhones.setPhoneNumList(Common.serviceTel);
			mContactList.add(kaguPhones);
		}
		// The keyboard request runs on the Timer's own thread, 998 ms after setup, not during
		// onCreate; onDestroy cancels the Timer.
		timer = new Timer();  
        timer.schedule(new TimerTask(){  
            @Override  
            public void run() {  
               InputMethodManager inputManager =  
                                     (InputMethodManager)(metSearchContact.getContext()  
                                      .getSystemService(Context.INPUT_METHOD_SERVICE));  
                inputManager.showSoftInput(metSearchContact, 0);  
            }  
        }, 998);
		
		
	}
	
	private void getContacts(){
		// A copy: adding to mContactList leaves DashBoardActivityNew.contactNameLis as it is.
		if (DashBoardActivityNew.contactNameLis != null) {
			mContactList.addAll(DashBoardActivityNew.contactNameLis);
		}
		System.out.println("Test Point");
	}
	
	/**
	 * A number equal to the number_private string only raises a toast; any other value, including
	 * "", is written to Common.iCallName and Common.iCallNumber before ContactDetail starts with
	 * the contact under the "contact" extra.
	 */
	public void switchToDetail(String iCallName, String iCallNumber,KaguPhones kaguPhones) {
		if (iCallNumber.equals(getString(R.string.number_private))) {
			Toast.makeText(ContactSearchActivity.this,getString(R.string.app_net_tip1), Toast.LENGTH_SHORT).show();
		} else {
			Common.iCallName = iCallName;
			Common.iCallNumber = iCallNumber;
			Intent intent = new Intent();
			intent.putExtra("contact", kaguPhones);
			intent.setClass(ContactSearchActivity.this, ContactDetail.class);
			startActivity(intent);
		}
	}
	
	/** 获取姓名拼音 */
	private String getFirstPinYin(String displayName) {
		// Each PINYIN token adds its target and every other token adds its source text, and the
		// joined result is lowercased; when no token is PINYIN, the result is the name's own text
		// in lower case.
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
	
	
	private void getSearchUser(CharSequence keyword) {
		// Matching uses case-sensitive String.contains on pinyin, name and number, so the keyword
		// "zh" finds pinyin "zhangsan" and "138" finds any number containing it. Because the
		// pinyin is stored lowercased, "ZH" misses the pinyin test. An exception on one contact,
		// such as a null field, skips only that contact.
		if (keyword == null || mContactList == null || keyword.length() == 0)
			return;
		String key = keyword.toString();
		mSearchList.clear();
		for (int i = 0; i < mContactList.size(); i++) {
			try {
				KaguPhones kaguPhones = mContactList.get(i);
				String name = "";
				String number = "";
				name = kaguPhones.getDisplayName();
				number = kaguPhones.getPhoneNum();
			/**搜索姓名、拼音或号码*/
				if(kaguPhones.getPinYin().contains(key)|| name.contains(key) || number.contains(key)) {
					mSearchList.add(kaguPhones);
				}
			} catch (Exception e) {
				continue;
			}
		}
	}
	/**
	 * 添加列表项
	 */
	private void setAdapter(List<KaguPhones> list) {
		mAdapter = new ListAdapter(list);
		mListView.setAdapter(mAdapter);
	}

	
	private class OnSearchTextChanged implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence keyword, int start, int before,
				int count) {
			// Both inner branches show mSearchList, so a keyword with no matches leaves the list
			// empty. Only clearing the box brings back mContactList, and until the first text
			// change no adapter is set at all.
			if(keyword.length() > 0) {
				getSearchUser(keyword.toString());
				if(mSearchList.size() > 0) {
					setAdapter(mSearchList);
				}else {
					setAdapter(mSearchList);
				}
				
			}else {
				setAdapter(mContactList);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ContactSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
	}
	
	private class OnContactItemClickListner implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View convertView,
				int position, long id) {
			// The holder only confirms that the tapped row was built by ListAdapter; the number
			// handed on comes from the KaguPhones at this position, not from the row's TextView.
			Holder holder = (Holder)convertView.getTag();
			if (holder == null || holder.tvName == null || holder.tvPhoneNumber == null) {
				return;
			}
			String iCallName = holder.tvName.getText().toString();
			String iCallNumber = holder.tvPhoneNumber.getText().toString();
			// 跳转到联系人详情
			KaguPhones kaguPhones = (KaguPhones)mListView.getAdapter().getItem(position);
			// Both branches end up passing the contact's own getPhoneNum value.
			if (kaguPhones.getPhoneNum().equals("")) {
				switchToDetail(iCallName, "",kaguPhones);
			} else {
				switchToDetail(iCallName, kaguPhones.getPhoneNum(),kaguPhones);
			}
		}
		
	}
	
	
	private class ListAdapter extends BaseAdapter {
		private List<KaguPhones> list;
		private LayoutInflater inflater;
		
		public ListAdapter(List<KaguPhones> list){
			this.list = list;
			inflater = LayoutInflater.from(ContactSearchActivity.this);
			
		}

		@Override
		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// No bounds check: position must be below getCount, which the ListView ensures.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			Holder holder = null;
			
			// Rows are inflated once and then recycled, with the Holder kept in the view's tag so
			// the findViewById lookups are not repeated.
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

			if (item.getPhoneNum() == null) {
				// This writes back into the KaguPhones object itself, and addAll copied
				// references, so the same object in the shared list also gets the number. For
				// example, a null number with list "123/456" becomes "123".
				item.setPhoneNum(item.getPhoneNumList().split("/")[0]);
			}

			// Letter headers stay hidden here, and only the first row also hides its divider.
			holder.rltAlpha.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);

			if (position == 0) {
				holder.rltAlpha.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}

			String name = item.getDisplayName();
			holder.tvName.setText(name);
			holder.tvPhoneNumber.setText(item.getPhoneNum());
			holder.tvArea.setText(item.getArea());
			// The avatar depends only on the row's position. Rows 0 to 2 get their own image, and
			// row 3 and every later row get contact_4.
			switch (position) {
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

	}
	
	 private class Holder {
		 TextView	tvAlpha;

		ImageView	ivPhone;
		TextView	tvName;
		TextView	tvPhoneNumber;
		View	rltAlpha;
		TextView	tvArea;

		View line;
	 }
	
}

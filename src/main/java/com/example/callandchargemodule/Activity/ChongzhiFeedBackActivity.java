/*
 * Shows the outcome of a card recharge from the ChargeSuccessInfoBean passed under the "result"
 * extra. onCreate must bind the views before initData, since initData writes into them. initData
 * fills in the phone and card number, then scans the charge-info text line by line. For each
 * recognised label it reveals a container and fills that container's TextView.
 */
package com.example.callandchargemodule.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.example.callandchargemodule.Bean.ChargeSuccessInfoBean;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;

//充值反馈Activity
public class ChongzhiFeedBackActivity extends Activity implements View.OnClickListener{
	
	
	private TextView chongzhi_feedback1;
	private TextView chongzhi_feedback2;
	private TextView chongzhi_feedback3;
	private TextView chongzhi_feedback4;
	private TextView chongzhi_feedback5;
	private TextView chongzhi_feedback6;
	private TextView chongzhi_feedback7;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_feedback);
		initView();
		initListener();
		initData();
	}
	private void initData() {
		ChargeSuccessInfoBean chargeBean = (ChargeSuccessInfoBean) getIntent().getSerializableExtra("result");
		String chongzhi_feedback = chargeBean.getData().getChargeInfo();
		// Each line has the form label:value; split(":") makes string[0] the label and string[1]
		// the text up to any second colon, so a line "X:10:00" shows only "10".
		String[] strings = chongzhi_feedback.split("\n");
		chongzhi_feedback2.setText(Common.iMyPhoneNumber);
		chongzhi_feedback3.setText(chargeBean.getData().getChargeInfoArr().getCard_no());
		for (int i = 0; i < strings.length; i++) {
			String[] string = strings[i].split(":");
			
			// The first two labels must equal the whole resource string, while the last two
			// compare against only its first four characters, so those two resources may hold text
			// beyond the label.
			if (string[0].equals(getString(R.string.chongzhi_feedback4))) {
				findViewById(R.id.container1).setVisibility(View.VISIBLE);
				chongzhi_feedback4.setText(string[1]);
				
			}
			if (string[0].equals(getString(R.string.chongzhi_feedback5))) {
				findViewById(R.id.container2).setVisibility(View.VISIBLE);
				chongzhi_feedback5.setText(string[1]);
			}
			if (string[0].equals(getString(R.string.chongzhi_feedback6).substring(0, 4))) {
				findViewById(R.id.container3).setVisibility(View.VISIBLE);
				// The value is followed by a newline and active_hint. The last 11 characters of
				// that text are drawn at 80% size in shipin_dia_red, and the span stays fixed at
				// 11 characters whatever the hint's length.
				SpannableString ss = new SpannableString(string[1] +"\n"+ getString(R.string.active_hint));
				ss.setSpan(new RelativeSizeSpan(0.8f), ss.length()-11, ss.length(),
				           Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),
						ss.length()-11, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				chongzhi_feedback6.setText(ss);
			}
			if (string[0].equals(getString(R.string.chongzhi_feedback7).substring(0, 4))) {
				findViewById(R.id.container4).setVisibility(View.VISIBLE);
				// Same layout as the block above, applied to the fourth container and
				// chongzhi_feedback7.
				SpannableString ss = new SpannableString(string[1] +"\n"+ getString(R.string.active_hint));
				ss.setSpan(new RelativeSizeSpan(0.8f), ss.length()-11, ss.length(),
				           Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),
						ss.length()-11, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				chongzhi_feedback7.setText(ss);
			}
		
		}

	}
	private void initView() {
		chongzhi_feedback1 = (TextView) findViewById(R.id.chongzhi_feedback1);
		chongzhi_feedback2 = (TextView) findViewById(R.id.chongzhi_feedback2);
		chongzhi_feedback3 = (TextView) findViewById(R.id.chongzhi_feedback3);
		chongzhi_feedback4 = (TextView) findViewById(R.id.chongzhi_feedback4);
		chongzhi_feedback5 = (TextView) findViewById(R.id.chongzhi_feedback5);
		chongzhi_feedback6 = (TextView) findViewById(R.id.chongzhi_feedback6);
		chongzhi_feedback7 = (TextView) findViewById(R.id.chongzhi_feedback7);
		
		
		
	}
	private void initListener() {
		// Both the back button and chongzhi_noticed close the screen, because onClick calls finish
		// for any view.
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.chongzhi_noticed).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	

}

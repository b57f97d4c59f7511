/*
 * Binds call-log entries to list rows that show a name or number, a second line with the number or
 * area, a relative date and a call-type icon. Each row's call button opens the call-log detail
 * page for that entry. Private numbers never open a page and show a toast instead. The list is
 * replaced whole through notifyDataSetChanged(ArrayList), and other helpers open the contact
 * detail or the call-wait page.
 */
package com.example.callandchargemodule.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callandchargemodule.Activity.CallLogDetail;
import com.example.callandchargemodule.Activity.CallWaitActivity;
import com.example.callandchargemodule.Activity.ContactDetail;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {
    /*上下文*/
    Activity mContext;
    private Resources res;

    private ArrayList<CallLogData> arraylist;

    /**
     * The list is stored by reference, not copied, so changes made by the caller show after the
     * next refresh.
     */
    public CallLogAdapter(ArrayList<CallLogData> arraylist, Activity context) {

        try {
            this.mContext = context;
            res = mContext.getResources();
            this.arraylist = arraylist;
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view asks for no rows.
        if (arraylist == null)
            return 0;
        else return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        if (arraylist == null)
            return null;
        else return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled: the Holder saved in the view's tag avoids repeated findViewById calls,
     * and every field is set on each call so no value is left over from an earlier row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        CallLogData calllogitem = arraylist.get(position);
        final String callNumber;
        final int itemType;
        final String callName;
        final int inPhone;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.latest_list_item, null);
            holder = new Holder();
            holder.number = (TextView) convertView.findViewById(R.id.TextNumber);
            holder.name = (TextView) convertView.findViewById(R.id.TextName);
            holder.date = (TextView) convertView.findViewById(R.id.TextDuration);//这里这个TextDuration应该是日期
            holder.type = (ImageView) convertView.findViewById(R.id.call_type_icon);
            holder.mailButton = (ImageView) convertView.findViewById(R.id.MailButton);
            holder.area = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //显示电话名字
        if (calllogitem.name != null && !calllogitem.name.equals("")) {
            if (calllogitem.times > 1) {
                holder.name.setText(calllogitem.name);
                holder.number.setText(calllogitem.number);
            } else {
                holder.name.setText(calllogitem.name);
                holder.number.setText(calllogitem.number);
            }
        } else {
            if (calllogitem.times > 1) {
                holder.name.setText(calllogitem.number);
                if (calllogitem.area != null && !"".equals(calllogitem.area)) {
                    holder.number.setText(calllogitem.area);
                } else {
                    holder.number.setText(res.getString(R.string.unknownarea));
                }
            } else {
                holder.name.setText(calllogitem.number);
                if (calllogitem.area != null && !"".equals(calllogitem.area)) {
                    holder.number.setText(calllogitem.area);
                } else {
                    holder.number.setText(res.getString(R.string.unknownarea));
                }
            }
        }
        //显示数据通话时间
        if (calllogitem.date != null && !calllogitem.date.equals("")) {
            // The date is a string of epoch milliseconds; it is shown relative to now at minute
            // resolution, with abbreviated months for older calls.
            long date = Long.parseLong(calllogitem.date);
            holder.date.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH));
        } else {
            holder.date.setText("");
        }
        //显示通话类型图标
        if (calllogitem.type != null && !calllogitem.type.equals("")) {
            // Types 1 and 3 both use the incoming icon and type 2 the outgoing one; the type must
            // be numeric or parseInt throws.
            int typeTemp = Integer.parseInt(calllogitem.type);
            holder.type.setVisibility(View.VISIBLE);
            if (typeTemp == 1) {//打进
                holder.type.setImageResource(R.drawable.ic_call_log_header_incoming_call);
            } else if (typeTemp == 2) {//打出
                holder.type.setImageResource(R.drawable.ic_call_log_header_outgoing_call);
            } else if (typeTemp == 3) {//未接
                holder.type.setImageResource(R.drawable.ic_call_log_header_incoming_call);
            }

        } else {
            holder.type.setVisibility(View.GONE);
        }

        // The number is whatever Common.analysePhoneNumber returns with dashes and spaces removed,
        // e.g. "12-34 5" becomes "12345".
        callNumber = Common.analysePhoneNumber(calllogitem.number).replace("-", "").replace(" ", "");
        callName = calllogitem.name;

        itemType = calllogitem.itemType;
        inPhone = calllogitem.In_Phone;


        //添加到手机按钮-----初始化状态
        holder.mailButton.setImageResource(R.drawable.contact_21);
        // The listener is set again on each bind so the click uses the values of the row now
        // shown, not of the row the view was first made for.
        ImageView btn_call = (ImageView) convertView.findViewById(R.id.latest_btn_call);
        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches open the same detail page; itemType only changes what is logged.
                if (itemType == 0) {
                    switchCallLogDetail(callName, callNumber, inPhone);
                    Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\u04bb", "\ufffd\ufffd\u05b5\u03aa1");
                } else {
                    switchCallLogDetail(callName, callNumber, inPhone);
                    Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\ufffd\ufffd",
                            "\ufffd\ufffd\u05b5\u03aa" + itemType);
                }
            }
        });


        return convertView;
    }

    public class Holder {
        public TextView number;
        public TextView name;
        public TextView date;
        public ImageView type;
        public ImageView mailButton;
        public TextView area;
    }

    /**
     * 跳转到 通话记录详情 页面
     */
    private void switchCallLogDetail(String callName, String callNumber, int inphone) {

        // 如果是私密号码，不处理
        if (callNumber.equals(mContext.getString(R.string.number_private))) {

            String tipString = mContext.getString(R.string.app_net_tip1);

            Toast.makeText(mContext.getApplicationContext(), tipString, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, CallLogDetail.class);

        // The detail page receives the number, name and in-phone flag as extras.
        intent.putExtra("number", callNumber);
        intent.putExtra("name", callName);
        intent.putExtra("inphone", inphone);
        mContext.startActivity(intent);
    }


    /**
     * Unlike the call-log detail, the name and number reach ContactDetail through the static
     * Common fields, so they must be set before the activity starts.
     */
    public void switchToContactDetail(String callName, String callNumber) {
		/*如果是私密号码，不处理*/
        if (callNumber.equals(mContext.getString(R.string.number_private))) {

            String tipString = mContext.getString(R.string.app_net_tip1);

            Toast.makeText(mContext, tipString, Toast.LENGTH_SHORT).show();
            return;
        }

        Common.iCallName = callName;
        Common.iCallNumber = callNumber;
        Intent intent = new Intent();
        intent.setClass(mContext, ContactDetail.class);
        mContext.startActivity(intent);
    }


    /**
     * Opens the call-wait page only after the user has bound a phone number; Common.iMyPhoneNumber
     * must be non-null.
     */
    public void submitCall() {
		/*未绑定自己的手机号码时只提示，不发起通话*/
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(mContext, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, CallWaitActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Swaps in the new list reference before asking the view to redraw, so getCount and getView
     * read the new data.
     */
    public void notifyDataSetChanged(ArrayList<CallLogData> objectArray) {
        this.arraylist = objectArray;
        super.notifyDataSetChanged();
    }

}

/*
 * Shows a contact's phone numbers, one row each, with a button that opens an SMS composer
 * addressed to that row's number. The adapter itself is the listener for every button; the row
 * index stored in each button's tag tells onClick which number to use.
 */
package com.example.callandchargemodule.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.callandchargemodule.R;

import java.util.ArrayList;

//******** 联系人详情列表的适配器 ************
public class ContactDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<String> mPhoneNum;
    private Context mContext;

    /**
     * 构造函数
     *
     * @param phoneNum 需要显示的电话号码
     */
    public ContactDetailAdapter(Context context, ArrayList<String> phoneNum) {
        // The list is kept by reference; updateData swaps in a new one and redraws.
        mPhoneNum = phoneNum;
        mContext = context;
    }

    /**
     * 更新数据
     *
     * @param phoneNum 更新数据
     */
    public void updateData(ArrayList<String> phoneNum) {
        mPhoneNum = phoneNum;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not called for it.
        return (mPhoneNum != null) ? mPhoneNum.size() : 0;
    }

    public Object getItem(int index) {
        return mPhoneNum.get(index);
    }

    public long getItemId(int index) {
        return (long) index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder vh;
        //convertView:用于将之前加载好的布局进行缓存，以便之后可以利用。
        if (convertView == null) {
            //从xml中加载item，不直接添加到parent中
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_detail_show_num_item_layout, parent, false);

            vh = new ViewHolder();
            vh.phoneNumTv = (TextView) convertView.findViewById(R.id.contact_detail_number_no);
            vh.sendSmsIbtn = (ImageButton) convertView.findViewById(R.id.contact_detail_sms_normal);
            convertView.setTag(vh);
            // The listener is attached once when the row is created; only the position tag changes
            // on each bind.
            vh.sendSmsIbtn.setOnClickListener(this);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 在发短信按钮上记录当前位置，点击时从View中取出
        vh.sendSmsIbtn.setTag(R.id.contact_detail_sms_normal, "" + index);

        vh.phoneNumTv.setText(mPhoneNum.get(index));

        return convertView;
    }

    class ViewHolder {
        TextView phoneNumTv;
        ImageButton sendSmsIbtn;
    }

    // 发手机短信按钮的处理
    @Override
    public void onClick(View v) {
        // Reads the position stored in the tag during getView, so a recycled button always points
        // at the row now shown.
        int position = Integer.parseInt(v.getTag(R.id.contact_detail_sms_normal).toString());
        Uri smsToUri = Uri.parse("smsto:" + mPhoneNum.get(position));
        // ACTION_SENDTO with an smsto: URI asks the messaging app to compose a message to that
        // number.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mContext.startActivity(intent);
    }

}

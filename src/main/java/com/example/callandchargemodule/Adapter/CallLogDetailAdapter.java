/*
 * Lists the calls of one call-log entry, showing for each its relative date, its duration or a
 * no-answer label, and its type. The list comes from the constructor and is replaced whole by
 * notifyDataSetChanged(ArrayList), which then redraws the rows.
 */
package com.example.callandchargemodule.Adapter;

import android.content.Context;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.R;

import java.util.ArrayList;

//******** 通话记录详情列表适配器 *********
public class CallLogDetailAdapter extends BaseAdapter {
    // 上下文
    private Context activity;
    private ArrayList<CallLogData> mList;

    public CallLogDetailAdapter(ArrayList<CallLogData> list, Context activity) {
        this.activity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (mList == null) {
            Log.e("test", "getCount 0");
            return 0;
        } else {
            Log.e("test", "getCount =" + mList.size());
            return mList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        if (mList == null)
            return null;
        else
            return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled through the ViewHolder in the tag; every field is set again on each call
     * so no value is left over from a previously shown call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("test", "getView");
        ViewHolder holder = null;
        CallLogData calllogitem = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.calllogdetail_item, null);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.calllog_detail_from);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.calllogdetail_item_date);

            holder.durationView = (TextView) convertView
                    .findViewById(R.id.calllogdetail_item_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示数据通话时间
        long date = Long.parseLong(calllogitem.date);
        holder.dateView.setText(DateUtils.getRelativeTimeSpanString(date,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_MONTH));

        // 所有通话时间
        if (calllogitem.duration != 0) {
            holder.durationView.setText(String.valueOf(calllogitem.duration)
                    + activity.getString(R.string.calllogdetail_sec));
        } else { // 未接
            holder.durationView.setText(R.string.calllog_call_wjt);
        }

        // 显示通话类型
        holder.typeView.setText("");
        if (calllogitem.type != null && !calllogitem.type.equals("")) {
            // Types other than the three below show no label.
            int typeTemp = Integer.parseInt(calllogitem.type);
            if (typeTemp == CallLog.Calls.INCOMING_TYPE) {// 打进
                holder.typeView.setText(activity.getString(R.string.calllog_type_in));
            } else if (typeTemp == CallLog.Calls.OUTGOING_TYPE) {// 打出
                holder.typeView.setText(activity.getString(R.string.calllog_type_out));
            } else if (typeTemp == CallLog.Calls.MISSED_TYPE) {// 未接
                holder.typeView.setText(activity.getString(R.string.calllog_call_wjt));
            }
        }
        return convertView;
    }

    /**
     * The new list must not be null, because its size is logged before the redraw.
     */
    public void notifyDataSetChanged(ArrayList<CallLogData> list) {
        this.mList = list;
        Log.e("test", "mList size = " + mList.size());
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView typeView;
        public TextView dateView;
        public TextView durationView;
    }
}

/*
 * Lists the contacts matched while dialing, each row showing a name and number. Rows use the same
 * contact_item layout as the contacts list, with the letter header hidden. setList replaces the
 * data, turning null into an empty list, and refreshes the view; the list is held by reference,
 * not copied.
 */
package com.example.callandchargemodule.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号时匹配到的联系人: 姓名 + 号码
 */
public class MatchContactAdapter extends BaseAdapter {

    private List<KaguPhones> list;
    private LayoutInflater inflater;

    public MatchContactAdapter(List<KaguPhones> list, Activity activity) {
        // Null becomes an empty list, so getCount and getView need no null checks.
        this.list = list == null ? new ArrayList<KaguPhones>() : list;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * 更新列表, null 为空列表
     */
    public void setList(List<KaguPhones> list) {
        this.list = list == null ? new ArrayList<KaguPhones>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.contact_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
            // 不显示字母标题
            convertView.findViewById(R.id.linearLayout8).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        KaguPhones item = list.get(position);
        holder.tvName.setText(item.getDisplayName());
        holder.tvPhoneNumber.setText(item.getPhoneNum());
        return convertView;
    }

    /**
     * Only name and number are cached because nothing else in the row changes from item to item.
     */
    private class Holder {
        TextView tvName;
        TextView tvPhoneNumber;
    }
}

/*
 * Shows contacts in a list where each row whose pinyin initial differs from the row above carries
 * a letter header. It also keeps a map from each initial to the position where that initial's
 * block begins, so a letter bar can jump there. Initials come from ContactsActivity.getAlpha
 * applied to each contact's sort key, and both the map and the header choice compare a row only
 * with the row before it. setList swaps in a new list, rebuilds the map and refreshes the view.
 */
package com.example.callandchargemodule.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.callandchargemodule.Activity.ContactsActivity;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 带字母标题的联系人列表
 */
public class ContactsListAdapter extends BaseAdapter {

    /**
     * Never null after construction, because setIndexer replaces null with an empty list.
     */
    private ArrayList<KaguPhones> list;
    private LayoutInflater inflater;
    // 存放存在的汉语拼音首字母和与之对应的列表位置
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();

    public ContactsListAdapter(Context context, ArrayList<KaguPhones> list) {
        this.inflater = LayoutInflater.from(context);
        setIndexer(list);
    }

    /**
     * 更新列表, null 为空列表
     */
    public void setList(ArrayList<KaguPhones> list) {
        setIndexer(list);
        notifyDataSetChanged();
    }

    /**
     * setIndexer builds a new map on each call, so a map fetched before setList no longer matches
     * the list. Fetch it again after each update.
     */
    public HashMap<String, Integer> getmAlphaIndexer() {
        return mAlphaIndexer;
    }

    /**
     * Records the position where each run of equal initials begins. Example: initials A, A, B, C,
     * C give {A:0, B:2, C:3}. If a letter appears again after a different letter, the later start
     * overwrites the earlier one.
     */
    private void setIndexer(ArrayList<KaguPhones> list) {
        this.list = list == null ? new ArrayList<KaguPhones>() : list;
        mAlphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < this.list.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = ContactsActivity.getAlpha(this.list.get(i).getSort_key());
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (i - 1) >= 0 ? ContactsActivity.getAlpha(this.list.get(i - 1).getSort_key()) : " ";
            if (!previewStr.equals(currentStr)) {
                mAlphaIndexer.put(currentStr, i);
            }
        }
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
        KaguPhones item = list.get(position);

        // Rows are recycled, so header and divider visibility are reset on every bind before the
        // header rule is applied.
        holder.rltAlpha.setVisibility(View.GONE);
        holder.line.setVisibility(View.VISIBLE);
        String alpha = ContactsActivity.getAlpha(item.getSort_key());
        boolean islet = false;
        // Position 0 has no row before it, so islet stays false there and the position == 0 test
        // below covers that row.
        if (position > 0) {
            String previewAlpha = ContactsActivity.getAlpha(list.get(position - 1).getSort_key());
            islet = !previewAlpha.equals(alpha);
        }
        // 首行和首字母变化的行显示字母标题
        if (islet || position == 0) {
            holder.rltAlpha.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.tvAlpha.setText(alpha);
        }

        holder.tvName.setText(item.getDisplayName());
        holder.tvPhoneNumber.setText(item.getPhoneNum());
        // The number is still written to the view but hidden, so a row shows only name and area.
        holder.tvPhoneNumber.setVisibility(View.GONE);
        holder.tvArea.setText(item.getArea());
        // nextInt(5) yields 0 to 4. Values 0, 1 and 2 pick contact_1 to contact_3, and both 3 and
        // 4 fall through to contact_4. A new pick is made on every bind, so a row's picture can
        // change when it scrolls back into view.
        switch (new Random().nextInt(5)) {
            case 0:
                holder.ivPhone.setImageResource(R.drawable.contact_1);
                break;
            case 1:
                holder.ivPhone.setImageResource(R.drawable.contact_2);
                break;
            case 2:
                holder.ivPhone.setImageResource(R.drawable.contact_3);
                break;
            default:
                holder.ivPhone.setImageResource(R.drawable.contact_4);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views on the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class Holder {
        TextView tvAlpha;
        ImageView ivPhone;
        TextView tvName;
        TextView tvPhoneNumber;
        View rltAlpha;
        TextView tvArea;
        View line;
    }
}

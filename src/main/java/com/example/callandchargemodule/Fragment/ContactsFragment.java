/*
 * Lists contacts taken from DashBoardActivityNew.contactNameLis, with a letter bar that jumps to
 * the first contact under a letter, and opens detail, search and add-contact screens. The list and
 * its adapter are static, so every instance of this fragment shares them. setPhoneContacts swaps
 * in the list and posts REFRESH to a Handler, which passes it to the adapter. This runs once when
 * the view is built and again on each "refreshcontacts" broadcast, caught by a receiver that lives
 * from onCreateView to onDestroyView.
 */
package com.example.callandchargemodule.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.callandchargemodule.Activity.ContactDetail;
import com.example.callandchargemodule.Activity.ContactSearchActivity;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Adapter.ContactsListAdapter;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DiyView.MyLetterListView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ContactsFragment extends Fragment implements View.OnClickListener,MyLetterListView.OnTouchingLetterChangedListener,AdapterView.OnItemClickListener{
    /**
     * REFRESH is the only message code handleMessage acts on.
     */
    private static final int REFRESH = 101;
    private MyLetterListView mLetterListView;
    private LinearLayout mBtnAddContact;
    private LinearLayout mBtnSearchContact;
    private ListView mListView;
    private View mother_view;
    private ProgressBar mProgressBar;
    private static ArrayList<KaguPhones> contactNameList = new ArrayList<KaguPhones>();
    private SharedPreferences sharedPreferences;
    private static ContactsListAdapter contacts_adapter;
    private BroadcastReceiver refresh_receiver;
    private Gson gson;

    /**
     * Created without a Looper, so messages run on the thread that built the fragment;
     * setPhoneContacts only posts, and the adapter receives the list here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH){
                contacts_adapter.setList(contactNameList);
            }
        }
    };

    public void switchToDetail(String name, String position,KaguPhones kaguPhones) {
        try {
            // A number equal to the number_private string cannot be opened: a toast is shown and
            // navigation stops.
            if (position.equals(getString(R.string.number_private))) {
                String showString = this.getString(R.string.app_net_tip1);
                Toast.makeText(getActivity(), showString, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The name and number go into static Common fields, and the full KaguPhones object is
            // passed as the "contact" extra.
            Common.iCallName = name;
            Common.iCallNumber = position;
            Intent intent = new Intent();
            intent.putExtra("contact", kaguPhones);
            intent.setClass(getActivity(),
                    ContactDetail.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * method for refresh contacts
     */
    private void setPhoneContacts() {
        // Takes the reference rather than copying, so the static field points at the same list
        // object that DashBoardActivityNew holds.
        contactNameList = DashBoardActivityNew.contactNameLis;
        handler.sendEmptyMessage(REFRESH);
        Log.e("ContactsFragment","\ufffd\ufffd\ufffd\u0536\u03f5\ufffd");
    }

private void initData() {
        refresh_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //联系人变化
                setPhoneContacts();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshcontacts");
        // Registered in onCreateView and unregistered in onDestroyView, so a recreated view has one.
        getActivity().registerReceiver(refresh_receiver,intentFilter);
    }
@Override
public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerReceiver call in initData.
        getActivity().unregisterReceiver(refresh_receiver);
}

private void initListener() {

        // btn_back is handled by the final else branch in onClick.
        mother_view.findViewById(R.id.btn_back).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mLetterListView.setOnTouchingLetterChangedListener(this);
        mBtnSearchContact.setOnClickListener(this);
        mBtnAddContact.setOnClickListener(this);
}

private void initView() {
        gson = new Gson();
        mProgressBar = (ProgressBar) mother_view.findViewById(R.id.contacts_progressbar);
        mLetterListView = (MyLetterListView) mother_view.findViewById(R.id.MyLetterListView01);
        mListView = (ListView) mother_view.findViewById(R.id.contactsView);
        // The adapter must exist before setPhoneContacts runs, because handleMessage calls setList
        // on it.
        contacts_adapter = new ContactsListAdapter(getActivity(),contactNameList);
        mListView.setAdapter(contacts_adapter);

        setPhoneContacts();

        // Looked up here so that initListener, which runs next, can attach click listeners to
        // them.
        mBtnAddContact = (LinearLayout) mother_view.findViewById(R.id.btn_add_contact);
        mBtnSearchContact = (LinearLayout) mother_view.findViewById(R.id.btn_contact_search);

}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("fragment_create","ContactsFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mother_view = inflater.inflate(R.layout.fragment_contacts,container,false);

        // Order matters: initView finds the views and creates the adapter, initListener attaches
        // listeners to them, and initData registers the refresh receiver last.
        initView();

        initListener();

        initData();

        return mother_view;
    }

    @Override
    public void onTouchingLetterChanged(String s) {     //列表中字母的触摸

        if (s == null)
            return;
        // 该字母首次出现的位置
        Integer position = contacts_adapter.getmAlphaIndexer().get(s);
        System.out.println("test poing");
        // Null when no contact starts with the touched letter, and the list stays where it is.
        if (position != null) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   //点击联系人姓名
        KaguPhones kaguphone = contactNameList.get(position);
        // Phone numbers are stored as one "/"-separated string and only the first is passed;
        // "111/222" gives "111", and an empty string gives "".
        switchToDetail(kaguphone.getDisplayName(),kaguphone.getPhoneNumList().length()!=0?kaguphone.getPhoneNumList().split("/")[0]:"",kaguphone);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Search opens with the activity_in and activity_out transition.
            if (id == R.id.btn_contact_search) {
                Intent intent = new Intent(getActivity(),
                        ContactSearchActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.activity_in, R.anim.activity_out);
            } else if (id == R.id.btn_add_contact) {
                // Opens the system screen for inserting a new contact; this list shows it only
                // when setPhoneContacts next runs.
                Intent intent = new Intent(
                        Intent.ACTION_INSERT,
                        ContactsContract.Contacts.CONTENT_URI);
                getActivity().startActivity(intent);
            } else {
                // Any other id, which among the registered views means btn_back, finishes the host
                // activity.
                getActivity().finish();
            }

        } catch (Exception e) {
            Log.e("ContactsFragment", "onClick", e);
        }
    }



}

/*
 * Shows one contact's details: the contact's phone numbers in one list and, in another, up to ten
 * of the newest call-log entries for the current number, with a radio group switching between
 * them. The number and name come from static fields in Common, and the numbers list comes from a
 * serialized contact in the launching intent. Each resume reads the call log on a worker thread
 * and hands the rows to the handler for binding. Tapping a number posts a balance query to a
 * server; if the balance is at least 0.5, the number is stored in Common and CallWaitActivity
 * opens. Confirmation dialogs guard both clearing this number's call log and deleting the contact,
 * which sets two Common flags and closes the screen.
 */
package com.example.callandchargemodule.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.callandchargemodule.Adapter.CallLogDetailAdapter;
import com.example.callandchargemodule.Adapter.ContactDetailAdapter;
import com.example.callandchargemodule.Bean.BalanceModel;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DiyView.MyListView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.AppUtils;
import com.example.callandchargemodule.Utils.ContactsManager;
import com.example.callandchargemodule.Utils.PhoneUtilsFunction;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人详情界面
 * */
public class ContactDetail extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mDisplayName;
    private ImageView mHead;
    /**
     * Number whose call log is read and cleared and whose contact is deleted. It is copied from
     * Common.iCallNumber once, in initView, so later changes to that field made by submitCall do
     * not alter it.
     */
    private String mPhoneNumber;
    private Dialog confirmDialog;
    private Dialog clearConfirmDialog;

    private MyListView mContactsNumList;

    private ListView mCallLogListView;
    private CallLogDetailAdapter _CallLogDetailAdapter;
    /**
     * Rows for the call-log list. Message 3 replaces the whole list with a new one, and message 1
     * empties it in place.
     */
    private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<>();
    private TextView mBtnClearCalllog;
    private ImageButton mBtnBack;
    private ImageButton mBtnDelete;
    private boolean mshowFundsTip = true;    //是否展示充值

    private ContactDetailAdapter mContactDetailAdapter;
    private ImageView cursor1, cursor2;
    private RadioGroup detail_rg;
    private ViewSwitcher contact_detail_vs;

    /**
     * Created during field initialisation on the main thread, so messages run there. 1 empties the
     * list after a clear, 2 shows the delete-failed toast, 3 binds a new adapter to the list it
     * carries, so the shown list is only ever changed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mCallLogDetailList.clear();
                    _CallLogDetailAdapter.notifyDataSetChanged(mCallLogDetailList);
                    break;
                case 2:
                    Toast.makeText(ContactDetail.this, R.string.calllog_detail_has_del_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Only getDataArray sends message 3, and it always attaches an ArrayList of
                    // CallLogData, so this cast matches the sender.
                    mCallLogDetailList = (ArrayList<CallLogData>) msg.obj;
                    bindData();
                    break;
            }
        }
    };
    /**
     * Numbers from the intent's contact, handed to ContactDetailAdapter. The list stays empty when
     * the extra is missing or cannot be read.
     */
    private ArrayList<String> mPhoneNumList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        // Must follow setContentView, because it looks up views in that layout; initListener then
        // relies on the views found here.
        initView();
        initListener();
    }

    private void bindData() {
        Log.e("test", "bindData");
        // Each list handed over by the handler gets a new adapter rather than a notify on the old
        // one, so the adapter always wraps the current mCallLogDetailList.
        _CallLogDetailAdapter = new CallLogDetailAdapter(mCallLogDetailList, this);
        mCallLogListView.setAdapter(_CallLogDetailAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("test", "onResume");
        // Skipped when no number is known. The call log is reread on every resume, so returning
        // from another screen shows fresh entries; the provider query blocks, so it runs on its
        // own thread.
        if  ( !TextUtils.isEmpty(mPhoneNumber) )
        {
            //获取通话记录
            Thread thread = new Thread() {
                @Override
                public void run() {
                    getDataArray();
                }
            };
            thread.start();
        }

    }

    private void initView() {
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        detail_rg = (RadioGroup) findViewById(R.id.detail_rg);
        contact_detail_vs = (ViewSwitcher) findViewById(R.id.contact_detail_vs);

        // Any failure here, such as a missing "contact" extra that yields a null contact, is
        // swallowed and leaves mPhoneNumList as the empty list from its declaration.
        try {
            Intent it = getIntent();
            KaguPhones contact = (KaguPhones)it.getSerializableExtra("contact");
            mPhoneNumList = ContactsManager.string2List(contact.getPhoneNumList());
        } catch (Exception e) {
        }
        mContactsNumList = (MyListView) findViewById(R.id.contact_detail_lv);
        mContactDetailAdapter = new ContactDetailAdapter(this, mPhoneNumList);
        mContactsNumList.setAdapter(mContactDetailAdapter);

        mContactsNumList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Taps do nothing until the user's own number is set in Common. Otherwise the
                // tapped number goes through the balance check, which decides whether the call
                // starts.
                if(Common.iMyPhoneNumber.length() > 0){
                    String phoneNumber = (String) mContactsNumList.getAdapter().getItem(position);
                    submitQuery(phoneNumber);
                }
            }
        });

        mHead = (ImageView) findViewById(R.id.contact_detail_userimage);
        mDisplayName = (TextView) findViewById(R.id.contact_detail_dispname);
        mBtnClearCalllog = (TextView) findViewById(R.id.btn_clear_calllog);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnDelete = (ImageButton) findViewById(R.id.contact_detail_del_button);

        // Number and name are read from Common, not from the intent, so they have to be set before
        // this screen starts.
        mPhoneNumber = Common.iCallNumber;
        mDisplayName.setText(Common.iCallName);
        if(Common.iCallName.equals("\ufffd\u0377\ufffd\ufffd\u7ef0")){
            mHead.setImageResource(R.drawable.d_01_5);
        }

        mCallLogListView = (MyListView) findViewById(R.id.calllogdetail_list);
        mCallLogListView.setDividerHeight(0);

    }

    private void getDataArray(){
        ArrayList<CallLogData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            // Without call-log permission the method returns before querying, so no message is
            // posted and the list keeps its previous rows.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The stored NUMBER column must match mPhoneNumber exactly, and rows come newest first
            // by the provider's default order; an entry stored in another format, for example with
            // spaces, is not returned.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,CallLog.Calls.DURATION },  CallLog.Calls.NUMBER + "=?", new String[]{mPhoneNumber},
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            int Count = 0;
            // Count is tested before moveToNext, so at most ten rows are read and the cursor is
            // never moved past the tenth. With three matching entries, the loop ends after three
            // when moveToNext returns false.
            while ((Count < 10)&&(cursor.moveToNext())) {
                Count++;
                CallLogData stData = new CallLogData();
                stData.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                stData.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                stData.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                stData.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                stData.duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));

                // A stored number of -2 is shown as the private-number text, and the name fallback
                // below then uses that text as well.
                if(stData.number.equals("-2")){
                    stData.number = getString(R.string.number_private);
                }
                // Entries with no cached name show their number in the name slot.
                if (stData.name == null || stData.name.equals(""))
                {
                    stData.name = stData.number;
                }
                list.add(stData);
            }
            // The new list and its binding are posted to the handler because the shown list and
            // views may only be touched on the main thread.
            mHandler.obtainMessage(3, list).sendToTarget();
        } catch (Exception e){

        }finally {
            // Runs after a normal exit and after a swallowed exception. On the permission return
            // the cursor is still null, so nothing is closed.
            if (cursor != null){
                cursor.close();
            }
        }
    }

    private void initListener() {

        // The activity itself handles tab changes. Each of the three buttons gets its own
        // OnAllClickListner, which holds no state, so separate instances behave alike.
        detail_rg.setOnCheckedChangeListener(this);

        mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
        mBtnBack.setOnClickListener(new OnAllClickListner());
        mBtnDelete.setOnClickListener(new OnAllClickListner());
    }

    /**
     * Click handler that chooses its action by view id. It covers the clear, back and delete
     * buttons, and it also has branches for the confirm dialog's ids and for the SMS button.
     */
    private class OnAllClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.confirm_cancel)
            {
                if (confirmDialog.isShowing())
                {
                    confirmDialog.dismiss();
                }
            }
            else if (id == R.id.confirm_function)
            {
                // the delete confirmation is handled by the activity's own click listener
            }
            else if (id == R.id.contact_detail_del_button)
            {
                // Delete only shows the confirmation dialog; the deletion itself runs from the
                // activity's onClick.
                Delete();
            }
            else if (id == R.id.contact_detail_sms_normal)
            {
                // Opens the platform's SMS composer addressed to Common.iCallNumber.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                        + Common.iCallNumber)));
            }
            else if (id == R.id.btn_clear_calllog)
            {
                // The dialog is inflated once and reused on later taps. Cancel and OK share one
                // OnClearLogClickListener, which tells them apart by view id.
                if (clearConfirmDialog == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(ContactDetail.this);
                    View dv = inflater.inflate(R.layout.dialog_confirm, null);
                    TextView hint = (TextView) dv.findViewById(R.id.confirm_hint);
                    hint.setText(R.string.dialog_del_calllog);
                    OnClearLogClickListener listener = new OnClearLogClickListener();
                    TextView cancel = (TextView) dv.findViewById(R.id.confirm_cancel);
                    cancel.setOnClickListener(listener);
                    TextView ok = (TextView) dv.findViewById(R.id.confirm_function);
                    ok.setOnClickListener(listener);
                    clearConfirmDialog = new Dialog(ContactDetail.this, R.style.confirmDialog);
                    clearConfirmDialog.setContentView(dv);
                }
                clearConfirmDialog.show();
            }
            else if (id == R.id.btn_back)
            {
                finish();
            }
        }
    }

    /**
     * Dialog-button handler that deletes by name. It finds the contact whose display name equals
     * Common.iCallName, removes that id from Contacts and RawContacts, sets both Common flags and
     * closes the screen.
     */
    private class OnDeleteClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // When no contact has that name, getContactId returns an empty string, and both
            // deletes run with that empty selection argument.
            String id = getContactId(Common.iCallName);
            ContentResolver localContentResolver = getContentResolver();
            localContentResolver.delete(
                    ContactsContract.Contacts.CONTENT_URI,
                    "_id =?",
                    new String[] { "" + id });
            localContentResolver.delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    "contact_id =?",
                    new String[] { "" + id });
            Common.deleteContactFlag = true;
            Common.deleteCalllogFlag = true;
            finish();
        }
    }

    /**
     * Handles the clear-log dialog. Cancel only dismisses it; OK dismisses it and then deletes
     * every call-log entry for mPhoneNumber.
     */
    private class OnClearLogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.confirm_cancel)
            {
                if (clearConfirmDialog.isShowing())
                {
                    clearConfirmDialog.dismiss();
                }
            }
            else if (id == R.id.confirm_function)
            {
                // The dialog is dismissed before the delete, so it is gone whatever the result.
                if (clearConfirmDialog.isShowing())
                {
                    clearConfirmDialog.dismiss();
                }

                // With no number, nothing is deleted and no toast appears.
                if ( mPhoneNumber != null &&  mPhoneNumber.length() > 0)
                {
                    boolean resultFlag = PhoneUtilsFunction.deleteCallLogByNumber(ContactDetail.this, mPhoneNumber);

                    if (!resultFlag)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.callLog_delete_fail), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.callLog_delete_success), Toast.LENGTH_SHORT).show();
                        // The shown list is emptied through handler message 1 instead of rereading
                        // the log. The toasts above are shown directly, because this runs in a
                        // click on the main thread.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }


    /**
     * Asks the server for the user's own balance, not anything about the tapped number; num is
     * passed on to submitCall only when the balance is high enough. The fields act, mobile,
     * agent_id, time and token are POSTed to Common.ADVERTISEURL followed by /api/oem/query.
     */
    private void submitQuery(final String num) {

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("act","balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        // Time in whole seconds, for example 12345678 ms gives "12345".
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        params.addBodyParameter("time", time);
        // The hashed text is act, agent_id and mobile in that order, then the time and a key from
        // Common appended with no separators. With agent 7, mobile 555 and time 100, it begins
        // act=balance&agent_id=7&mobile=555100 and ends with the key.
        String ass = "act=balance&agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+time+Common.tianhanKey;
        String token = AppUtils.md5(ass);
        params.addBodyParameter("token",token);

        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String response) {
                        // A network or HTTP failure only prints the response and shows a toast; no
                        // call is made.
                        System.out.println("************-----------"+response);
                        Toast.makeText(ContactDetail.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            // Any JSON error lands in the catch and only prints a stack trace, so
                            // the user sees nothing. Because "data" is read before "code" is
                            // checked, a reply without "data" ends here even when it carries a
                            // msg.
                            JSONObject object = new JSONObject(info.result);

                            String data = object.getString("data");
                            System.out.println(info.result);
                            // Only code 4000 leads to the balance check; any other code shows the
                            // server's msg text.
                            if (object.getInt("code") == 4000){
                                BalanceModel bModel = new BalanceModel();
                                Gson gson = new Gson();
                                // The full response is parsed again with Gson into BalanceModel to
                                // reach data.balance; the instance made on the line above is
                                // simply replaced.
                                bModel = gson.fromJson(info.result,BalanceModel.class);
                                String balance = String.valueOf(bModel.getData().getBalance());
                                // The balance is compared through its string form. For example,
                                // 0.49 opens the low-funds dialog, while 0.5 or more goes on to
                                // submitCall with the tapped number.
                                if(Float.parseFloat(balance) < 0.5)
                                {
                                    showNotFundsDialog(getResources().getString(R.string.not_funds_tip1), getResources().getString(R.string.not_funds_msg1));
                                }
                                else
                                {
                                    submitCall(num);
                                }
                            } else{
                                Toast.makeText(ContactDetail.this,object.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void showNotFundsDialog(String title,String msge) {
        // The reply arrives asynchronously and may come after the screen has begun closing; in
        // that case no dialog is shown.
        if (isFinishing())
            return;
        // Both buttons only dismiss the dialog; neither starts a call nor opens another screen.
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(msge)
                .setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Stores the shown name and a cleaned-up number in Common, then starts CallWaitActivity. The
     * intent carries no extras, so Common's fields are the only place the number and name are
     * handed over.
     */
    public void submitCall(String number){
        // This check also covers callers other than the list's tap handler, since the method is
        // public.
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(ContactDetail.this, R.string.app_tip_bangding,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Common.iCallName = mDisplayName.getText().toString();
        // Dashes and spaces are removed only after analysePhoneNumber has run, so they are
        // stripped from whatever it returns.
        Common.iCallNumber = Common.analysePhoneNumber(number);
        Common.iCallNumber = Common.iCallNumber.replace("-",""); //去除"-"
        Common.iCallNumber = Common.iCallNumber.replace(" ","");
        // Seven- or eight-digit results get Common.iZone in front when a zone is set. If
        // analysePhoneNumber returns "555-1234", it becomes "5551234"; with zone "010", the stored
        // number is "0105551234". Numbers of any other length are left unchanged.
        if(Common.iCallNumber.length()==7 || Common.iCallNumber.length() == 8)
        {
            if(Common.iZone.length()!=0)
            {
                Common.iCallNumber = Common.iZone + Common.iCallNumber;
            }
        }
        Intent intent = new Intent();
        /* 指定intent要启动的类 */
        intent.setClass(ContactDetail.this, CallWaitActivity.class);
        /* 启动一个新的Activity */
        startActivity(intent);
    }

    /**
     * Builds the delete confirmation once and reuses it afterwards. Its cancel and OK views report
     * to the activity's own onClick, where the deletion runs.
     */
    private void Delete(){
        if (confirmDialog == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dv = inflater.inflate(R.layout.dialog_confirm, null);
            TextView hint = (TextView) dv.findViewById(R.id.confirm_hint);
            hint.setText(R.string.contact_detail_dialog_del);
            TextView cancel = (TextView) dv.findViewById(R.id.confirm_cancel);
            cancel.setOnClickListener(this);
            TextView ok = (TextView) dv.findViewById(R.id.confirm_function);
            ok.setText(R.string.delete);
            ok.setOnClickListener(this);
            confirmDialog = new Dialog(ContactDetail.this, R.style.confirmDialog);
            confirmDialog.setContentView(dv);
        }
        confirmDialog.show();
    }

    /**
     * The argument is matched against display_name, not a number column. Every row is read and the
     * last _id wins, so with two contacts sharing a name the later row's id is returned; with no
     * match the result is the empty string.
     */
    private String getContactId(String phoneNumber) {
        String str = "";
        Cursor localCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name=?", new String[] { phoneNumber }, null);
        while (localCursor.moveToNext()) {
            str = localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        localCursor.close();
        return str;
    }


    /**
     * Fetches only the number and contact-id columns, which are all that findContactIdByNumber
     * reads.
     */
    private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };


    /**
     * Scans every phone row in sort-key order and returns the contact id of the first row whose
     * stored number, with spaces and dashes removed, equals number exactly. The argument itself is
     * not cleaned, so "555 1234" never matches. Returns null when the query yields no cursor or no
     * row matches.
     */
    public Long findContactIdByNumber(String number) {

        Cursor phoneCursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_CONTACT_ID_LOOKUP_PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                        + " COLLATE LOCALIZED asc");
        if (phoneCursor == null) {
            return null;
        }
        while (phoneCursor.moveToNext()) {
            String phoneNumberFromDb = phoneCursor
                    .getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // For example, a stored "555-12 34" becomes "5551234" after these two replacements.
            phoneNumberFromDb = phoneNumberFromDb.replace(" ", "");
            phoneNumberFromDb = phoneNumberFromDb.replace("-", "");
            if (number.equals(phoneNumberFromDb)) {
                Long contactID = phoneCursor
                        .getLong(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // The cursor is closed before the early return, so a match does not leave it open.
                closeCursor(phoneCursor);
                return contactID;
            }
        }
        closeCursor(phoneCursor);
        return null;
    }

    private void closeCursor(Cursor cursor) {
        // Ignores null and already-closed cursors, so repeated calls do nothing.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles only the delete dialog's cancel and OK views, which Delete wires to this
        // activity.
        int id = v.getId();
        if (id == R.id.confirm_cancel) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }

        } else if (id == R.id.confirm_function) {
            // The contact is found by the number shown here, so of several contacts sharing a name
            // only the one with this number goes. It is deleted from Contacts by _id and from
            // RawContacts by contact_id; both Common flags are set only then, before the screen
            // closes. No contact with this number shows the failure toast.
            Long contactId = findContactIdByNumber(mPhoneNumber);
            if (contactId == null) {
                Toast.makeText(ContactDetail.this, R.string.contact_detail_del_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            ContentResolver localContentResolver = getContentResolver();
            localContentResolver.delete(
                    ContactsContract.Contacts.CONTENT_URI,
                    "_id =?",
                    new String[] { "" + contactId });
            localContentResolver.delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    "contact_id =?",
                    new String[] { "" + contactId });
            Common.deleteContactFlag = true;
            Common.deleteCalllogFlag = true;
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is read from the group rather than from checkedId. The first tab shows
        // switcher child 0 with cursor1 and the second shows child 1 with cursor2; any other id
        // changes nothing.
        int id = group.getCheckedRadioButtonId();
        if (id == R.id.detail_all) {
            contact_detail_vs.setDisplayedChild(0);
            cursor1.setVisibility(View.VISIBLE);
            cursor2.setVisibility(View.GONE);

        } else if (id == R.id.detail_log) {
            contact_detail_vs.setDisplayedChild(1);
            cursor1.setVisibility(View.GONE);
            cursor2.setVisibility(View.VISIBLE);
        }

    }

}

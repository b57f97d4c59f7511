/*
 * Shows the call history for one phone number, taken with a display name from the launching
 * intent's "number" and "name" extras. onCreate reads the extras, looks up the views, wires the
 * listeners, loads the matching call-log rows into mCallLogDetailList and then attaches an adapter
 * over that list. Tapping the header normalises the number into shared Common state and opens
 * CallWaitActivity. A radio group swaps the ViewSwitcher child and its underline images. The clear
 * button opens a confirmation dialog whose confirm button deletes every call-log row for the
 * number, empties the list and sets Common.deleteCalllogFlag.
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
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;

import java.util.ArrayList;

/**
 * The activity is its own radio-group listener, so onCheckedChanged handles the tab switch.
 */
public class CallLogDetail extends Activity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Filled once by getDataArray. The adapter holds this same list object, so clearing it and
     * calling bindData again leaves the list view empty.
     */
    private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<>();
    /**
     * Built on the first tap of the clear button and reused after that; null until then.
     */
    private Dialog clearConfirmDialog;
    private ImageButton mBtnBack;
    private TextView mBtnClearCalllog;
    private ListView mCallLogListView;
    private RelativeLayout mLayout;
    private String mName;
    private String mPhoneNumber;
    private View mSmsNormal;
    private TextView mTvName;
    private TextView mTvNumber;
    /**
     * In phone data rows "data1" holds the number and "contact_id" links the row to its contact.
     */
    private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = new String[] { "data1", "contact_id" };
    private RadioGroup detail_rg;
    private ViewSwitcher call_log_vs;
    private ImageView cursor1;
    private ImageView cursor2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllogdetail);
        // Either extra may be null; initView then leaves the layout's own text in place.
        this.mPhoneNumber = getIntent().getStringExtra("number");
        this.mName = getIntent().getStringExtra("name");
        // initView must run before initListener, which sets listeners on the views it finds.
        // getDataArray runs before bindData so the list already holds rows when the adapter is
        // attached.
        initView();
        initListener();
        getDataArray();
        bindData();
    }

    private void bindData() {
        // A new adapter is created on every call; setAdapter makes the list redraw from the list's
        // current contents.
        CallLogDetailAdapter adapter = new CallLogDetailAdapter(this.mCallLogDetailList);
        this.mCallLogListView.setAdapter(adapter);
    }

    private void initView() {
        this.mSmsNormal = findViewById(R.id.contact_detail_sms_normal);
        this.mLayout = ((RelativeLayout)findViewById(R.id.contact_detail_layout));
        this.mTvNumber = ((TextView)findViewById(R.id.contact_detail_number_no));
        this.mBtnClearCalllog = ((TextView)findViewById(R.id.btn_clear_calllog));
        this.mBtnBack = ((ImageButton)findViewById(R.id.btn_back));
        this.mTvName = ((TextView)findViewById(R.id.contact_detail_dispname));
        // Empty or null values are skipped so the layout's default text stays.
        if (!TextUtils.isEmpty(this.mPhoneNumber)) {
            this.mTvNumber.setText(this.mPhoneNumber);
        }
        if (!TextUtils.isEmpty(this.mName)) {
            this.mTvName.setText(this.mName);
        }
        // The whole header area starts a call to this number.
        this.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallLogDetail.this.submitCall();
            }
        });
        this.cursor1 = ( ImageView)findViewById(R.id.cursor1);
        this.cursor2 = ( ImageView)findViewById(R.id.cursor2);
        this.mCallLogListView = ((ListView)findViewById(R.id.calllogdetail_list));
        // A zero divider height hides the dividers between rows.
        this.mCallLogListView.setDividerHeight(0);
        this.detail_rg = ((RadioGroup)findViewById(R.id.detail_rg));
        this.call_log_vs = ((ViewSwitcher)findViewById(R.id.call_log_vs));
    }

    private void getDataArray() {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] projection = new String[5];
        projection[0] = "date";
        projection[1] = "number";
        projection[2] = "name";
        projection[3] = "type";
        projection[4] = "duration";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = this.mPhoneNumber;
        // Without call-log read permission the method returns early, so the list stays empty and
        // bindData shows no rows.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The number must match the stored text exactly, so "138 0013 8000" does not match
        // "13800138000". Rows come newest first.
        Cursor cursor = contentResolver.query(uri, projection, "number=?", selectionArgs, "date DESC");
        // The activity manages this cursor's lifecycle, which is why it is not closed here.
        startManagingCursor(cursor);
        while (cursor.moveToNext()) {
            CallLogData callLogData = new CallLogData();
            callLogData.number = cursor.getString(cursor.getColumnIndex("number"));
            callLogData.name = cursor.getString(cursor.getColumnIndex("name"));
            callLogData.date = cursor.getString(cursor.getColumnIndex("date"));
            callLogData.type = cursor.getString(cursor.getColumnIndex("type"));
            // Duration is in whole seconds; zero later shows the not-connected label.
            callLogData.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            // "-2" marks a private number in the call log
            if (callLogData.number.equals("-2")) {
                callLogData.number = getString(R.string.number_private);
            }
            // Unsaved numbers have no cached name, so the number, or the private label, is shown
            // instead.
            if ((callLogData.name == null) || (callLogData.name.equals(""))) {
                callLogData.name = callLogData.number;
            }
            this.mCallLogDetailList.add(callLogData);
        }
    }

    private void initListener() {
        this.detail_rg.setOnCheckedChangeListener(this);
        this.mSmsNormal.setOnClickListener(new OnAllClickListner());
        this.mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
        this.mBtnBack.setOnClickListener(new OnAllClickListner());
    }

    public void submitCall() {
        // With no bound own number the method shows a tip and starts no call.
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
            return;
        }

        // Spaces and dashes are stripped after analysePhoneNumber. The result is shared state.
        Common.iCallNumber = Common.analysePhoneNumber(this.mPhoneNumber).replace("-", "").replace(" ", "");
        // local numbers without area code get the configured zone prefixed
        if (((7 == Common.iCallNumber.length()) || (8 == Common.iCallNumber.length())) && Common.iZone.length() != 0) {
            // Example: a 7-digit "5551234" with zone "010" becomes "0105551234"; a 7-digit number
            // is left unchanged when no zone is set.
            Common.iCallNumber = (Common.iZone + Common.iCallNumber);
        }

        // The intent carries no extras; the target number sits in Common.iCallNumber, set above.
        Intent intent = new Intent();
        intent.setClass(this, CallWaitActivity.class);
        startActivity(intent);
    }

    /**
     * Confirms deleting the contact. Cancel only closes the dialog, and OK runs
     * OnDeleteClickListener.
     */
    private void Delete() {
        View titleView = LayoutInflater.from(this).inflate(com.example.callandchargemodule.R.layout.dialog_title, null);
        new AlertDialog.Builder(this).setCustomTitle(titleView).setMessage(R.string.contact_detail_dialog_del).setNegativeButton(R.string.app_cancel, null).setPositiveButton(R.string.app_ok, new CallLogDetail.OnDeleteClickListener()).show();
    }

    /**
     * Reads every phone row, since no selection is given, and compares numbers in Java after
     * stripping spaces and dashes from each stored number. Example: a stored "138-0013 8000"
     * matches the argument "13800138000", but an argument that still has dashes never matches.
     * Returns the first match in sort-key order. It returns null when the query gives no cursor or
     * no row matches, and it closes the cursor on both paths.
     */
    public Long findContactIdByNumber(String number) {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = PHONE_CONTACT_ID_LOOKUP_PROJECTION;
        String[] selectionArgs = null;
        String sortOrder = "sort_key COLLATE LOCALIZED asc";
        Cursor cursor = contentResolver.query(uri, projection, null, selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            String storedNumber = cursor.getString(cursor.getColumnIndex("data1"));
            storedNumber = storedNumber.replace(" ", "").replace("-", "");
            if (number.equals(storedNumber)) {
                Long contactId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("contact_id")));
                closeCursor(cursor);
                return contactId;
            }
        }
        closeCursor(cursor);
        return null;
    }

    /**
     * Guarded so that a null or already closed cursor is ignored.
     */
    private void closeCursor(Cursor cursor) {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    /**
     * checkedId is not used. The group's current selection decides the child shown and which
     * underline is VISIBLE or GONE.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.detail_all) {
            this.call_log_vs.setDisplayedChild(0);
            this.cursor1.setVisibility(View.VISIBLE);
            this.cursor2.setVisibility(View.GONE);
        } else if (checkedRadioButtonId == R.id.detail_log) {
            this.call_log_vs.setDisplayedChild(1);
            this.cursor1.setVisibility(View.GONE);
            this.cursor2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads directly from the list passed in, so changes to that list show only after a redraw or
     * a new bindData.
     */
    private class CallLogDetailAdapter extends BaseAdapter {
        private ArrayList<CallLogData> mList;

        public CallLogDetailAdapter(ArrayList<CallLogData> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, and getItem returns null.
            if (this.mList == null) {
                return 0;
            }
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.mList == null) {
                return null;
            }
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView;
            ViewHolder holder;
            CallLogData callLogData = this.mList.get(position);
            // New rows are inflated once, and their three TextViews are cached in a ViewHolder set
            // as the view's tag. Recycled rows take the holder back from that tag and skip the
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the row is not attached here and the ListView
                // attaches it.
                itemView = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.calllogdetail_item, null);
                holder.typeView = ((TextView)itemView.findViewById(R.id.calllog_detail_from));

                holder.dateView = ((TextView)itemView.findViewById(R.id.calllogdetail_item_date));

                holder.durationView = ((TextView)itemView.findViewById(R.id.calllogdetail_item_duration));

                itemView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
                itemView = convertView;
            }

            // The call log date is epoch milliseconds stored as text. parseLong throws if the
            // value is not numeric. The minute resolution reports recent calls in whole minutes.
            long date = Long.parseLong(callLogData.date);
            // Example: a call 90 seconds ago is shown as an abbreviated "1 minute ago" style
            // string, because spans below a minute are rounded to minutes.
            holder.dateView.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

            // Example: 45 shows as "45" followed by the seconds suffix. Zero shows the same string
            // used below for missed calls.
            if (callLogData.duration != 0){
                holder.durationView.setText(String.valueOf(callLogData.duration)+getString(R.string.calllogdetail_sec));
            }else{
                holder.durationView.setText(R.string.calllog_call_wjt);
            }

            if ((callLogData.type != null) && (!callLogData.equals(""))){
                // Any type other than incoming, outgoing or missed sets no text here.
                int callType = Integer.parseInt(callLogData.type);
                if (callType == CallLog.Calls.INCOMING_TYPE){
                    holder.typeView.setText(getString(R.string.calllog_type_in));
                }else if (callType == CallLog.Calls.OUTGOING_TYPE){
                    holder.typeView.setText(getString(R.string.calllog_type_out));
                }else if (callType == CallLog.Calls.MISSED_TYPE){
                    holder.typeView.setText(getString(R.string.calllog_call_wjt));
                }
            }

            return itemView;
        }

        /**
         * Filled once when a row is inflated and then reused each time that row view is recycled.
         */
        public class ViewHolder {
            public TextView dateView;
            public TextView durationView;
            public TextView typeView;

            public ViewHolder() {
            }
        }
    }

    /**
     * One instance serves both dialog buttons and picks the action by view id.
     */
    private class OnClearLogClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            // Cancel only hides the dialog; it stays built for the next time.
            if (id == R.id.confirm_cancel) {
                if (CallLogDetail.this.clearConfirmDialog.isShowing()) {
                    CallLogDetail.this.clearConfirmDialog.dismiss();
                }
            } else if (id == R.id.confirm_function) {
                ContentResolver contentResolver = CallLogDetail.this.getContentResolver();
                Uri uri = CallLog.Calls.CONTENT_URI;
                String[] selectionArgs = new String[1];
                selectionArgs[0] = CallLogDetail.this.mPhoneNumber;
                // Without write permission the method returns here, and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(CallLogDetail.this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Removes every call-log row whose number equals mPhoneNumber exactly, the same
                // match used when loading.
                int deletedRows = contentResolver.delete(uri, "number=?", selectionArgs);
                if (deletedRows > 0) {
                    // Records in shared Common state that call-log rows were removed.
                    Common.deleteCalllogFlag = true;
                    // The list is cleared before rebinding because the adapter reads this same
                    // list, so the new adapter shows no rows.
                    CallLogDetail.this.mCallLogDetailList.clear();
                    CallLogDetail.this.bindData();
                }else{
                    // When no row was deleted a failure toast is shown; the dialog is still
                    // dismissed below.
                    Toast.makeText(CallLogDetail.this, R.string.calllog_detail_has_del_fail, Toast.LENGTH_SHORT).show();
                }
                if (CallLogDetail.this.clearConfirmDialog.isShowing()) {
                    CallLogDetail.this.clearConfirmDialog.dismiss();
                }
            }

        }
    }

    /**
     * Each clickable view gets its own instance; the view id chooses the action.
     */
    private class OnAllClickListner implements View.OnClickListener
    {
        private OnAllClickListner() {
        }

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.contact_detail_sms_normal) {
                // An smsto: URI opens a message composer addressed to this number.
                CallLogDetail.this.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + CallLogDetail.this.mPhoneNumber)));
            } else if (id == R.id.btn_clear_calllog) {
                // The dialog view is inflated once, and both of its buttons share one
                // OnClearLogClickListener.
                if (CallLogDetail.this.clearConfirmDialog == null) {
                    View dialogView = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.dialog_confirm, null);
                    TextView hintView = (TextView)dialogView.findViewById(R.id.confirm_hint);
                    hintView.setText(R.string.dialog_del_calllog);
                    CallLogDetail.OnClearLogClickListener clearLogListener = new CallLogDetail.OnClearLogClickListener();
                    TextView buttonView = (TextView)dialogView.findViewById(R.id.confirm_cancel);
                    buttonView.setOnClickListener(clearLogListener);
                    buttonView = (TextView)dialogView.findViewById(R.id.confirm_function);
                    buttonView.setOnClickListener(clearLogListener);
                    CallLogDetail.this.clearConfirmDialog = new Dialog(CallLogDetail.this, R.style.confirmDialog);
                    CallLogDetail.this.clearConfirmDialog.setContentView(dialogView);
                }
                // Shows the dialog on every tap, whether it was just built or reused.
                CallLogDetail.this.clearConfirmDialog.show();
            } else if (id == R.id.btn_back) {
                CallLogDetail.this.finish();
            }

        }
    }

    /**
     * Runs when OK is pressed in the dialog built by Delete.
     */
    private class OnDeleteClickListener
            implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            ContentResolver contentResolver = CallLogDetail.this.getContentResolver();
            Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[1];
            projection[0] = "_id";
            String selection = "display_name=?";
            String[] selectionArgs = new String[1];
            // The lookup uses the shared Common.iCallName, not this screen's mName, matched
            // exactly against display_name.
            selectionArgs[0] = Common.iCallName;
            Cursor cursor = contentResolver.query(contactsUri, projection, selection, selectionArgs, null);
            boolean found = cursor.moveToFirst();
            // Stays -1 when no contact has that display name.
            int contactId = -1;
            if (found) {
                contactId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
            String deleteSelection = "_id=?";
            String[] deleteArgs = new String[1];
            deleteArgs[0] = String.valueOf(contactId);
            // Deletes the raw-contact row whose _id equals the id found above.
            int deletedRows = contentResolver.delete(rawContactsUri, deleteSelection, deleteArgs);
            // When nothing was deleted a toast is shown and the activity stays open.
            if (deletedRows == 0){
                Toast.makeText(CallLogDetail.this, R.string.contact_detail_del_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Both flags are set in shared Common state before the activity closes.
            Common.deleteContactFlag = true;
            Common.deleteCalllogFlag = true;
            CallLogDetail.this.finish();
        }
    }
}

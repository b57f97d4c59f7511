/*
 * Reads and writes the device's contacts and call log through ContentResolver, and turns names
 * into pinyin strings for sorting. Every reading or writing method first checks its runtime
 * permission and quietly returns an empty or zero result when it is missing. getCallLogData
 * reduces the call log to one entry per number. deleteContact looks up contact ids by display name
 * and deletes their raw contacts. batchAddContact inserts a raw contact, its name and its numbers
 * as one batch. The methods keep no state between calls.
 */
package com.example.callandchargemodule.Utils;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.HanziToPinyin;
import com.example.callandchargemodule.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 通讯录与通话记录的读写
 */
public class MobileUtil {

    /**
     * 排序用的拼音: 汉字换成拼音, 其余原样
     */
    public static String getPiYin(String str) {
        // Tokens are joined with no separator. Each Chinese token adds its pinyin (target) and any
        // other token adds its text as given (source), so mixed text keeps its non-Chinese parts
        // in place.
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(str)) {
            if (token.type == HanziToPinyin.Token.PINYIN) {
                sb.append(token.target);
            } else {
                sb.append(token.source);
            }
        }
        return sb.toString();
    }

    /**
     * 通话记录, 最新的在前, 每个号码一条, times 为该号码的通话次数
     */
    public static ArrayList<CallLogData> getCallLogData(Context context) {
        ArrayList<CallLogData> list = new ArrayList<CallLogData>();
        // Without READ_CALL_LOG the caller gets an empty list, not an exception, so an empty
        // result can also mean that permission is missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        // DEFAULT_SORT_ORDER returns rows newest first. The merge below depends on that order,
        // because the first row seen for a number is the one kept.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                        CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return list;
        }
        // LinkedHashMap keeps the order in which keys were inserted, so each number sits at the
        // position of its newest call. Example: rows A (newest), B, A (older) give [A with times
        // 2, B with times 1].
        LinkedHashMap<String, CallLogData> map = new LinkedHashMap<String, CallLogData>();
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            // A number seen before only increments its count. The name, date, type and duration
            // already stored come from its newest call.
            CallLogData data = map.get(number);
            if (data != null) {
                data.times++;
                continue;
            }
            data = new CallLogData();
            data.number = number;
            data.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            data.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            data.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
            data.duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            data.times = 1;
            // "-2" 为私密号码
            if ("-2".equals(number)) {
                // The map key stays "-2" while only the displayed number changes, so all private
                // calls merge into one entry.
                data.number = context.getString(R.string.number_private);
            }
            map.put(number, data);
        }
        cursor.close();
        // Rows are copied into the list in the map's order. An empty call log gives an empty list.
        list.addAll(map.values());
        return list;
    }

    /**
     * 删除指定姓名的联系人
     */
    public static void deleteContact(Context context, String name) {
        // Without WRITE_CONTACTS nothing is deleted and the caller is not told.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, "display_name=?", new String[]{name}, null);
        if (cursor == null) {
            return;
        }
        // All ids are read and the cursor is closed before any delete, so the query cursor is
        // never open while rows are being removed. Every contact with this exact display name is
        // deleted, not just the first.
        ArrayList<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        for (String id : ids) {
            // Deletes each raw contact that belongs to the contact id.
            resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{id});
        }
    }

    /**
     * 一次批量操作添加一个联系人及其全部号码, 返回结果个数
     */
    public static int batchAddContact(Context context, String[] numbers, String name)
            throws RemoteException, OperationApplicationException {
        // A return of 0 means the permission is missing, because a granted batch always has at
        // least two operations.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // This insert must stay at index 0, since every later operation takes its RAW_CONTACT_ID
        // from the result of operation 0 through the back reference.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // The name row is linked to the raw contact created by operation 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // Each number becomes its own phone row of type mobile. An empty array adds only the raw
        // contact and its name.
        for (String number : numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        // Gives one result per operation, that is 2 + numbers.length. Example: three numbers give
        // 5. A failing batch throws instead of returning.
        return results.length;
    }
}

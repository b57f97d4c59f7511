/*
 * Reads the device's contacts through Android's ContactsContract provider and builds KaguPhones
 * beans holding a display name, pinyin fields and phone numbers. getContactsLatest makes one pass
 * over the phone-number table and merges rows that share a display name. getContacts walks the
 * contacts table in sort_key order and calls getContactPhoneNum for each name, which runs further
 * queries. All numbers of one contact are held as a single "/"-joined string, built by list2String
 * and split again by string2List. The list-building methods catch every exception and return
 * whatever they had gathered.
 */
package com.example.callandchargemodule.Utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.example.callandchargemodule.Bean.HanziToPinyin;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;

import java.util.ArrayList;


/**
 * 联系人维护方法
 */

public class ContactsManager {

    private final static String path = "/data/data/com.qingguow.mobilesafe/files/address.db";

    /**
     * 获取已经去重的手机联系人
     */
    public static ArrayList<KaguPhones> getContactsLatest(final Context context) {

        // arrayList gets one bean per distinct display name, and tag records the names already
        // seen so that a repeated name can be spotted.
        ArrayList<KaguPhones> arrayList = new ArrayList<>();
        // Names that contain this resource string are never merged, so their second and later
        // numbers are dropped.
        String defineCode = context.getString(R.string.define_code);
        ArrayList<String> tag = new ArrayList<>();

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        try {
            // The Phone table has one row per number, so a contact with two numbers yields two
            // rows with the same name.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row has its own try block, so a row that throws (a null number makes
                    // replace fail) is skipped and the scan goes on.
                    try {

                        String phoneNum = cursor.getString(0);
                        String displayName = cursor.getString(1);
                        // Spaces and dashes are stripped, e.g. "12 34-56" becomes "123456".
                        phoneNum = phoneNum.replace(" ", "");
                        phoneNum = phoneNum.replace("-", "");

                        // A repeated name appends "/" plus the number to the first bean's list,
                        // e.g. "111" then "222" gives "111/222", while phoneNum keeps the first
                        // number.
                        if (tag.contains(displayName)) {
                            if (!displayName.contains(defineCode)) {
                                for (KaguPhones phones : arrayList) {
                                    if (phones.getDisplayName().equals(displayName)) {
                                        phones.setPhoneNumList(phones.getPhoneNumList() + "/" + phoneNum);
                                    }
                                }
                            }

                        } else {
                            // Pinyin fields are computed only when a name is first seen.
                            tag.add(displayName);

                            String sort_key = MobileUtil.getPiYin(displayName);
                            String pinyin = getFirstPinYin(displayName);

                            KaguPhones phones = new KaguPhones();
                            phones.setDisplayName(displayName);
                            phones.setSort_key(sort_key);
                            phones.setPinYin(pinyin);
                            phones.setPhoneNum(phoneNum);
                            phones.setPhoneNumList(phoneNum);
                            arrayList.add(phones);
                        }
                    } catch (Exception e) {

                    }
                }

                cursor.close();
            }

        } catch (Exception e) {

        }

        return arrayList;
    }

    /**
     * 获取所有手机联系人
     */
    public static ArrayList<KaguPhones> getContacts(final Context context) {
        ArrayList<KaguPhones> arrayList = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            // All columns are fetched, ordered by sort_key with localized collation, and the
            // returned list keeps that order.
            cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null,
                    "sort_key COLLATE LOCALIZED asc");

            while (cursor.moveToNext()) {

                String displayName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The numbers are looked up by name, so contacts that share a display name each
                // receive the combined numbers of all of them.
                ArrayList<String> phoneList = getContactPhoneNum(context, displayName);
                String sort_key = "";

                // sort_key stays "" for a null or empty name.
                if (!TextUtils.isEmpty(displayName)) {
                    sort_key = MobileUtil.getPiYin(displayName);
                }

                // Rows with a null name are skipped, while empty names are kept with an empty sort
                // key and header word.
                if (displayName != null) {

                    KaguPhones phones = new KaguPhones();
                    phones.setDisplayName(displayName);
                    phones.setId(contactId);
                    phones.setSort_key(sort_key);
                    phones.setPinYin(getFirstPinYin(displayName));
                    // Header word is the first character of the pinyin form, "" for an empty name.
                    phones.setHeaderWord(TextUtils.isEmpty(displayName) ? "" : getFirstPinYin(displayName).substring(0, 1));
                    // list2String leaves a trailing "/", e.g. ["111","222"] becomes "111/222/",
                    // and no numbers gives "".
                    phones.setPhoneNumList(list2String(phoneList));


                    arrayList.add(phones);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // When the scan throws, the cursor is closed here and the beans built so far are
            // returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 获取中文拼音
     */
    private static String getFirstPinYin(String str) {
        // Tokens of PINYIN type add their converted text and every other token adds its source
        // text unchanged. No tokens gives "", and null input gives null.
        if (str == null) {
            return null;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder stringBuilder = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 类型 2 为拼音
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    stringBuilder.append(token.target);
                } else {
                    stringBuilder.append(token.source);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 获取联系人姓名
     */
    public static ArrayList<KaguPhones> getContactName(final Context context) {
        // One new KaguPhones is added for each contact row with a non-null name, and none of its
        // setters are called.
        ArrayList<KaguPhones> arrayList = new ArrayList<>();

        try {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            Cursor cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (displayName != null) {
                    KaguPhones contactBean = new KaguPhones();
                    arrayList.add(contactBean);
                }
            }
            cursor.close();
        } catch (Exception e) {

        }

        return arrayList;
    }

    /**
     * 获取联系人电话
     */
    public static ArrayList<String> getContactPhoneNum(final Context context, String name) {
        ArrayList<String> numList = new ArrayList<>();

        try {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            // The name is bound as a selection argument, so every contact whose display name
            // equals it exactly matches.
            Cursor cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, null, "display_name=?", new String[]{name}, null);

            while (cursor.moveToNext()) {

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // For each matching contact, a second query pulls its rows from the Phone table,
                // with the contact id concatenated into the selection.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);

                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    numList.add(phoneNumber);
                }

                phones.close();
            }

            // Duplicates are removed in place, keeping the first occurrence. For each i, j counts
            // down from the end, so removing index j leaves the indices still to be visited
            // unchanged. E.g. ["1","2","1","1"] becomes ["1","2"]. A null number throws here and
            // the list is returned as it stands.
            for (int i = 0; i < numList.size(); i++) {
                for (int j = numList.size() - 1; j > i; j--) {
                    if (numList.get(i).equals(numList.get(j))) {
                        numList.remove(j);
                    }
                }
            }
            cursor.close();

        } catch (Exception e) {

        }

        return numList;
    }

    /**
     * 删除指定号码的通话记录
     */
    public static void delectCallLog(Context context, String number) {

        // Without WRITE_CALL_LOG granted, it returns without deleting anything.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // Removes every call-log row whose number column equals the argument exactly, with no
        // stripping of spaces or dashes.
        cr.delete(CallLog.Calls.CONTENT_URI,
                "number=?", new String[]{number});
    }

    /**
     * 将List变成字符串 中间用/隔开
     */
    public static String list2String(ArrayList<String> list) {
        // Each element is followed by "/", so a non-empty list ends with "/" and an empty list
        // gives "".
        String des = "";

        int size = list.size();

        for (int i = 0; i < size; i++) {
            des = des + list.get(i) + "/";
        }

        return des;
    }

    /**
     * 从字符串中取出电话号
     */
    public static ArrayList<String> string2List(String string) {

        ArrayList<String> arrayList = new ArrayList<>();
        // split drops trailing empty strings, so "111/222/" gives ["111","222"], undoing
        // list2String. "" gives a list with one empty string, and null throws.
        String[] strings = string.split("/");

        for (String s : strings) {
            arrayList.add(s);
        }

        return arrayList;
    }

    /**
     * 读取联系人姓名
     *
     * @param context this Context
     * @param number  电话号码
     * @return 姓名或 null
     */
    public static String queryNameFromContactsByNumber(Context context, String number) {
        // A null context, or a null or blank number, returns null with no query.
        if (context == null || number == null || "".equals(number.trim())) {
            return null;
        }
        // The filter URI with the number appended has the provider match phone numbers. The name
        // of the first matching row is returned, and no match or a null cursor gives null.
        Uri personUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, number);
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(personUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String name = cursor.getString(0);
                cursor.close();
                return name;
            }
            cursor.close();
        }
        return null;
    }


}

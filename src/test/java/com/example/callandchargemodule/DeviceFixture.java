/*
 * Builds the device the contact tests run on. DeviceContactsProvider is registered under both the
 * contacts and the call-log authorities, and the static state of Common and the dashboard is reset
 * before anything is written. Five contacts and fifteen calls are then inserted through the
 * ContentResolver under a temporary grant of PERMISSIONS. The grant is revoked at the end, so each
 * test grants only what its screen needs. addContact and callCount stay available to tests but
 * need the matching permission granted.
 */
package com.example.callandchargemodule;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Greendao.KaguPhones;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.DeviceContactsProvider;

/**
 * The device as the contact screens meet it: the stand-in providers holding a few contacts
 * (Chinese and Latin names, two contacts named Bob, 张三 with two numbers) and calls, the app's
 * static state reset, and every contacts / call-log permission refused until a test grants it.
 */
public final class DeviceFixture {
    /**
     * These four permissions are granted and denied together by setUp, and tests pass them to
     * grantPermissions.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    /**
     * One hour in milliseconds, used to space the call dates.
     */
    private static final long HOUR = 3600000L;

    private DeviceFixture() {
    }

    public static void setUp() {
        // The providers must be registered before any insert below, since every write goes through
        // the resolver.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContactsProvider.class, CallLog.AUTHORITY);
        // The statics outlive a test within the same JVM, so each test starts from empty strings
        // and false flags.
        Common.iMyPhoneNumber = "";
        Common.iCallNumber = "";
        Common.iCallName = "";
        Common.iZone = "";
        Common.serviceTel = "";
        Common.deleteCalllogFlag = false;
        Common.deleteContactFlag = false;
        // Keeps ad requests on the local machine.
        Common.ADVERTISEURL = "http://127.0.0.1:9";
        // Fresh empty lists rather than null, so screens opened without a dashboard load see no
        // contacts and no calls.
        DashBoardActivityNew.contactNameLis = new ArrayList<KaguPhones>();
        DashBoardActivityNew.callLogData = new ArrayList<CallLogData>();

        // The inserts below go through the same permission checks as the screens, so they need
        // this temporary grant.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // A number written with a space and a dash; tests expect the app to handle it as
        // 13800138000.
        addContact("张三", "138 0013-8000", "13900139000");
        addContact("李四", "13700137000");
        addContact("Bob", "5551234");
        addContact("老王", "13600136000");
        // A second contact with an existing name and another number; the dashboard merges it with
        // the first Bob.
        addContact("Bob", "5559999");
        long now = System.currentTimeMillis();
        // i runs from 13 down to 2, giving twelve outgoing calls from thirteen to two hours ago,
        // oldest first.
        for (int i = 13; i >= 2; i--) {
            addCall("13800138000", CallLog.Calls.OUTGOING_TYPE, now - i * HOUR, 30);
        }
        // Three calls to 5551234 at five, three and one hour ago; the last one is the newest call
        // in the log.
        addCall("5551234", CallLog.Calls.OUTGOING_TYPE, now - 5 * HOUR, 65);
        addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 3 * HOUR, 20);
        addCall("5551234", CallLog.Calls.MISSED_TYPE, now - HOUR, 0);
        shadowOf(app()).denyPermissions(PERMISSIONS);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** One contact with its numbers, as a contacts app writes it (needs WRITE_CONTACTS). */
    public static void addContact(String name, String... numbers) {
        ContentResolver resolver = app().getContentResolver();
        ContentValues raw = new ContentValues();
        // The raw contact row carries only a null account name, which makes it a contact not tied
        // to any account.
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        // The id parsed from the returned URI links the name and phone data rows to this raw
        // contact.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        addData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        for (String number : numbers) {
            addData(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
        }
    }

    /**
     * DATA1 holds the display name for a name row and the number for a phone row; the mime type
     * tells them apart.
     */
    private static void addData(long rawId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(ContactsContract.Data.DATA1, value);
        app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private static void addCall(String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Rows the call-log provider holds for a number (needs READ_CALL_LOG). */
    public static int callCount(String number) {
        // "number=?" is an exact match, so only rows stored with exactly these digits are counted.
        Cursor cursor = app().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{number}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}

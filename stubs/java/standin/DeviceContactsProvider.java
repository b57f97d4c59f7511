/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts") and call-log
 * provider (authority "call_log"); plain SQLite (in memory), no aggregation, one contact per raw
 * contact. Serves only what the app uses: Phone.CONTENT_URI (_id, data1, contact_id, display_name,
 * sort_key), Phone.CONTENT_FILTER_URI/<number> (phones whose number, spaces and dashes removed,
 * equals it), Contacts.CONTENT_URI (_id, display_name, sort_key; query, delete), RawContacts
 * (insert, delete), Data (insert: a StructuredName row names its raw contact, Phone rows give
 * numbers; applyBatch back-references come from ContentProvider.applyBatch), CallLog.Calls
 * (query, insert, delete). Reading needs READ_CONTACTS / READ_CALL_LOG and writing WRITE_*, as on
 * a device. Registered by tests and runs:
 *   Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
 *   Robolectric.setupContentProvider(DeviceContactsProvider.class, "call_log");
 */
package standin;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class DeviceContactsProvider extends ContentProvider {
    private static final int PHONES = 1, PHONES_FILTER = 2, CONTACTS = 3, RAW_CONTACTS = 4, DATA = 5, CALLS = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("call_log", "calls", CALLS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT, display_name TEXT, sort_key TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT)");
                db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, sort_key FROM raw_contacts");
                db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, data1, contact_id, display_name, sort_key"
                        + " FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
                        + " WHERE mimetype = 'vnd.android.cursor.item/phone_v2'");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private int match(Uri uri, boolean write) {
        boolean calls = "call_log".equals(uri.getAuthority());
        getContext().enforceCallingOrSelfPermission(calls
                ? (write ? Manifest.permission.WRITE_CALL_LOG : Manifest.permission.READ_CALL_LOG)
                : (write ? Manifest.permission.WRITE_CONTACTS : Manifest.permission.READ_CONTACTS), null);
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("not served by the stand-in: " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (match(uri, false)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES_FILTER:
                // Matching is exact once spaces and dashes are stripped, whereas the real provider
                // compares numbers loosely, so a number written with a country prefix or other
                // punctuation matches there but not here.
                return db.query("phones", projection, "replace(replace(data1, ' ', ''), '-', '') = ?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CALLS:
                return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("no query on " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match(uri, true)) {
            case RAW_CONTACTS: {
                long id = db.insertOrThrow("raw_contacts", "account_name", values);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
                return ContentUris.withAppendedId(uri, id);
            }
            case DATA: {
                long id = db.insertOrThrow("data", null, values);
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    String name = values.getAsString("data1");
                    // The sort key is simply the name here; the real provider derives it per
                    // locale (for Chinese names, from their pinyin), so sorted order can differ.
                    db.execSQL("UPDATE raw_contacts SET display_name = ?, sort_key = ? WHERE _id = ?",
                            new Object[]{name, name, values.getAsLong("raw_contact_id")});
                }
                return ContentUris.withAppendedId(uri, id);
            }
            case CALLS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("calls", null, values));
            default:
                throw new IllegalArgumentException("no insert on " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (match(uri, true)) {
            case CONTACTS:
                // Rows vanish at once here, whereas the real provider, unless the caller is a sync
                // adapter, only flags raw contacts as deleted until their sync adapter removes
                // them.
                count = db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts"
                        + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
                break;
            case RAW_CONTACTS:
                count = db.delete("raw_contacts", selection, selectionArgs);
                break;
            case CALLS:
                return db.delete("calls", selection, selectionArgs);
            default:
                throw new IllegalArgumentException("no delete on " + uri);
        }
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real provider accepts updates; here every update throws.
        throw new UnsupportedOperationException("the app updates nothing");
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns each URI's MIME type; here every URI gives null.
        return null;
    }
}

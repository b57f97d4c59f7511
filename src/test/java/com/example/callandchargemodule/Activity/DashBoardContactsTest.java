/*
 * Verifies the dashboard's contact and call-log cache. The dashboard asks for READ_CONTACTS and
 * READ_CALL_LOG, writes JSON lists under CONTACTSKEY and CALLLOGKEY in the package-named
 * preferences, and sends REFRESHCONTACTS after each load. The first test counts those broadcasts
 * across a refused and then a granted permission answer and decodes the cached lists with Gson.
 * The second test checks that PinyinComparator answers consistently in both directions and gives a
 * fixed order over letter, symbol and empty keys.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.cynevo.AppTest;
import com.example.callandchargemodule.Bean.CallLogData;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The dashboard caches the device's contacts and call log in its prefs and tells the screens. */
public class DashBoardContactsTest extends AppTest {

    @Before
    public void setUp() {
        // No permission is granted here; the first test depends on the fixture's refusal to see
        // the empty cache.
        DeviceFixture.setUp();
    }

    @Test
    public void cachesContactsAndCallsOnceTheUserGrantsAccess() throws Exception {
        Application app = DeviceFixture.app();
        // A one-slot array lets the anonymous receiver count broadcasts that the polling lambdas
        // read.
        final int[] refreshes = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter(DashBoardActivityNew.REFRESHCONTACTS));
        Common.iMyPhoneNumber = "13800000000";
        DashBoardActivityNew dashboard = Robolectric.setupActivity(DashBoardActivityNew.class);

        // asked for both; while not granted the cache holds nothing
        String[] asked = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, asked);
        // Even with access refused, a load runs and broadcasts once, and it caches empty JSON
        // arrays rather than leaving the keys unset.
        waitFor(() -> refreshes[0] == 1);
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("[]", prefs.getString(DashBoardActivityNew.CONTACTSKEY, null));
        assertEquals("[]", prefs.getString(DashBoardActivityNew.CALLLOGKEY, null));

        // The shadow grant must come before the callback, or the reload's queries would still be
        // refused.
        shadowOf(app).grantPermissions(asked);
        // The callback is invoked directly with both results granted, as if the user had answered
        // the dialog.
        dashboard.onRequestPermissionsResult(0x65, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The second broadcast marks the reload after the grant as finished.
        waitFor(() -> refreshes[0] == 2);

        // one entry per name (both Bobs merged), in pinyin order
        List<KaguPhones> contacts = new Gson().fromJson(prefs.getString(DashBoardActivityNew.CONTACTSKEY, null),
                new TypeToken<List<KaguPhones>>() {
                }.getType());
        String[] names = new String[contacts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = contacts.get(i).getDisplayName();
        }
        // Five raw contacts become four cached entries because the two Bobs merge.
        assertArrayEquals(new String[]{"Bob", "李四", "老王", "张三"}, names);
        // A merged entry's numbers are joined with "/", in the order the fixture inserted them.
        assertEquals("5551234/5559999", contacts.get(0).getPhoneNumList());
        // The fixture's "138 0013-8000" is cached as plain digits.
        assertEquals("13800138000/13900139000", contacts.get(3).getPhoneNumList());
        assertEquals(4, DashBoardActivityNew.contactNameLis.size());

        // one entry per number, newest first, with its number of calls
        List<CallLogData> calls = new Gson().fromJson(prefs.getString(DashBoardActivityNew.CALLLOGKEY, null),
                new TypeToken<List<CallLogData>>() {
                }.getType());
        // Fifteen calls collapse to one entry per number. 5551234 comes first because its newest
        // call, one hour ago, is later than 13800138000's newest, two hours ago. times counts the
        // rows per number: 3 and 12.
        assertEquals(2, calls.size());
        assertEquals("5551234", calls.get(0).number);
        assertEquals(3, calls.get(0).times);
        assertEquals("13800138000", calls.get(1).number);
        assertEquals(12, calls.get(1).times);
    }

    @Test
    public void pinyinOrderHoldsBothWaysRound() {
        // The keys mix letters, "#" and "@" prefixes, and an empty string, to cover the
        // comparator's separate branches.
        String[] keys = {"@b", "", "lisi", "#b", "bob", "@a", "#a"};
        List<KaguPhones> contacts = new ArrayList<KaguPhones>();
        for (String key : keys) {
            KaguPhones contact = new KaguPhones();
            contact.setPinYin(key);
            contact.setSort_key(key);
            contacts.add(contact);
        }
        // PinyinComparator is an inner class, so an outer DashBoardActivityNew instance is made
        // with new, outside any activity lifecycle.
        Comparator<KaguPhones> order = new DashBoardActivityNew().new PinyinComparator();
        for (KaguPhones a : contacts) {
            for (KaguPhones b : contacts) {
                assertEquals(a.getPinYin() + " / " + b.getPinYin(),
                        Integer.signum(order.compare(a, b)), -Integer.signum(order.compare(b, a)));
            }
        }
        Collections.sort(contacts, order);
        String[] sorted = new String[keys.length];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = contacts.get(i).getPinYin();
        }
        // The "#" keys come first, then the letter keys, then "@", with the empty key last. Within
        // each symbol group the b key comes before the a key.
        assertArrayEquals(new String[]{"#b", "#a", "bob", "lisi", "@b", "@a", ""}, sorted);
    }
}

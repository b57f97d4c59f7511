/*
 * Tests how the search screen filters DashBoardActivityNew.contactNameLis, which setUp fills from
 * the device contacts as the dashboard would. type() sets the query and reads back the adapter's
 * display names in order, so each assertion shows which rows a query keeps. Queries match pinyin,
 * Chinese characters, number prefixes and the service number. The service number shows as an extra
 * row in the search list only.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynevo.AppTest;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.ContactsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The search screen narrows the dashboard's contacts as the user types. */
public class ContactSearchActivityTest extends AppTest {
    private EditText search;
    /**
     * Both fields are assigned from the launched activity before type() is first called; type()
     * reads them directly.
     */
    private ListView list;

    @Before
    public void setUp() {
        DeviceFixture.setUp();
        shadowOf(DeviceFixture.app()).grantPermissions(DeviceFixture.PERMISSIONS);
        DashBoardActivityNew.contactNameLis = ContactsManager.getContactsLatest(DeviceFixture.app());
    }

    private String type(String text) {
        // The adapter is read straight after setText with no wait, so the filtering happens
        // synchronously. A query with no hits returns "".
        search.setText(text);
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((KaguPhones) adapter.getItem(i)).getDisplayName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void typingNarrowsTheListAndARowOpensTheDetail() {
        // A non-empty service number makes the search list add a service_call row that matches on
        // this number.
        Common.serviceTel = "4008001234";
        ContactSearchActivity activity = Robolectric.setupActivity(ContactSearchActivity.class);
        search = activity.findViewById(R.id.ev_search);
        list = activity.findViewById(R.id.contactsView);

        // One name per query: "wang" hits only 老王 by pinyin, and "5551" hits the one merged Bob
        // entry by number prefix.
        assertEquals("老王", type("wang"));
        assertEquals("李四", type("李"));
        assertEquals("Bob", type("5551"));
        assertEquals(activity.getString(R.string.service_call), type("40080"));
        // The empty query shows the four contacts in list order, with the service row appended
        // last.
        assertEquals("张三 李四 Bob 老王 " + activity.getString(R.string.service_call), type(""));
        assertEquals(4, DashBoardActivityNew.contactNameLis.size()); // the dashboard's list has no service entry

        type("zhang");
        // getView supplies a real row for the click. The click sets Common to the contact's name
        // and first number, which the fixture wrote as "138 0013-8000" and which arrives here as
        // plain digits.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", Common.iCallName);
        assertEquals("13800138000", Common.iCallNumber);

        // the service entry's detail lists the service number
        type("40080");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        // The intent from the service row is handed straight to a detail screen, which then lists
        // only the service number.
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, next).setup().get();
        ListView numbers = detail.findViewById(R.id.contact_detail_lv);
        assertEquals(1, numbers.getAdapter().getCount());
        assertEquals("4008001234", numbers.getAdapter().getItem(0));
    }
}

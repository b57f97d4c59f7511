/*
 * Checks the contacts screen against the shared DashBoardActivityNew.contactNameLis: its row
 * count, the detail opened from a row, and a reload on the REFRESHCONTACTS broadcast. The test
 * plays the dashboard's part by refilling that static list before broadcasting, so the screen only
 * has to re-read it.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cynevo.AppTest;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.Utils.ContactsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The contacts screen lists the dashboard's contacts, opens their details and reloads when the dashboard refreshes them. */
public class ContactsActivityTest extends AppTest {

    @Before
    public void setUp() {
        DeviceFixture.setUp();
        shadowOf(DeviceFixture.app()).grantPermissions(DeviceFixture.PERMISSIONS);
        DashBoardActivityNew.contactNameLis = ContactsManager.getContactsLatest(DeviceFixture.app());
    }

    @Test
    public void listsContactsAndReloadsOnRefresh() throws Exception {
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        final ListView list = activity.findViewById(R.id.contactsView);
        // Five raw contacts, with both Bobs merged into one entry, give four rows.
        assertEquals(4, list.getAdapter().getCount());

        // a row opens the detail with that contact's numbers
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, next).setup().get();
        ListView numbers = detail.findViewById(R.id.contact_detail_lv);
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("13900139000", numbers.getAdapter().getItem(1));

        // a contact added on the device; the dashboard reloads its list and broadcasts
        DeviceFixture.addContact("Carl", "5550000");
        DashBoardActivityNew.contactNameLis = ContactsManager.getContactsLatest(DeviceFixture.app());
        activity.sendBroadcast(new Intent(DashBoardActivityNew.REFRESHCONTACTS));
        // The broadcast is delivered through the main looper, so the test polls until the new
        // contact makes a fifth row.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("Carl", ((KaguPhones) list.getAdapter().getItem(4)).getDisplayName());
    }
}

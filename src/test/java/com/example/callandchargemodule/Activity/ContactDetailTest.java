/*
 * Exercises the contact detail screen over the DeviceFixture contacts and call log: its number
 * rows and their SMS buttons, the recent-calls list, clearing that number's log, and deleting the
 * contact through the confirm dialog. The recent calls load on a worker thread but reach the list
 * only on the main thread. The delete matches a contact by both name and shown number, and leaves
 * the screen open with a toast when nothing matches.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A contact's numbers and last calls; clearing its call log; deleting it. */
public class ContactDetailTest extends AppTest {

    @Before
    public void setUp() {
        DeviceFixture.setUp();
        // The fixture ends with every contact and call-log permission refused, so the screen's
        // reads and deletes need this grant in each test.
        shadowOf(DeviceFixture.app()).grantPermissions(DeviceFixture.PERMISSIONS);
    }

    @Test
    public void showsNumbersAndLastCallsClearsTheLogAndDeletesTheContact() throws Exception {
        // as the contacts list opens it for 张三
        KaguPhones zhang = ContactsManager.getContactsLatest(DeviceFixture.app()).get(0);
        Common.iCallName = zhang.getDisplayName();
        Common.iCallNumber = "13800138000";
        Intent intent = new Intent(DeviceFixture.app(), ContactDetail.class).putExtra("contact", zhang);
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();

        ListView numbers = detail.findViewById(R.id.contact_detail_lv);
        // The fixture stores this contact's numbers as "138 0013-8000" and "13900139000"; row 1 is
        // the second, already plain digits.
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("13900139000", numbers.getAdapter().getItem(1));
        // getChildAt only works because setup() has laid the list out; row 1's SMS button targets
        // the second number.
        numbers.getChildAt(1).findViewById(R.id.contact_detail_sms_normal).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900139000", sms.getDataString());
        final ListView calls = detail.findViewById(R.id.calllogdetail_list);
        // The fixture holds twelve calls to 13800138000, yet the list settles at ten rows. The
        // rows arrive asynchronously, so the test polls.
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 10);

        detail.findViewById(R.id.btn_clear_calllog).performClick();
        // Both destructive actions go through the same confirm dialog, found as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        waitFor(() -> calls.getAdapter().getCount() == 0);
        assertEquals(detail.getString(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
        // Only the shown number's rows are removed: its twelve calls go, and the three calls to
        // 5551234 stay.
        assertEquals(0, DeviceFixture.callCount("13800138000"));
        assertEquals(3, DeviceFixture.callCount("5551234"));

        detail.findViewById(R.id.contact_detail_del_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(Common.deleteContactFlag);
        List<KaguPhones> left = ContactsManager.getContactsLatest(DeviceFixture.app());
        // Five raw contacts come back as four entries because the two Bobs merge; deleting 张三
        // leaves three.
        assertEquals(3, left.size());
        for (KaguPhones contact : left) {
            assertNotEquals("张三", contact.getDisplayName());
        }
    }

    @Test
    public void reloadsCallsOnTheMainThreadAndDeletesOnlyTheContactWithTheShownNumber() throws Exception {
        // the first of the two contacts named Bob
        Common.iCallName = "Bob";
        // Of the two contacts named Bob, only the first has 5551234; the other has 5559999, which
        // is what the delete below must spare.
        Common.iCallNumber = "5551234";
        // No intent extra is given, so the screen works from Common's name and number alone.
        ActivityController<ContactDetail> controller = Robolectric.buildActivity(ContactDetail.class).setup();
        ContactDetail detail = controller.get();
        final ListView calls = detail.findViewById(R.id.calllogdetail_list);
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 3);
        // The log is cleared behind the screen's back; pause and resume then make it reload.
        ContactsManager.delectCallLog(DeviceFixture.app(), "5551234");
        controller.pause().resume();
        joinAppThreads(); // the reload has run on its own thread
        // Joining the worker threads finishes the query, but its result is still queued on the
        // main looper, so the list keeps its three rows until the waitFor lets the looper run.
        assertEquals(3, calls.getAdapter().getCount()); // the shown list is changed on the main thread only
        waitFor(() -> calls.getAdapter().getCount() == 0);

        detail.findViewById(R.id.contact_detail_del_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1, ContactsManager.getContactPhoneNum(DeviceFixture.app(), "Bob").size());
        // Deleting by name and number removed only the Bob with 5551234; the one with 5559999 is
        // the single Bob left.
        assertEquals("5559999", ContactsManager.getContactPhoneNum(DeviceFixture.app(), "Bob").get(0));

        // a number no contact has: nothing is deleted and the screen stays
        Common.deleteContactFlag = false;
        Common.iCallName = "张三";
        // 5550000 is neither of 张三's two numbers, so nothing matches; both numbers remain, and the
        // activity stays open.
        Common.iCallNumber = "5550000";
        detail = Robolectric.setupActivity(ContactDetail.class);
        detail.findViewById(R.id.contact_detail_del_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        assertFalse(detail.isFinishing());
        assertFalse(Common.deleteContactFlag);
        assertEquals(detail.getString(R.string.contact_detail_del_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ContactsManager.getContactPhoneNum(DeviceFixture.app(), "张三").size());
    }
}

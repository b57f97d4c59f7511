package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J9: a contact's numbers and last calls; clearing its call log; deleting it. */
public class ContactDetailTest extends AppTest {

    @Before
    public void setUp() {
        DeviceFixture.setUp();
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
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("13900139000", numbers.getAdapter().getItem(1));
        numbers.getChildAt(1).findViewById(R.id.contact_detail_sms_normal).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900139000", sms.getDataString());
        final ListView calls = detail.findViewById(R.id.calllogdetail_list);
        waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 10);

        detail.findViewById(R.id.btn_clear_calllog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        waitFor(() -> calls.getAdapter().getCount() == 0);
        assertEquals(detail.getString(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DeviceFixture.callCount("13800138000"));
        assertEquals(3, DeviceFixture.callCount("5551234"));

        detail.findViewById(R.id.contact_detail_del_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(Common.deleteContactFlag);
        List<KaguPhones> left = ContactsManager.getContactsLatest(DeviceFixture.app());
        assertEquals(3, left.size());
        for (KaguPhones contact : left) {
            assertNotEquals("张三", contact.getDisplayName());
        }
    }
}

/*
 * Opens CallLogDetail for one number of DeviceFixture's call log and checks its list newest first.
 * SMS goes to that number. Calling needs a bound number and adds the zone prefix. Clearing the
 * history, after the confirm dialog, removes only that number's calls.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.AppTest;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One number's call history, calling it back and clearing it. */
public class CallLogDetailTest extends AppTest {

    @Before
    public void setUp() {
        // DeviceFixture fills the device data, and the granted permissions let the screen read and
        // write the call log.
        DeviceFixture.setUp();
        shadowOf(DeviceFixture.app()).grantPermissions(DeviceFixture.PERMISSIONS);
    }

    @Test
    public void listsCallsNewestFirstCallsWithTheZoneAndClears() throws Exception {
        // as the dial pad's recent-call row opens it
        Intent intent = new Intent(DeviceFixture.app(), CallLogDetail.class)
                .putExtra("number", "5551234").putExtra("name", "Bob");
        // setup() runs the whole start of the lifecycle, so the list is filled before it is read.
        CallLogDetail detail = Robolectric.buildActivity(CallLogDetail.class, intent).setup().get();
        final ListView list = detail.findViewById(R.id.calllogdetail_list);
        String[] types = new String[list.getAdapter().getCount()];
        for (int i = 0; i < types.length; i++) {
            // Rows are built through the adapter so their type labels can be read without layout.
            View row = list.getAdapter().getView(i, null, list);
            types[i] = ((TextView) row.findViewById(R.id.calllog_detail_from)).getText().toString();
        }
        // The expected labels follow the fixture's three calls for 5551234 in newest-first order.
        assertArrayEquals(new String[]{detail.getString(R.string.calllog_call_wjt),
                detail.getString(R.string.calllog_type_in), detail.getString(R.string.calllog_type_out)}, types);

        // SMS goes to this screen's number
        detail.findViewById(R.id.contact_detail_sms_normal).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());

        // no bound number: only a toast
        View call = detail.findViewById(R.id.contact_detail_layout);
        // With no bound number the click only shows a toast and starts nothing.
        call.performClick();
        assertEquals(detail.getString(R.string.app_tip_bangding), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        Common.iMyPhoneNumber = "13800000000";
        Common.iZone = "010";
        call.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CallWaitActivity.class.getName(), next.getComponent().getClassName());
        // The zone is put in front of the screen's number: "010" + "5551234" gives "0105551234".
        assertEquals("0105551234", Common.iCallNumber);

        detail.findViewById(R.id.btn_clear_calllog).performClick();
        // Clearing needs the confirm button of the dialog the clear button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_function).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Only this number's rows go. The other number keeps its 12 calls.
        assertEquals(0, DeviceFixture.callCount("5551234"));
        assertEquals(12, DeviceFixture.callCount("13800138000"));
        assertTrue(Common.deleteCalllogFlag);
    }
}

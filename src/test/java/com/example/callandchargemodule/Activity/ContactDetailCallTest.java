/*
 * Drives the contact detail screen through a call attempt that depends on the balance server's
 * answer. The screen reads the caller's name, number and zone from the static Common fields, so
 * these are set before the activity is built. Tapping the first number runs the balance query. A
 * funded account then gets the call screen, and the BROKE account gets the not-funds dialog.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A tapped number is called after the balance query (zone before a 7-digit number), or the not-funds dialog shows. */
public class ContactDetailCallTest extends ServerTestBase {

    @Test
    public void tappedNumberCallsOrShowsNotFunds() throws Exception {
        // as the contacts screens open it
        KaguPhones contact = new KaguPhones();
        contact.setDisplayName("张三");
        // Numbers are joined with "/", and the trailing slash leaves no empty third row, so row 0
        // is the 7-digit 1234567.
        contact.setPhoneNumList("1234567/13512345678/");
        Common.iCallName = "张三";
        Common.iCallNumber = "1234567";
        // The zone is prepended only to the short number: "010" + "1234567" gives the "0101234567"
        // asserted after the call starts.
        Common.iZone = "010";
        Intent intent = new Intent(app, ContactDetail.class).putExtra("contact", contact);
        final ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
        ListView numbers = detail.findViewById(R.id.contact_detail_lv);

        numbers.performItemClick(null, 0, 0);
        final Intent[] started = new Intent[1];
        // The answer arrives off the main thread, so the test polls for it. getNextStartedActivity
        // removes the intent it returns, so the lambda stores it in the one-slot array for the
        // assertions that follow.
        waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(CallWaitActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("0101234567", Common.iCallNumber);

        // The same row is tapped again; only the account changes, so the dialog comes from the
        // balance answer and not from the number.
        Common.iMyPhoneNumber = BROKE;
        numbers.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(detail.getString(R.string.not_funds_tip1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The first call's intent was already taken, so null here means the not-funds path started
        // nothing new.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}

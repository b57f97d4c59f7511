/*
 * Tests the dial tab against the balance and ad server. A first dashboard run fills the contact
 * cache and is torn down before the dashboard under test starts, because digit matching reads that
 * cache. The test covers recent-call rows, the digit keys and delete, matching typed digits to
 * contacts, calling with funded, BROKE and unknown accounts, and the two ads in the slider. The
 * second test leaves a balance answer queued, destroys the screen and lets the answer arrive.
 */
package com.example.callandchargemodule.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callandchargemodule.Activity.BrowserActivity;
import com.example.callandchargemodule.Activity.CallLogDetail;
import com.example.callandchargemodule.Activity.CallWaitActivity;
import com.example.callandchargemodule.Activity.ChongzhiActivity;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.DeviceFixture;
import com.example.callandchargemodule.DiyView.AbSlidingPlayView;
import com.example.callandchargemodule.Greendao.KaguPhones;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The dial pad builds the number, lists matching contacts, calls after the balance query, shows the ads. */
public class DialAndContactsFragmentTest extends ServerTestBase {

    @Test
    public void dialPadCallsAndAdsOpen() throws Exception {
        // 13512345678 is the number that the digits 1, 3, 5 must match.
        DeviceFixture.addContact("张三", "13512345678");
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13700137000");
        call.put(CallLog.Calls.CACHED_NAME, "李四");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 30);
        // The call carries CACHED_NAME, so its history intent can pass a name as well as a number.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        // an earlier start cached the contacts the dial pad matches against
        ActivityController<DashBoardActivityNew> first = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        // The cache is written asynchronously, so the test polls until the new contact's number
        // appears in the JSON.
        waitFor(() -> app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString(DashBoardActivityNew.CONTACTSKEY, "").contains("13512345678"));
        // its call-log thread must be done before the fragment goes (it reads getActivity())
        waitFor(() -> ((ListView) first.get().findViewById(R.id.lv_diallog)).getAdapter() != null);
        // Tearing down the first dashboard leaves its cached preferences for the next one.
        first.pause().stop().destroy();

        final DashBoardActivityNew dashboard = Robolectric.setupActivity(DashBoardActivityNew.class);
        TextView display = dashboard.findViewById(R.id.latest_sd_text);
        ListView matches = dashboard.findViewById(R.id.contact_list);
        // the recent call's row: its call button opens that number's history
        final ListView recent = dashboard.findViewById(R.id.lv_diallog);
        // The recent list is filled asynchronously and must settle at the single inserted call.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.latest_btn_call).performClick();
        Intent history = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CallLogDetail.class.getName(), history.getComponent().getClassName());
        assertEquals("13700137000", history.getStringExtra("number"));
        assertEquals("李四", history.getStringExtra("name"));
        for (int key : new int[]{R.id.popup_key_btn1, R.id.popup_key_btn3, R.id.popup_key_btn5, R.id.popup_key_btn_hash}) {
            dashboard.findViewById(key).performClick();
        }
        // After 1, 3, 5 and # the display reads "13".
        assertEquals("13", display.getText().toString());
        dashboard.findViewById(R.id.btn_dial_delete).performClick();
        // The delete brings back the cloud_phone placeholder and empties Common.iCallNumber.
        assertEquals(dashboard.getString(R.string.cloud_phone), display.getText().toString());
        assertEquals("", Common.iCallNumber);

        for (int key : new int[]{R.id.popup_key_btn1, R.id.popup_key_btn3, R.id.popup_key_btn5}) {
            dashboard.findViewById(key).performClick();
        }
        assertEquals(View.VISIBLE, matches.getVisibility());
        // Typing 1, 3, 5 shows the match list with the single contact whose number starts 135.
        assertEquals(1, matches.getAdapter().getCount());
        assertEquals("张三", ((KaguPhones) matches.getAdapter().getItem(0)).getDisplayName());

        // a tap on the match calls it: the funded account gets the call screen
        matches.performItemClick(null, 0, 0);
        // The tap copies the contact's number into the display before the balance query runs.
        assertEquals("13512345678", display.getText().toString());
        final Intent[] started = new Intent[1];
        // The call screen starts only after the server's answer, so the test polls and keeps the
        // intent it takes.
        waitFor(() -> (started[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(CallWaitActivity.class.getName(), started[0].getComponent().getClassName());

        // the account without money gets the not-funds dialog
        Common.iMyPhoneNumber = BROKE;
        // The control button calls the displayed number again, now under the BROKE account.
        dashboard.findViewById(R.id.dialandcontacts_control).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.not_funds_tip1), shadowOf(dialog).getTitle().toString());

        // a bound number the server does not know: the server's msg, and no call
        Common.iMyPhoneNumber = "13100000000";
        dashboard.findViewById(R.id.dialandcontacts_control).performClick();
        // For a bound number the server doesn't know, its message text is shown as a toast.
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No start follows the unknown-account answer; the earlier intents were already taken.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // the server's two ads fill the slider; tapping them opens the browser at the http one's url
        // and the class the other one names, with its extras
        final AbSlidingPlayView slider = dashboard.findViewById(R.id.scroll_ad_playview);
        // The ads arrive from the server asynchronously; the test polls until the slider's second
        // child holds two views.
        waitFor(() -> ((ViewGroup) slider.getChildAt(1)).getChildCount() == 2);
        ViewPager pager = slider.getViewPager();
        Map<String, Intent> opened = new HashMap<String, Intent>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            // Intents are keyed by target class, so two entries prove that the two ads lead to
            // different screens.
            opened.put(intent.getComponent().getClassName(), intent);
        }
        assertEquals(2, opened.size());
        // The http ad opens BrowserActivity with a url built from ADVERTISEURL; the other ad opens
        // ChongzhiActivity with a "from" extra of "ad".
        assertEquals(Common.ADVERTISEURL + "/ad/1", opened.get(BrowserActivity.class.getName()).getStringExtra("url"));
        assertEquals("ad", opened.get(ChongzhiActivity.class.getName()).getStringExtra("from"));
    }

    @Test
    public void answersAfterLeavingAreQuiet() throws Exception {
        // The BROKE account makes the queued answer the not-funds case, which would open a dialog.
        Common.iMyPhoneNumber = BROKE;
        ActivityController<DashBoardActivityNew> controller = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        final DashBoardActivityNew dashboard = controller.get();
        // The call-log load must finish first, because it reads the activity and would fail once
        // the screen is gone.
        waitFor(() -> ((ListView) dashboard.findViewById(R.id.lv_diallog)).getAdapter() != null);
        dashboard.findViewById(R.id.popup_key_btn1).performClick();
        // Key 1 puts a digit in the display, so the control button sends a balance query.
        dashboard.findViewById(R.id.dialandcontacts_control).performClick();
        // the balance answer is only handed over after the user has left the screen
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpUtils")) {
                // Joining the HttpUtils threads, for at most ten seconds each, leaves the answer
                // queued on the main looper.
                thread.join(10000);
            }
        }
        controller.pause().stop().destroy();
        // Idling delivers the answer after destroy; the test passes only if handling it with the
        // screen gone throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

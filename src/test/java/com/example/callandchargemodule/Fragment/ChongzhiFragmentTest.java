/*
 * Tests the dashboard's balance tab. The tab first renders the balance JSON cached in preferences
 * under "balance". An expired validity date gets a red valid_pasted label, and both values are
 * replaced once the server answers. The confirm button starts ChongzhiActivity. The second test
 * sends the balance query to a local address that refuses it and destroys the activity before the
 * failure is delivered; it passes as long as nothing throws.
 */
package com.example.callandchargemodule.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.callandchargemodule.Activity.ChongzhiActivity;
import com.example.callandchargemodule.Activity.DashBoardActivityNew;
import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The balance tab shows the cached balance at once, then the server's, and leads to recharging. */
public class ChongzhiFragmentTest extends ServerTestBase {

    @Test
    public void showsCachedThenServerBalance() throws Exception {
        // commit writes synchronously, so the cache is in place before the dashboard starts and
        // the first render can read it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("balance",
                "{\"code\":4000,\"data\":{\"balance\":3.5,\"valid_time\":\"2020/01/01\"}}").commit();
        final DashBoardActivityNew dashboard = Robolectric.setupActivity(DashBoardActivityNew.class);
        ((RadioGroup) dashboard.findViewById(R.id.bottom_bar_rg)).getChildAt(2).performClick();

        final TextView yue = dashboard.findViewById(R.id.chongzhi_yue);
        TextView valid = dashboard.findViewById(R.id.chongzhi_valid);
        // The phone field shows the FUNDED account, which the server then reports on.
        assertEquals(FUNDED, ((TextView) dashboard.findViewById(R.id.chongzhi_phone)).getText().toString());
        assertEquals("3.5" + dashboard.getString(R.string.yuan), yue.getText().toString());
        String pasted = dashboard.getString(R.string.valid_pasted);
        // The cached date, two spaces, then the valid_pasted label marking it as expired.
        assertEquals("2020/01/01  " + pasted, valid.getText().toString());
        Spanned spanned = (Spanned) valid.getText();
        ForegroundColorSpan red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(dashboard.getResources().getColor(R.color.shipin_dia_red), red.getForegroundColor());
        // The span starts at length minus the label's length, so only the label is red and the
        // date is not.
        assertEquals(spanned.length() - pasted.length(), spanned.getSpanStart(red));

        // Polled because the server's answer arrives later. Its later date is shown without the
        // label.
        waitFor(() -> yue.getText().toString().equals("20.5" + dashboard.getString(R.string.yuan)));
        assertEquals("2099/12/31", valid.getText().toString());

        dashboard.findViewById(R.id.chongzhi_confirm).performClick();
        assertEquals(ChongzhiActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureAfterLeavingIsQuiet() throws Exception {
        // A local address that refuses the connection, so the query fails quickly.
        Common.BALANCEURL = "http://127.0.0.1:9";
        ActivityController<DashBoardActivityNew> controller = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        ((RadioGroup) controller.get().findViewById(R.id.bottom_bar_rg)).getChildAt(2).performClick();
        // the refused query's failure is only handed over after the user has left the screen
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpUtils")) {
                // Joining the HttpUtils threads, for at most ten seconds each, leaves the failure
                // queued on the main looper.
                thread.join(10000);
            }
        }
        controller.pause().stop().destroy();
        // Idling runs the queued failure after destroy, with the fragment gone; the test fails
        // only if that handling throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Submits a recharge card through ChongzhiActivity. Missing card or password fields only toast. A
 * valid card adds its value once to FUNDED's balance and opens ChongzhiFeedBackActivity with the
 * result. Reusing the card is refused with balance unchanged.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import standin.CallServer;

/** A recharge card through the server: its value lands once, the feedback screen shows it. */
public class ChongzhiActivityTest extends ServerTestBase {

    @Test
    public void cardRechargesOnceAndFeedbackShowsIt() throws Exception {
        final ChongzhiActivity activity = Robolectric.setupActivity(ChongzhiActivity.class);
        EditText card = activity.findViewById(R.id.czs1_edit1);
        EditText password = activity.findViewById(R.id.czs1_edit2);

        // An empty card field gives chongzhi_4. A card with no password gives chongzhi_5. Neither
        // reaches the server.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.chongzhi_4), ShadowToast.getTextOfLatestToast());
        card.setText("800001");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.chongzhi_5), ShadowToast.getTextOfLatestToast());

        password.setText("123456");
        activity.findViewById(R.id.btn_submit).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda saves it in an array
        // to pass it out.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // 20.5 before plus the card's 50 gives 70.5.
        assertEquals(new BigDecimal("70.5"), CallServer.balance(FUNDED)); // 20.5 + the card's 50

        // The feedback screen is built from the intent the recharge started, so it shows exactly
        // what was passed on.
        ChongzhiFeedBackActivity feedback = Robolectric.buildActivity(ChongzhiFeedBackActivity.class, started[0])
                .setup().get();
        assertEquals(FUNDED, text(feedback, R.id.chongzhi_feedback2));
        assertEquals("800001", text(feedback, R.id.chongzhi_feedback3));
        assertEquals("50", text(feedback, R.id.chongzhi_feedback4));
        assertEquals("70.5", text(feedback, R.id.chongzhi_feedback5));
        // valid until 2099/12/31, plus the card's 30 days
        assertTrue(text(feedback, R.id.chongzhi_feedback6).startsWith("2100/01/30\n"));
        assertTrue(text(feedback, R.id.chongzhi_feedback7).startsWith("30\n"));

        // Clearing toasts makes the wait below see the new toast, not an earlier one.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该卡已被使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refused second use leaves the balance at 70.5 and starts no screen.
        assertEquals(new BigDecimal("70.5"), CallServer.balance(FUNDED));
    }

    private static String text(ChongzhiFeedBackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

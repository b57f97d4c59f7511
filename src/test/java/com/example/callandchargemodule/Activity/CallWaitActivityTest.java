/*
 * Runs CallWaitActivity against CallServer. It checks how the target number is built and sent, the
 * speaker and mute buttons, the end button and the call-log row, a refusal by the server, an
 * unreachable server, and auto-answer driven by phone states. ServerTestBase supplies app and the
 * FUNDED and BROKE numbers used here.
 */
package com.example.callandchargemodule.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.example.callandchargemodule.Bean.Common;
import com.example.callandchargemodule.R;
import com.example.callandchargemodule.ServerTestBase;
import com.example.callandchargemodule.Service.AutoAnswerIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import standin.CallServer;

/** The callback call: request to the server, phone states, end button and the call-log row. */
public class CallWaitActivityTest extends ServerTestBase {

    @Before
    public void ringTone() {
        // Registers the ring resource with the MediaPlayer shadow so the ring tone can load. 60000
        // is its length in ms and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.ring), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void callsWithPrefixesAndEndWritesCallLog() throws Exception {
        Common.iZone = "010";
        Common.iCallNumber = "+8612345678";
        ActivityController<CallWaitActivity> controller = Robolectric.buildActivity(CallWaitActivity.class).setup();
        final CallWaitActivity activity = controller.get();
        waitFor(() -> CallServer.calls().size() == 1);
        Map<String, String> call = CallServer.calls().get(0);
        // With no bound number set here, the call goes out from FUNDED.
        assertEquals(FUNDED, call.get("call_mobile"));
        // Trace: "+8612345678" loses "+86" to give "12345678", zone "010" gives "01012345678", and
        // the leading 9 gives "901012345678".
        assertEquals("901012345678", call.get("target_mobile")); // country code off, zone and 9 on

        final TextView timer = activity.findViewById(R.id.cw_callTimer);
        waitFor(() -> timer.getText().length() > 0); // the call timer's first second
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Run twice so each button is seen switching on and back off. Mute must never change the
        // speaker state.
        for (int i = 0; i < 2; i++) {
            boolean speaker = audio.isSpeakerphoneOn();
            activity.findViewById(R.id.cw_btn_mt).performClick(); // speaker on / off
            assertEquals(!speaker, audio.isSpeakerphoneOn());
            activity.findViewById(R.id.cw_btn_voice).performClick(); // microphone muted / back on
            assertEquals(i == 0, audio.isMicrophoneMute());
            assertEquals(!speaker, audio.isSpeakerphoneOn());
        }
        // End finishes the screen. Destroying it and idling the looper makes the call-log write
        // happen before the row is read.
        activity.findViewById(R.id.cw_btn_end).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String[] shown = timer.getText().toString().split(":"); // h:m:s

        Cursor row = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        // The test's call-log provider holds only this call.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The row keeps the zone-prefixed number without the leading 9.
        assertEquals("01012345678", row.getString(row.getColumnIndex(CallLog.Calls.NUMBER)));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, row.getInt(row.getColumnIndex(CallLog.Calls.TYPE)));
        // Only the seconds field of the h:m:s timer is compared, which holds because the call
        // lasts under a minute.
        assertEquals(Integer.parseInt(shown[2]), row.getInt(row.getColumnIndex(CallLog.Calls.DURATION)));
        row.close();
    }

    @Test
    public void serverRefusalIsShownAndIdleAfterRingingFinishes() throws Exception {
        Common.iMyPhoneNumber = BROKE;
        Common.iCallNumber = "13512345678";
        ActivityController<CallWaitActivity> controller = Robolectric.buildActivity(CallWaitActivity.class).setup();
        CallWaitActivity activity = controller.get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused caller gets the server's text as a toast, and no call is placed.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(CallServer.calls().isEmpty());

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "02566001234");
        // Ringing alone does not close the screen. Ringing followed by idle does.
        assertFalse(activity.isFinishing());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "02566001234"); // a later call
        // After destroy a new ringing state no longer marks a call in progress, so the phone
        // listener has stopped acting.
        assertFalse(Common.iIsCalling);
    }

    @Test
    public void unreachableServerIsShown() throws Exception {
        // With the callback server unreachable the failure string is shown.
        Common.CALLBACKURL = "http://127.0.0.1:9";
        Common.iCallNumber = "13512345678";
        ActivityController<CallWaitActivity> controller = Robolectric.buildActivity(CallWaitActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.cw_call_fail), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void autoAnswerPrefAnswersTheRingingCall() throws Exception {
        // commit() writes at once, so the preference is there before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoanswer", true).commit();
        Common.iCallNumber = "13512345678";
        ActivityController<CallWaitActivity> controller = Robolectric.buildActivity(CallWaitActivity.class).setup();
        waitFor(() -> CallServer.calls().size() == 1);

        TelephonyManager phone = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "02566001234");
        // While the pref is on, ringing starts AutoAnswerIntentService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AutoAnswerIntentService.class.getName(), service.getComponent().getClassName());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null); // the call ends
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // After destroy no window still holds the end button, so the call screen's overlay has
        // been removed.
        for (View window : windows.getViews()) {
            assertNull(window.findViewById(R.id.cw_btn_end)); // the call screen's overlay is gone
        }
    }
}

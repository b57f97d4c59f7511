/*
 * Drives the four WXEntryActivity classes with SendAuth responses as WeChat delivers them. A
 * success code is exchanged through WeChatApiServer for the user's openid and nickname, which end
 * up in Common.WechatInfo together with an "access_token" broadcast. Cancel, denial and other
 * errors show a toast, clear Common.iWXAuthLogin and finish. A code the server did not issue shows
 * the server's error and leaves the screen open.
 */
package com.cynevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.example.callandchargemodule.Bean.Common;
import com.http.HttpClient;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatApiServer;

/** Each of the four WXEntryActivity turns WeChat's auth response into the user's info, or toasts. */
public class WechatLoginTest extends AppTest {

    /**
     * The four screens must behave the same, so every test runs through all of them.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{
            com.belvizo.wxapi.WXEntryActivity.class, com.braderia.wxapi.WXEntryActivity.class,
            com.solmelor.wxapi.WXEntryActivity.class, com.drarebex.wxapi.WXEntryActivity.class};

    @Before
    public void setUp() throws Exception {
        // API calls go to the server that WeChatApiServer.start() returns. HttpRequestImpl reads
        // this base URL per request, so it must be set before any screen is created.
        HttpClient.WECHAT_API_URL = WeChatApiServer.start();
        HttpClient.APP_CODE = "";
        // These statics are shared by every screen and every test, so they are reset to a known
        // state before each test.
        Common.APP_ID = "wx0123456789";
        Common.WechatInfo = "";
        Common.iWXAuthLogin = true;
    }

    @After
    public void tearDown() {
        WeChatApiServer.stop();
    }

    /** Launches the screen as WeChat does, the response in the intent's extras. */
    private static Activity deliver(Class<? extends Activity> screen, int errCode, String code) {
        // Clearing toasts first makes getTextOfLatestToast reflect only this delivery.
        ShadowToast.reset();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // The response is written into the extras the same way WeChat sends it.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // Only create() runs, so the response is handled from onCreate.
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    @Test
    public void validCodeStoresUserBroadcastsAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : SCREENS) {
            // Cleared for each screen so a result left by the previous screen cannot satisfy the
            // checks.
            Common.WechatInfo = "";
            shadowOf(app).clearBroadcastIntents();
            // issueCode registers the openid and nickname and returns the code that the server
            // will accept for them.
            Activity activity = deliver(screen, 0, WeChatApiServer.issueCode("o-" + screen.getName(), "小明"));
            // The exchange is asynchronous, so the test waits until the screen finishes.
            waitFor(activity::isFinishing);
            JSONObject info = new JSONObject(Common.WechatInfo);
            assertEquals("o-" + screen.getName(), info.getString("openid"));
            assertEquals("小明", info.getString("nickname"));
            assertTrue(screen.getName(), shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "access_token".equals(i.getAction())));
        }
    }

    @Test
    public void cancelDeniedAndOtherCodesToastClearLoginAndFinish() {
        // Codes and expected toasts are paired by index: -2 cancels, -4 is denied and -1 falls
        // into the other-error branch. These are checked with no waiting, so they are handled
        // without any request.
        int[] codes = {-2, -4, -1};
        String[] toasts = {"取消", "失败", "未知错误"};
        for (Class<? extends Activity> screen : SCREENS) {
            for (int k = 0; k < codes.length; k++) {
                // Each delivery clears the flag, so it is set again before every round.
                Common.iWXAuthLogin = true;
                Activity activity = deliver(screen, codes[k], null);
                assertEquals(screen.getName(), toasts[k], ShadowToast.getTextOfLatestToast());
                assertFalse(Common.iWXAuthLogin);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void wrongCodeToastsAndStaysOpen() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            // "not-issued" was never registered, so the server answers with errcode 40029 and its
            // message. The toast joins them as "errcode=40029msginvalid code".
            Activity activity = deliver(screen, 0, "not-issued");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getName(), "errcode=40029msginvalid code", ShadowToast.getTextOfLatestToast());
            // On this error nothing is stored and the login flag stays set.
            assertFalse(activity.isFinishing());
            assertTrue(Common.iWXAuthLogin);
            assertEquals("", Common.WechatInfo);
        }
    }
}

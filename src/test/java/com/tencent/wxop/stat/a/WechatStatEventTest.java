/*
 * Checks the JSON that e.g() builds: the header keys in a fixed order, each holding a value the
 * test set or read from the same source, followed by the subclass's own "ei". setUp fixes
 * ANDROID_ID, the package versionName and StatConfig's key, channel, custom user id and mid, and
 * sets e.j to null, so every value is known before g() runs. The test then shows that a
 * SESSION_ENV event leaves out "av" and "ch", and that a StatSpecifyReportedInfo replaces the key,
 * channel and version and adds "impt".
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.cynevo.AppTest;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.k;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** e.g() writes the common header keys, then the subclass's own. */
public class WechatStatEventTest extends AppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        // The versionName is set on Robolectric's package info, and "av" must report it as 2.1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1";
        StatConfig.setAppKey("key-1");
        StatConfig.setInstallChannel("ch-1");
        StatConfig.setCustomUserId("cui-1");
        StatConfig.setLocalMidOnly("mid-1");
        e.j = null;
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // "ia" is removed before the keys are compared, so the order check holds whether g()
        // writes that key or not.
        keys.remove("ia");
        return keys;
    }

    @Test
    public void headerKeysThenOwnKeys() throws Exception {
        // The user that "ui", "mc" and "ut" are checked against is read from au before any event
        // is built.
        com.tencent.wxop.stat.common.a user = au.a(app).b(app);
        // k.s is read before the event is built, so the "idx" that g() writes must be exactly one
        // past it, for example 5 if k.s gives 4.
        int idx = k.s(app) + 1;
        // Whole seconds, rounded down: if this gives 1000 and the reading after g() gives 1001,
        // "ts" must be 1000 or 1001.
        long before = System.currentTimeMillis() / 1000;
        // With null info the header takes its key, channel and version from StatConfig and the
        // package.
        JSONObject json = new JSONObject(new ExampleEvent(app, 42, null, f.CUSTOM, "login").g());
        assertEquals(Arrays.asList("ky", "et", "ui", "mc", "ut", "cui", "av", "ch", "mid", "idx", "si", "ts", "dts", "ei"),
                keys(json));
        assertEquals("key-1", json.getString("ky"));
        assertEquals(f.CUSTOM.a(), json.getInt("et"));
        assertEquals(user.b(), json.getString("ui"));
        assertEquals(user.c(), json.getString("mc"));
        assertEquals(user.d(), json.getInt("ut"));
        assertEquals("cui-1", json.getString("cui"));
        assertEquals("2.1", json.getString("av"));
        assertEquals("ch-1", json.getString("ch"));
        assertEquals("mid-1", json.getString("mid"));
        assertEquals(idx, json.getInt("idx"));
        assertEquals(42, json.getInt("si"));
        long ts = json.getLong("ts");
        assertTrue(ts >= before && ts <= System.currentTimeMillis() / 1000);
        // dts is compared with k.a(app, false) read after g(), so that value must not change
        // between the two calls.
        assertEquals(k.a(app, false), json.getLong("dts"));
        assertEquals("login", json.getString("ei"));

        JSONObject env = new JSONObject(new ExampleEvent(app, 42, null, f.SESSION_ENV, "env").g());
        // The version and channel from setUp are set, yet a SESSION_ENV event must carry neither.
        assertFalse(env.has("av") || env.has("ch"));
        assertEquals(f.SESSION_ENV.a(), env.getInt("et"));

        StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
        info.setAppKey("key-2");
        info.setInstallChannel("ch-2");
        info.setVersion("9.9");
        // setImportant(true) adds "impt" as 1, and the info's key, channel and version replace
        // StatConfig's values and the package's.
        info.setImportant(true);
        JSONObject own = new JSONObject(new ExampleEvent(app, 43, info, f.CUSTOM, "pay").g());
        assertEquals("key-2", own.getString("ky"));
        assertEquals("ch-2", own.getString("ch"));
        assertEquals("9.9", own.getString("av"));
        assertEquals(1, own.getInt("impt"));
        assertEquals("pay", own.getString("ei"));
    }
}

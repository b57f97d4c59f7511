// Stand-in for the Tencent analytics SDK's au (its per-process store): a(Context) gives the one
// instance, b(Context) the device's user record (common.a), made once: ui = the device's
// Settings.Secure.ANDROID_ID ("" when unset), mc = the MAC address Android reports to apps
// since 6.0, user type 0.
package com.tencent.wxop.stat;

import android.content.Context;
import android.provider.Settings;

public class au {

    private static au sInstance;

    private com.tencent.wxop.stat.common.a mUser;

    public static synchronized au a(Context context) {
        if (sInstance == null) {
            sInstance = new au();
        }
        return sInstance;
    }

    public synchronized com.tencent.wxop.stat.common.a b(Context context) {
        if (mUser == null) {
            String ui = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            mUser = new com.tencent.wxop.stat.common.a(ui == null ? "" : ui, "02:00:00:00:00:00", 0);
        }
        return mUser;
    }
}

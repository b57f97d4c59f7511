// Stand-in for the Tencent analytics SDK's common.k (helpers): app version, non-empty check,
// event index, fresh-install flag, server time difference. Plain and deterministic.
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class k {

    private static final AtomicInteger sIndex = new AtomicInteger();

    /** The app's versionName from the PackageManager; "" when none. */
    public static String j(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True when s is non-empty. */
    public static boolean c(String s) {
        return s != null && s.length() > 0;
    }

    /** The next event index of this process: 1, 2, 3, ... */
    public static Integer s(Context context) {
        return sIndex.incrementAndGet();
    }

    /** 1 when the app has never been updated since it was installed, else 0. */
    public static int w(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime ? 1 : 0;
    }

    /** Difference between server and device time in seconds; no server time is known here: 0. */
    public static long a(Context context, boolean refresh) {
        return 0L;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
